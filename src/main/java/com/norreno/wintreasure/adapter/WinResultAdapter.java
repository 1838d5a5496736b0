/*
 * Shows WinResultModel entries in list_winresult_item rows and also serves as the click listener
 * for two views in each row. getView fills the date, time, description and shop bitmap, then
 * stores a Boolean win flag on the image and on the read area, and wires both to this adapter.
 * onClick reads that flag back and opens either the win detail screen or the not-won screen,
 * passing the flag as the "iswin" extra. The flag depends only on the row's position, not on the
 * entry's data.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.activity.MyWinDetailActivity;
import com.norreno.wintreasure.activity.WinResultNotActivity;
import com.norreno.wintreasure.entity.WinResultModel;

import java.util.List;

public class WinResultAdapter extends BaseAdapter implements android.view.View.OnClickListener 
{
	private List<WinResultModel> list;
	/**
	 * Used both to inflate rows and to start the result activities when a row is clicked.
	 */
	private Context context;
	public WinResultAdapter(List<WinResultModel> list, Context context) 
	{
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}
	@Override
	public Object getItem(int position) 
	{
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHodler=null;
		if (convertView==null)
		{
			// 如果没有就相当于create
			convertView=LayoutInflater.from(context).inflate
					(R.layout.list_winresult_item, null);   
			viewHodler = new ViewHolder();
			viewHodler.rel_read=(RelativeLayout)convertView.findViewById(R.id.rel_read);
			//取得布局中的对象
			viewHodler.iv_winshop=(ImageView)convertView.findViewById(R.id.iv_winshop);	  
			viewHodler.tv_daytime = (TextView)convertView.findViewById(R.id.tv_daytime);	  
			viewHodler.tv_detailtime = (TextView)convertView.findViewById(R.id.tv_detailtime);	
			viewHodler.tv_detaildesc = (TextView)convertView.findViewById(R.id.tv_detaildesc);	  
			 
			convertView.setTag(viewHodler);//打包
			
		}
		else 
		{
			//如果有就reuse,去item里面取自己数据
			viewHodler=(ViewHolder)convertView.getTag();
		}
		viewHodler.tv_daytime.setText(list.get(position).getDayTime());
		viewHodler.tv_detailtime.setText(list.get(position).getDetailTime());
		viewHodler.tv_detaildesc.setText(list.get(position).getDetailDesc());
		viewHodler.iv_winshop.setImageBitmap(list.get(position).getShop());
		// Rows 0-4 mark not-won and rows from 5 mark won; the flag rides on the row's views.
		viewHodler.iv_winshop.setTag(position>=5);
		viewHodler.rel_read.setTag(position>=5);
		// One adapter instance handles clicks for every row, and only the tag set just above tells
		// the rows apart in onClick.
		viewHodler.iv_winshop.setOnClickListener(this);
		viewHodler.rel_read.setOnClickListener(this);
		return convertView;
	}
	@Override
	public void onClick(View v) 
	{

			// Views wired in getView always carry a Boolean tag. E.g. tapping row 6 finds true and
			// opens MyWinDetailActivity, while row 2 finds false and opens WinResultNotActivity.
			if ((Boolean) v.getTag()) {
				Intent intent = new Intent(context,MyWinDetailActivity.class);
				intent.putExtra("iswin", true);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,WinResultNotActivity.class);
				intent.putExtra("iswin",false);
				context.startActivity(intent);
			}

	}
	/** 缓存内容 */
	static class ViewHolder 
	{
		TextView tv_daytime;
		/**
		 * The row's clickable container, which carries the same win flag as the image.
		 */
		RelativeLayout rel_read;
		ImageView iv_winshop;
		TextView tv_detailtime;
		TextView tv_detaildesc;
		
	}
}
