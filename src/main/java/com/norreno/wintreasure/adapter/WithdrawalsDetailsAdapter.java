/*
 * Renders WithdrawDetail records as withdraw_list_item rows showing the bank id, creation time,
 * amount, card number, a bank logo and a bracketed audit status. getView looks up the logo by bank
 * id in the map from DataUtil.bankimgmap, falls back to the launcher icon, and colours the status
 * text by audit state. Rows are recycled through a ViewHodler kept in the view's tag. Every field
 * is overwritten on each bind, so nothing carries over between positions.
 */
package com.norreno.wintreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.WithdrawDetail;
import com.norreno.wintreasure.util.DataUtil;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class WithdrawalsDetailsAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	/**
	 * Read directly by getCount, getItem and getView, so it must not be null.
	 */
	private List<WithdrawDetail> mlistWithdrawDetail;

	public WithdrawalsDetailsAdapter(List<WithdrawDetail> listWithdrawDetail,
			Context context) {

		this.mlistWithdrawDetail = listWithdrawDetail;
		minflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mlistWithdrawDetail.size();
	}

	public Object getItem(int position) {
		return mlistWithdrawDetail.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched again on every bind; it maps bank ids to drawable resource ids.
		Map<String, Integer> imgmap = DataUtil.bankimgmap();

		/** 初始化item及其关联变量 */
		WithdrawDetail withdrawitem = mlistWithdrawDetail.get(position);

		ViewHodler viewHodler = null;
		if (convertView == null) {

			convertView = minflater.inflate(R.layout.withdraw_list_item, null);
			viewHodler = new ViewHodler();

			viewHodler.withdraw_list_imgs = (ImageView) convertView
					.findViewById(R.id.withdraw_list_imgs);
			viewHodler.bankId = (TextView) convertView
					.findViewById(R.id.withdrawals_item_text);
			viewHodler.createTime = (TextView) convertView
					.findViewById(R.id.withdrawals_item_date);
			viewHodler.withdrawmoney = (TextView) convertView
					.findViewById(R.id.withdrawals_item_money);
			viewHodler.withdrawalsget = (TextView) convertView
					.findViewById(R.id.withdrawals_get);
			viewHodler.withdrawals_item_banknum = (TextView) convertView
					.findViewById(R.id.withdrawals_item_banknum);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		viewHodler.bankId.setText(withdrawitem.getBankId());
		viewHodler.createTime.setText(withdrawitem.getCreateTime());
		viewHodler.withdrawmoney.setText(withdrawitem.getMoney());
		// A bank id with no entry in the map gets the launcher icon. The check also keeps a null
		// Integer from being unboxed into setImageResource.
		if (imgmap.get(withdrawitem.getBankId()) == null) {
			viewHodler.withdraw_list_imgs
					.setImageResource(R.drawable.ic_launcher);
		} else {
			viewHodler.withdraw_list_imgs.setImageResource(imgmap
					.get(withdrawitem.getBankId()));
		}

		viewHodler.withdrawals_item_banknum.setText(withdrawitem
				.getMbankNumber());
		// States "0", "2" and "5" show black text, and every other state uses #DC3040. Both
		// branches wrap the localized state in brackets, and a null audit state throws here.
		if (withdrawitem.getAuditState().equals("0")
				|| withdrawitem.getAuditState().equals("2")||withdrawitem.getAuditState().equals("5")) {
			viewHodler.withdrawalsget.setTextColor(Color.parseColor("#000000"));
			viewHodler.withdrawalsget.setText("["
					+ withdrawitem.getAuditState_cn() + "]");

		} else {
			viewHodler.withdrawalsget.setTextColor(Color.parseColor("#DC3040"));
			viewHodler.withdrawalsget.setText("["
					+ withdrawitem.getAuditState_cn() + "]");

		}
		return convertView;
	}

	private class ViewHodler {
		ImageView withdraw_list_imgs;
		TextView bankId;
		TextView createTime;
		TextView withdrawmoney;
		TextView withdrawalsget;
		TextView withdrawals_item_banknum;
	}
}
