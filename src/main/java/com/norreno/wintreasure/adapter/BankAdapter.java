/*
 * Adapts a list of Banks records for a list view; each row is inflated from list_bank_item and
 * shows the bank name and bank number. A new row gets its two text views cached in a ViewHodler
 * tag, and a reused row gets that holder back, so only the texts are rewritten. getItem returns
 * the record itself and getItemId returns the position.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.Banks;

import java.util.List;

public class BankAdapter extends BaseAdapter {
	/**
	 * Held by reference: getCount, getItem and getView all read it, so the caller's changes show
	 * on the next redraw.
	 */
	private List<Banks> mbanklist;
	private LayoutInflater minflater;

	public BankAdapter(List<Banks> banklist, Context context) {
		this.mbanklist = banklist;
		this.minflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mbanklist.size();
	}

	@Override
	public Object getItem(int position) {
		return mbanklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Banks banks = mbanklist.get(position);
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.list_bank_item, null);
			viewHodler = new ViewHodler();
			viewHodler.bankname = (TextView) convertView
					.findViewById(R.id.bank_name);
			viewHodler.banknum = (TextView) convertView
					.findViewById(R.id.bank_num);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// Both texts are overwritten on every bind, so a recycled row shows only the current
		// record.
		viewHodler.bankname.setText(banks.getBankName());
		viewHodler.banknum.setText(banks.getBankNumber());
		return convertView;
	}

	private class ViewHodler {
		TextView bankname;
		TextView banknum;
	}

}
