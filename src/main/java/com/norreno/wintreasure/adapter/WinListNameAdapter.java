/*
 * Fills list_winname_item rows from WinName entries with a name, a win number, a phone number and
 * a bitmap avatar taken straight from each entry. Fresh rows are inflated and their views cached
 * in a ViewHolder kept in the view's tag, and recycled rows read it back. All four views are
 * overwritten on each bind, so nothing from an earlier position survives recycling.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.WinName;

import java.util.List;

public class WinListNameAdapter extends BaseAdapter
{
	/**
	 * Log tag for the position that is logged on each bind.
	 */
	private static final String tag = "WinListNameAdapter";
	/**
	 * Read directly by getCount and getView, so it must not be null.
	 */
	private List<WinName> list;
	private Context context;
	
	
	public WinListNameAdapter(List<WinName> list, Context context)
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
			convertView=LayoutInflater.from(context).
					inflate(R.layout.list_winname_item, null);   
			viewHodler = new ViewHolder();
			//取得布局中的对象
			viewHodler.iv_touxiang=(ImageView)convertView.findViewById(R.id.iv_touxiang);	  
			viewHodler.tv_winname = (TextView)convertView.findViewById(R.id.tv_winname);	  
			viewHodler.tv_winname_num = (TextView)convertView.findViewById(R.id.tv_winname_num);	 
			viewHodler.tv_winname_tel = (TextView)convertView.findViewById(R.id.tv_winname_tel);	  

			convertView.setTag(viewHodler);//打包
			
		}
		else 
		{
			//如果有就reuse,去item里面取自己数据
			viewHodler=(ViewHolder)convertView.getTag();
		}
		viewHodler.tv_winname.setText(list.get(position).getName());
		viewHodler.tv_winname_num.setText(list.get(position).getWinNum());
		viewHodler.tv_winname_tel.setText(list.get(position).getTel());
		// The bitmap comes from the entry itself, so no loading happens here; a null bitmap leaves
		// the avatar empty.
		viewHodler.iv_touxiang.setImageBitmap(list.get(position).getTouXiang());
        Log.i(tag,position+"");

		return convertView;
	}
	/** 缓存内容 */
	static class ViewHolder
	{
		ImageView iv_touxiang;
		TextView tv_winname;
		TextView tv_winname_num;
		TextView tv_winname_tel;		
	}
}
