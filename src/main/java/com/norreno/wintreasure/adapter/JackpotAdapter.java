/*
 * Lists Jackpot records as prize rows from jackpot_list_item showing the issue number, time and
 * prize name, plus either a winning-amount section or a no-win view. getView caches six views in a
 * ViewHodler when a row is first inflated and reuses them from the tag after that. The amount
 * string decides which section shows: exactly "0" shows the no-win view, and any other text shows
 * the amount.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.Jackpot;

import java.util.List;

public class JackpotAdapter extends BaseAdapter {
	private List<Jackpot> mjackpoitems;
	private LayoutInflater minflater;

	public JackpotAdapter(List<Jackpot> jackpoitems, Context context) {
		this.mjackpoitems = jackpoitems;
		this.minflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mjackpoitems.size();
	}

	@Override
	public Object getItem(int position) {
		return mjackpoitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Jackpot jackpotitem = mjackpoitems.get(position);
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.jackpot_list_item, null);
			viewHodler = new ViewHodler();
			viewHodler.jackpot_item_name = (TextView) convertView
					.findViewById(R.id.jackpot_item_name);// 奖品名称
			// Single-line display with an end ellipsis is set once at inflation and stays on the
			// reused view, so long prize names are cut with an ellipsis instead of wrapping.
			viewHodler.jackpot_item_name.setSingleLine();
			viewHodler.jackpot_item_name.setEllipsize(TextUtils.TruncateAt.END);
			
			viewHodler.jackpotnum = (TextView) convertView
					.findViewById(R.id.jackpot_item_text);// 期号
			viewHodler.jackpotdate = (TextView) convertView
					.findViewById(R.id.jackpot_item_date);
			viewHodler.jackmoney = (TextView) convertView
					.findViewById(R.id.jackpot_item_money);// 中奖金额
			viewHodler.jackpotget = (LinearLayout) convertView
					.findViewById(R.id.jackpot_get);
			viewHodler.jackpotnot = (TextView) convertView
					.findViewById(R.id.jackpot_not);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.jackpotnum.setText(jackpotitem.getJackpotnum());
		viewHodler.jackpotdate.setText(jackpotitem.getJackpottime());
		Log.i("times", jackpotitem.getJackpottime());
		viewHodler.jackpot_item_name.setText(jackpotitem.getJackname());
		// The comparison is on text, so "0" counts as no win while "0.00" or "00" count as wins
		// and show that text; a null amount throws NullPointerException here.
		if (jackpotitem.getJackmoney().equals("0")) {
			// Both visibilities are set in each branch, so a recycled row never shows both
			// sections at once.
			viewHodler.jackpotnot.setVisibility(View.VISIBLE);
			viewHodler.jackpotget.setVisibility(View.GONE);
		} else {

			viewHodler.jackpotget.setVisibility(View.VISIBLE);
			viewHodler.jackpotnot.setVisibility(View.GONE);
			// The amount text is updated only in the winning branch; in the other branch the
			// hidden section may keep an older value while it stays gone.
			viewHodler.jackmoney.setText(jackpotitem.getJackmoney());
		}
		return convertView;
	}

	private class ViewHodler {
		TextView jackpotnum;
		TextView jackpotdate;
		TextView jackpot_item_name;
		TextView jackmoney;
		LinearLayout jackpotget;
		TextView jackpotnot;
	}

}
