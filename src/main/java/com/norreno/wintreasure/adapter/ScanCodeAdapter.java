/*
 * Adapts a list of ScanCodeListItem entries to rows inflated from list_goods_items, each showing a
 * name, a scan time and a round image loaded through the application's shared image loader.
 * Recycled rows reuse the holder kept in the view's tag, and getItem and getItemId return the
 * entry and its position.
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
import com.norreno.wintreasure.entity.ScanCodeListItem;
import com.norreno.wintreasure.view.RoundImageView;

import java.util.List;

/**
 * ScanCode
 *
 */
public class ScanCodeAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
	/**
	 * Entries in display order; getCount and getView read it directly, so it must not be null.
	 */
	private List<ScanCodeListItem> mgoodsList;

	public ScanCodeAdapter(List<ScanCodeListItem> goodsList, Context context) {
		 
		this.mgoodsList=goodsList;
		mInflater= LayoutInflater.from(context);
	}

	public int getCount() {
		return mgoodsList.size();
	}

	public Object getItem(int position) {
		return mgoodsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 
		// A holder is built on every call, but on the recycled path it is replaced by the one
		// stored in the tag.
		ViewHodler viewHodler = new ViewHodler() ;   
		ScanCodeListItem codeListItem=mgoodsList.get(position);

		if(convertView == null){ 

			convertView =  mInflater.inflate(R.layout.list_goods_items, null); 
			 
			viewHodler.goods_name = (TextView)convertView.findViewById(R.id.goods_name);
			viewHodler.goods_icon = (RoundImageView)convertView.findViewById(R.id.goods_icon);
			viewHodler.goods_time = (TextView)convertView.findViewById(R.id.goods_time);
		 
			convertView.setTag(viewHodler);
		}else{ 
			viewHodler = (ViewHodler)convertView.getTag(); 
		}
		
		//赋值
		viewHodler.goods_name.setText(codeListItem.getWinPhyName());
		// The show-image URL is passed with no per-call options, so loading and caching follow the
		// shared loader's own configuration.
		WinTreasureApplication.getImageLoder().displayImage(codeListItem.getShowImg(), viewHodler.goods_icon);
		viewHodler.goods_time.setText(codeListItem.getScanTime());
		return convertView;
	}

	private class ViewHodler{
		TextView goods_name;
		RoundImageView goods_icon;
		TextView goods_time; 
	}
}
