/*
 * Binds a list of Welfares records to goods_item rows showing a picture, a corner tag chosen by
 * Subscript, a title, a name, a count, a price and a unit. The image loader and display options
 * are read from WinTreasureApplication when the adapter is created. List reads are guarded, so a
 * null list yields zero rows instead of an exception.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.entity.Welfares;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//福利列表适配器
public class WelfareListAdapter extends BaseAdapter{

	List<Welfares>mList;
	Context mContext;
	/**
	 * Both the loader and the options are captured once, when the adapter is created.
	 */
	ImageLoader imageLoader=WinTreasureApplication.getImageLoder();
	DisplayImageOptions Doptions=WinTreasureApplication.getDoptions();
	public WelfareListAdapter(List<Welfares>list,Context context){
		mList=list;
		mContext=context;
	}
	@Override
	public int getCount() {
		// A null or empty list gives 0; e.g. a list of 3 gives 3.
		return mList!=null&&mList.size()>0?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list, but a position past the end of a non-empty list
		// still throws from get.
		return mList!=null&&mList.size()>0?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.goods_item, null);
			holder=new Holder();
			holder.goods_icon=(ImageView)convertView.findViewById(R.id.goods_icon);
			holder.goods_hot_tag=(ImageView)convertView.findViewById(R.id.goods_hot_tag);
			holder.goods_name=(TextView)convertView.findViewById(R.id.goods_name);
			holder.goods_desc=(TextView)convertView.findViewById(R.id.goods_desc);
			holder.goods_count=(TextView)convertView.findViewById(R.id.goods_count);
			holder.goods_price=(TextView)convertView.findViewById(R.id.goods_price);
			holder.goods_unit=(TextView)convertView.findViewById(R.id.goods_unit);
			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		// When this guard fails nothing is bound, so a recycled row keeps the content of its
		// previous position.
		if (mList!=null&&position<mList.size()&&holder!=null) {
			imageLoader.displayImage(mList.get(position).PicSmall, holder.goods_icon,Doptions);
			// "0" hides the tag, while "1", "2" and "3" show the newest, recommend and hot
			// drawables. Any other value changes nothing, so a recycled row keeps its old tag, and
			// a null Subscript throws here.
			if(mList.get(position).Subscript.equals("0")){
				holder.goods_hot_tag.setVisibility(View.GONE);
			}else if (mList.get(position).Subscript.equals("1")) {
				holder.goods_hot_tag.setImageResource(R.drawable.ic_home_tag_newest);
				holder.goods_hot_tag.setVisibility(View.VISIBLE);
			}else if (mList.get(position).Subscript.equals("2")) {
				holder.goods_hot_tag.setImageResource(R.drawable.ic_home_tag_recommend);
				holder.goods_hot_tag.setVisibility(View.VISIBLE);
			}
			else if (mList.get(position).Subscript.equals("3")) {
				holder.goods_hot_tag.setImageResource(R.drawable.ic_home_tag_hot);
				holder.goods_hot_tag.setVisibility(View.VISIBLE);
			}
			
			holder.goods_name.setText(mList.get(position).Title);
			holder.goods_desc.setText(mList.get(position).Name);
			holder.goods_count.setText(mList.get(position).Number);
			// Price gets the yuan sign in front and the unit gets a leading slash; e.g. Value 10
			// and Unit "kg" show "￥10" and "/kg".
			holder.goods_price.setText("￥"+mList.get(position).Value);
			holder.goods_unit.setText("/"+mList.get(position).Unit);
		}
		return convertView;
	}
	class Holder{
		ImageView goods_icon,goods_hot_tag;
		TextView goods_name,goods_desc,goods_count,goods_price,goods_unit;
	}
}
