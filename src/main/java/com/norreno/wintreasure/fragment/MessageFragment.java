/*
 * Shows pushed messages in a pull-to-refresh list. onCreateView shows a progress dialog, starts
 * the first getMessage request and attaches the adapter to the shared list. Pulling down resets
 * msgId to 0 and replaces the list; pulling up keeps msgId and appends. The refresh listener and
 * getMessage.onPostExecute share msgId and mIsStart, and onPostExecute also closes the dialog,
 * ends both refresh states and recomputes msgId from the list size. Tapping an item opens one of
 * two activities, chosen by its type id.
 */
package com.norreno.wintreasure.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.WinHelperActivity;
import com.norreno.wintreasure.activity.WinResultActivity;
import com.norreno.wintreasure.adapter.MessageAdapter;
import com.norreno.wintreasure.entity.TuiMessage;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.MyProgressDialog;
import com.norreno.wintreasure.view.PullToRefreshBase;
import com.norreno.wintreasure.view.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 
 * 推送的消息类
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener {
	// 声明数据
	protected static final String tag = "MessageFragment";
	private View view;
	private PullToRefreshListView list_message;
	/**
	 * Read once when the fragment object is created, so every later request reuses these values.
	 */
	private String tokens = WinTreasureApplication.getTokens();
	private String username = WinTreasureApplication.getUsername();
	private MessageAdapter mAdapter;
	private ListView mListView;
	/**
	 * Set by the last pull direction and read in onPostExecute to choose between replacing and
	 * appending.
	 */
	private boolean mIsStart = true; // 是否为下拉刷新（重新加载）
	List<TuiMessage> list = new ArrayList<>();
	private TextView title_names;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	protected SharedPreferences userSharedPreferences;
	/**
	 * Sent as the third request argument. After each response it is set to the list size + 1; for
	 * example, 10 loaded items give 11 for the next pull up.
	 */
	protected int msgId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.frag_message, container, false);
		initview();	
		// 数据初始化
		MyProgressDialog myProgressDialog = new MyProgressDialog(getActivity());
		myProgressDialog.show();

		
		// The task starts before the adapter exists. That is fine because the adapter is created
		// right after on the main thread, and onPostExecute runs later on that same thread.
		getMessageData();

		mListView = list_message.getRefreshableView();

		mAdapter = new MessageAdapter(list, getActivity());
		mListView.setAdapter(mAdapter);
		/**
		 * 集成完成下拉刷新
		 */

		setRefreshListener();// 刷新监听器

		// 更新时间
		setLastUpdateTime();

		return view;
	}

	private void getMessageData() {
		//获取网络连接状态
		if(Connection.isNetworkAvailable(getActivity()).
				equals(WinTreasureConstants.NETWORK_CONNECT)){
			new getMessage().execute(username, tokens,String.valueOf(msgId));
		} else{
			ToastUtil.T("网络未连接，上传失败", getActivity());
			// The offline path closes the dialog and ends both refresh states itself, because no
			// task will reach onPostExecute.
			MyProgressDialog.close();
			list_message.onPullDownRefreshComplete();
			list_message.onPullUpRefreshComplete();
		}
	}

	/**
	 * 设置刷新监听器
	 */
	private void setRefreshListener() {

		list_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;   //下拉 listview 刷新数据
				msgId = 0;
				getMessageData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				//加载更多，按当前的msgId继续请求
				getMessageData();

			}
		});
	}

	/**
	 * 设置最后更新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		list_message.setLastUpdatedLabel(text);
	}

	/**
	 * 将long类型的时间转化为String类型的格式时间
	 * @param time
	 * @return
	 */
	private String formatDateTime(long time) {
		// A time of zero yields an empty label rather than a formatted date.
		if (0 == time) {
					return "";
					}
				
		return mDateFormat.format(new Date(time));
	}
	@Override
	public void onResume() {
		super.onResume();
		// Item clicks are registered here, on each resume, rather than in onCreateView.
		mListView.setOnItemClickListener(this);//listview   执行点击事件
	}
	private void initview() {
		list_message=(PullToRefreshListView) view.findViewById(R.id.list_message);
		title_names=(TextView) view.findViewById(R.id.title_names);
		title_names.setText("消息");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Type ids 0 and 1 open WinHelperActivity; every other id opens WinResultActivity.
		if (list.get(position).getTypeid() == 0||list.get(position).getTypeid() == 1) {
			Intent intent =new Intent(getActivity(),WinHelperActivity.class);
			startActivity(intent);
		}else{
			Intent intent =new Intent(getActivity(),WinResultActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 
	 * 
	 * 用户中心消息
	 * 
	 */
	@SuppressLint("ShowToast")
	private class getMessage extends AsyncTask<String, String, List<TuiMessage>> {

		@Override
		protected List<TuiMessage> doInBackground(String... params) {
			return	DataUtil.getMessage(params[0], params[1], params[2], getActivity());
		}

		@Override
		protected void onPostExecute(List<TuiMessage> result) {
				MyProgressDialog.close();
			   boolean hasMoreData = true;
				if (mIsStart) {
					if(result != null && result.size()>0){
						// Pulling down with a null or empty result keeps the current list and only
						// shows a toast.
						list.removeAll(list);
						list.addAll(result);
					}else{
						if (result == null || result.size() <= 0) {
							Toast.makeText(WinTreasureApplication.getInstance().getApplicationContext(), "已是最新数据", Toast.LENGTH_LONG).show();
						}
					}
				} else {   //加载更多
					if(result != null && result.size()>0){
					list.addAll(result);
					}else{
						if (result == null || result.size() <= 0) {
							// Pulling up with an empty page turns off further loading through
							// setHasMoreData(false).
							hasMoreData = false;
							Toast.makeText(WinTreasureApplication.getInstance().getApplicationContext(), "没有更多数据", Toast.LENGTH_LONG).show();
						}
					}
				}
				// msgId is recomputed even when nothing was added, so an empty response leaves it
				// at the current size + 1.
				msgId = list.size() + 1;
				mAdapter.notifyDataSetChanged(); //刷新列表
				// 结束下拉刷新...
				list_message.onPullDownRefreshComplete();
				// 结束上拉刷新...
				list_message.onPullUpRefreshComplete();  
				// 设置下拉刷新是否还有刷新
				list_message.setHasMoreData(hasMoreData);   //加载更多判断
				// 更新时间
				setLastUpdateTime();
			    super.onPostExecute(result);
		}
	}

	

}
