/*
 * Binds a list of Address records to list rows, one row per record. getView inflates
 * list_addlist_item only when no recycled view is passed in, caches its two text views and check
 * box in a ViewHolder set as the view's tag, and then fills them from the record at that position.
 * Each row shows the address parts joined by spaces, the consignee followed by the contact, and a
 * check box ticked for the default record.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.Address;

import java.util.List;

/**
 * 收货地址页面list适配器
 * 
 */
public class AddressAdapter extends BaseAdapter {
	/**
	 * Held by reference: getCount and getView read this list directly, so the caller's changes to
	 * it show on the next redraw.
	 */
	private List<Address> list;
	private Context context;
	/**
	 * Replaced with a new builder on every getView call, so it only ever holds the most recent
	 * row's address text.
	 */
	private StringBuilder item;
	protected static final String tag = "AddressAdapter";

	public AddressAdapter(List<Address> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_addlist_item, null);
			viewHodler = new ViewHolder();
			viewHodler.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			viewHodler.tv_add_name = (TextView) convertView.findViewById(R.id.tv_add_name);
			viewHodler.cb_address = (CheckBox) convertView.findViewById(R.id.cb_address);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		// Each part gets a trailing space, so parts A, B, C, D give "A B C D " with a space at the
		// end; a null part shows as the text null.
		item = new StringBuilder();
		item.append(list.get(position).getProvince()+" ");
		item.append(list.get(position).getCity()+" ");
		item.append(list.get(position).getArea()+" ");
		item.append(list.get(position).getStreet()+" ");
		viewHodler.tv_add.setText(item.toString());
		viewHodler.tv_add_name.setText(list.get(position).getConsignee()+" "+list.get(position).getContact());
		Log.i(tag, viewHodler.tv_add.getText().toString());
		// Set on every bind, so a recycled row never keeps the check state of the record it showed
		// before.
		viewHodler.cb_address.setChecked(list.get(position).isDefault());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_add;
		TextView tv_add_name;
		CheckBox cb_address;
	}

}
