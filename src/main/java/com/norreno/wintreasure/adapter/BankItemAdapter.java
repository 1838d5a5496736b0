/*
 * Shows a plain list of strings as single-text rows inflated from adapter_bankitem. getView reuses
 * a recycled row when one is passed in and takes its cached ViewHodler from the tag; otherwise it
 * inflates a row and stores a new holder on it. Either way the text becomes the string at that
 * position. Item ids are the positions, so they change if the list is reordered.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreno.wintreasure.R;

import java.util.List;

public class BankItemAdapter extends BaseAdapter {
	private List<String> mstrList;
	private LayoutInflater minflater;

	public BankItemAdapter(List<String> strList, Context context) {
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
		String bankitem = mstrList.get(position);
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.adapter_bankitem, null);
			viewHodler = new ViewHodler();
			viewHodler.adapter_bankitems = (TextView) convertView
					.findViewById(R.id.adapter_bankitems);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The text is rewritten on each bind, so text left on a recycled row does not survive.
		viewHodler.adapter_bankitems.setText(bankitem);
		return convertView;
	}

	private class ViewHodler {
		TextView adapter_bankitems;
	}

}
