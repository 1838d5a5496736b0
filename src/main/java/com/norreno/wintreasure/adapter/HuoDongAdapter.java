/*
 * Lists HuoDongListItem entries as rows from list_goods_items, each showing the name, a round
 * image loaded from the item's picture address, and the creation time. Images load through the
 * loader held by WinTreasureApplication, which gets the address and the target view on every bind.
 * Rows are recycled through a ViewHodler stored as the view's tag.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.entity.HuoDongListItem;
import com.norreno.wintreasure.view.RoundImageView;

import java.util.List;

public class HuoDongAdapter extends BaseAdapter {
	private List<HuoDongListItem> mgoodsList;
	private LayoutInflater mInflater;

	public HuoDongAdapter(List<HuoDongListItem> goodsList, Context context) {
		this.mgoodsList = goodsList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mgoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mgoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built before the recycle check; when a view is reused, it is replaced by the
		// holder from the tag, so only newly inflated rows keep it.
		ViewHodler viewHodler = new ViewHodler();
		HuoDongListItem huoDongItem = mgoodsList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_goods_items, null);
			viewHodler.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			viewHodler.goods_icon = (RoundImageView) convertView
					.findViewById(R.id.goods_icon);
			viewHodler.goods_time = (TextView) convertView
					.findViewById(R.id.goods_time);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.goods_name.setText(huoDongItem.getName());
		// Called on every bind with the current view, so a recycled row's icon is requested again
		// for the new item's picture.
		WinTreasureApplication.getImageLoder().displayImage(
				huoDongItem.getPicProduct(), viewHodler.goods_icon);
		viewHodler.goods_time.setText(huoDongItem.getCreateTime());

		return convertView;
	}

	private class ViewHodler {
		TextView goods_name, goods_time;
		RoundImageView goods_icon;

	}
}
