/*
 * Shows a list of bank-number strings, one per row, inflated from adapter_banknum_item. It uses
 * the same recycling pattern as the other adapters here: a ViewHodler cached on the row's tag
 * avoids repeated view lookups. getItem returns the string and getItemId returns the position.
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

public class BankNumAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	private List<String> mbanknumlist;

	public BankNumAdapter(Context context, List<String> banknumlist) {
		minflater = LayoutInflater.from(context);
		mbanknumlist = banknumlist;
	}

	@Override
	public int getCount() {
		return mbanknumlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mbanknumlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String banknum = mbanknumlist.get(position);
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.adapter_banknum_item, null);
			viewHodler = new ViewHodler();
			viewHodler.adapter_banknum = (TextView) convertView
					.findViewById(R.id.adapter_banknum);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The full string is shown unchanged; unlike the card adapters, no last-four-characters
		// tail is taken.
		viewHodler.adapter_banknum.setText(banknum);

		return convertView;
	}

	private class ViewHodler {
		TextView adapter_banknum;
	}

}
