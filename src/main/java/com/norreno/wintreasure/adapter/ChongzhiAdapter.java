/*
 * Lists Chong records as recharge-history rows from chong_detail_item, each showing a fixed label,
 * the record's creation time and its amount. New rows cache their three text views in a ViewHodler
 * tag; recycled rows get the holder back, and only their texts are rewritten. getItem returns the
 * record and getItemId returns the position.
 */
package com.norreno.wintreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.Chong;

import java.util.List;

public class ChongzhiAdapter extends BaseAdapter {
	private List<Chong> mchongList;
	private LayoutInflater minflater;

	public ChongzhiAdapter(List<Chong> chongList, Context context) {
		this.mchongList = chongList;
		this.minflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mchongList.size();
	}

	@Override
	public Object getItem(int position) {
		return mchongList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Chong chongitem = mchongList.get(position);
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.chong_detail_item,
					null);
			viewHodler = new ViewHodler();
			viewHodler.chong_item_money = (TextView) convertView
					.findViewById(R.id.chong_item_money);
			viewHodler.names = (TextView) convertView
					.findViewById(R.id.chong_item_text);
			viewHodler.createTime = (TextView) convertView
					.findViewById(R.id.chong_item_time);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The label is the same constant on every row; only the time and the amount vary by
		// record.
		viewHodler.names.setText("话费充值");
		viewHodler.createTime.setText(chongitem.getCreatetime());
		viewHodler.chong_item_money.setText(chongitem.getMoney());

		return convertView;
	}

	private class ViewHodler {
		/**
		 * Holds the label view, looked up by the chong_item_text id.
		 */
		TextView names;
		TextView chong_item_money;
		TextView createTime;
	}

}
