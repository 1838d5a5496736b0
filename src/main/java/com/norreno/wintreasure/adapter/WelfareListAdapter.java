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
	ImageLoader imageLoader=WinTreasureApplication.getImageLoder();
	DisplayImageOptions Doptions=WinTreasureApplication.getDoptions();
	public WelfareListAdapter(List<Welfares>list,Context context){
		mList=list;
		mContext=context;
	}
	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the view can be shown before data arrives.
		return mList!=null&&mList.size()>0?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// With a non-empty list, an out-of-range position still throws from get.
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
			holder.imageView1=(ImageView)convertView.findViewById(R.id.goods_icon);
			holder.imageView2=(ImageView)convertView.findViewById(R.id.goods_hot_tag);
			holder.textView1=(TextView)convertView.findViewById(R.id.goods_name);
			holder.textView2=(TextView)convertView.findViewById(R.id.goods_desc);
			holder.textView3=(TextView)convertView.findViewById(R.id.goods_count);
			holder.textView4=(TextView)convertView.findViewById(R.id.goods_price);
			holder.textView5=(TextView)convertView.findViewById(R.id.goods_unit);
			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		// Guards against the list shrinking between getCount and getView.
		if (mList!=null&&position<mList.size()&&holder!=null) {
			imageLoader.displayImage(mList.get(position).PicSmall, holder.imageView1,Doptions);
			// Subscript "0" hides the tag and "1"-"3" pick newest, recommend or hot; any other
			// value leaves the recycled view's previous tag state, and a null Subscript throws.
			if(mList.get(position).Subscript.equals("0")){
				holder.imageView2.setVisibility(View.GONE);
			}else if (mList.get(position).Subscript.equals("1")) {
				holder.imageView2.setImageResource(R.drawable.ic_home_tag_newest);
				holder.imageView2.setVisibility(View.VISIBLE);
			}else if (mList.get(position).Subscript.equals("2")) {
				holder.imageView2.setImageResource(R.drawable.ic_home_tag_recommend);
				holder.imageView2.setVisibility(View.VISIBLE);
			}
			else if (mList.get(position).Subscript.equals("3")) {
				holder.imageView2.setImageResource(R.drawable.ic_home_tag_hot);
				holder.imageView2.setVisibility(View.VISIBLE);
			}
			
			holder.textView1.setText(mList.get(position).Title);
			holder.textView2.setText(mList.get(position).Name);
			holder.textView3.setText(mList.get(position).Number);
			// Value is prefixed with the yuan sign and Unit with a slash, e.g. 12 and kg show as
			// "￥12" and "/kg".
			holder.textView4.setText("￥"+mList.get(position).Value);
			holder.textView5.setText("/"+mList.get(position).Unit);
		}
		return convertView;
	}
	class Holder{
		ImageView imageView1,imageView2;
		TextView textView1,textView2,textView3,textView4,textView5;
	}
}
