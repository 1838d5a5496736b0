/*
 * Lists Banks records by bank name, with a logo looked up by that name in the map from
 * DataUtil.bankimgmap. Each getView fetches the map, binds the row through a ViewHodler cached on
 * the view, and then either sets a drawable resource or clears the image. A logo appears only when
 * the name exactly matches a map key.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.util.DataUtil;

import java.util.List;
import java.util.Map;

public class BankListAdapter extends BaseAdapter {
	/**
	 * Holds Banks records despite its name; getCount, getItem and getView all read it by position.
	 */
	private List<Banks> mstrList;
	private LayoutInflater minflater;

	public BankListAdapter(List<Banks> strList, Context context) {
		this.mstrList = strList;
		this.minflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mstrList.size();
	}

	@Override
	public Object getItem(int position) {
		return mstrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched again on every bind instead of being kept in a field; its values are used as
		// drawable resource ids.
		Map<String, Integer> imgmap = DataUtil.bankimgmap();
		Banks bank = mstrList.get(position);
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.banks_list, null);
			viewHodler = new ViewHodler();
			viewHodler.banklist_name = (TextView) convertView
					.findViewById(R.id.banklist_name);
			viewHodler.banklist_img = (ImageView) convertView
					.findViewById(R.id.banklist_img);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		// Logs the name and its looked-up value; the value prints as null when the name has no
		// entry in the map.
		Log.i("imgmap.get(jackpotitem.getBankName())",
				bank.getBankName());
		Log.i("imgmap.get(jackpotitem.getBankName())", ""
				+ String.valueOf(imgmap.get(bank.getBankName())));
		viewHodler.banklist_name.setText(bank.getBankName());
		// With no entry for the name, the image view is cleared.
		if (imgmap.get(bank.getBankName()) != null) {
			viewHodler.banklist_img.setImageResource(imgmap.get(bank
					.getBankName()));
		} else {
			// Clearing matters for recycled rows, which would otherwise keep showing the previous
			// bank's logo.
			viewHodler.banklist_img.setImageDrawable(null);
		}
		 
		return convertView;
	}

	private class ViewHodler {
		TextView banklist_name;
		ImageView banklist_img;
	}

}
