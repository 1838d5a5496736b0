/*
 * Binds WinHelper entries to list_winhelper_item rows, showing each entry's content and time.
 * Fresh rows store a ViewHolder in the view's tag, and recycled rows read it back. The image view
 * is never set from the data; it only receives the launcher icon when it has no drawable.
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
import com.norreno.wintreasure.entity.WinHelper;

import java.util.List;

public class WinHelperAdapter extends BaseAdapter
{
	/**
	 * Entries in display order; getCount reads its size directly, so it must not be null.
	 */
	private List<WinHelper> list;
	private Context context;
	
	
	public WinHelperAdapter(List<WinHelper> list, Context context)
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
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHodler=null;
		if (convertView==null){
			// 如果没有就相当于create
			convertView=LayoutInflater.from(context).
					inflate(R.layout.list_winhelper_item, null);   
			viewHodler = new ViewHolder();
			//取得布局中的对象
			viewHodler.iv_winhelper=(ImageView)convertView.findViewById(R.id.iv_winhelper);	  
			viewHodler.tv_content = (TextView)convertView.findViewById(R.id.tv_content);	  
			viewHodler.tv_daytime = (TextView)convertView.findViewById(R.id.tv_daytime);	  
			
			convertView.setTag(viewHodler);//打包
			
		}
		else {
			//如果有就reuse,去item里面取自己数据
			viewHodler=(ViewHolder)convertView.getTag();
		}
		viewHodler.tv_content.setText(list.get(position).getContent());
		viewHodler.tv_daytime.setText(list.get(position).getTime());
		 // An image view left empty by the inflated layout gets the launcher icon. A recycled row
		 // already holds it, so this step is skipped.
		 if (viewHodler.iv_winhelper.getDrawable()==null) {
         	viewHodler.iv_winhelper.setImageDrawable(
                 context.getResources().getDrawable(R.drawable.ic_launcher));

         }
		return convertView;
	}
	/** 缓存内容 */
	static class ViewHolder
	{
		ImageView iv_winhelper;
		TextView tv_content;
		TextView tv_daytime;
	}
}
