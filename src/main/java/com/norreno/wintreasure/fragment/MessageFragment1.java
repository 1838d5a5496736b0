/*
 * Shows the user's messages in a pull-to-refresh list backed by the network. onCreateView binds
 * the views, starts a fetch and attaches a MessageAdapter to the field list, which every later
 * update changes in place. getMessageData starts the background task only when the network check
 * reports connected, passing username, tokens and msgId. onPostExecute merges the result into list
 * according to mIsStart, updates msgId and notifies the adapter. A tap opens one of two screens,
 * chosen by the message's typeid.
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
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "ShowToast" })
public class MessageFragment1 extends Fragment implements AdapterView.OnItemClickListener {
	

	protected static final String tag = "MessageFragment";

	private ListView list_message;
	private TextView title_names;

	private View view;
	protected SharedPreferences userSharedPreferences;
	/** 功能描述：刷新的自定义的实体类 **/
	private RefreshableView refresh;

	// Both values are read once, when the fragment instance is built, and every fetch reuses them.
	private String tokens = WinTreasureApplication.getTokens();
	private String username = WinTreasureApplication.getUsername();

	/** 功能描述：刷新控制：true：下拉刷新，false：上拉加载 **/
	private boolean mIsStart = true;

	/** 信息 **/
	List<TuiMessage> list = new ArrayList<TuiMessage>();
	/** 消息适配器 **/
	private MessageAdapter mAdapter;

	/**
	 * 功能描述：消息的ID
	 **/
	protected int msgId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** 初始化组件 **/
		view = inflater.inflate(R.layout.frag_message1, container, false);
		// Must run before the adapter is set, because it assigns list_message and refresh.
		initview();
		/** 开启线程，加载信息 **/
		getMessageData();
		/** 设置适配器 **/
		mAdapter = new MessageAdapter(list, getActivity());
		// onPostExecute runs later on the main thread, after onCreateView returns, so mAdapter
		// already exists when the first fetch finishes.
		list_message.setAdapter(mAdapter);
		list_message.setOnItemClickListener(this);
		/** 设置刷新监听事件 **/
		setRefreshListener();
		return view;
	}

	/**
	 * 功能描述： 设置刷新监听事件
	 * 
	 * @param 无
	 * @return 无
	 **/
	private void setRefreshListener() {
		refresh.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// 开启线程读取数据
				mIsStart = true;
				msgId = 0;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The fetch is asynchronous, so finishRefreshing runs right after the task starts,
				// not when its data arrives.
				getMessageData();
				refresh.finishRefreshing();
				
			}
		}, 0);
		
		
	}

	/**
	 * 功能描述：开启线程，联网查询消息数据
	 **/
	private void getMessageData() {
			// When offline nothing is fetched and no message is shown, so the list keeps its
			// current contents.
			if (Connection.isNetworkAvailable(getActivity()).equals(
					WinTreasureConstants.NETWORK_CONNECT)) {
				// The order must match doInBackground: params[0] is the user, params[1] the token
				// and params[2] the message id.
				new getMessage().execute(username, tokens, String.valueOf(msgId));
			}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initview() {

		list_message = (ListView) view.findViewById(R.id.list_message);
		title_names = (TextView) view.findViewById(R.id.title_names);
		title_names.setText("消息");
		refresh = (RefreshableView) view.findViewById(R.id.refresh);

	}

	/**
	 * 功能描述：列表项点击，按消息类型跳转
	 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Type 0 or 1 opens WinHelperActivity; any other type opens WinResultActivity. Neither
		// intent carries the message.
		if (list.get(position).getTypeid() == 0
				|| list.get(position).getTypeid() == 1) {
			Intent intent = new Intent(getActivity(), WinHelperActivity.class);
			startActivity(intent);

		} else {
			Intent intent = new Intent(getActivity(), WinResultActivity.class);
			startActivity(intent);

		}

	}

	// Loads messages off the main thread and merges them into list on the main thread.
	private class getMessage extends AsyncTask<String, String, List<TuiMessage>> {

		@Override
		protected List<TuiMessage> doInBackground(String... params) {
			return DataUtil.getMessage(params[0], params[1],
					params[2], getActivity());
		}

		@Override
		protected void onPostExecute(List<TuiMessage> result) {

			/** 判断是下拉刷新 **/
			if (mIsStart) {
				// In replace mode a non-empty result replaces the list, and an empty or null one
				// leaves it as it was. msgId then becomes the size plus one, so 10 items give 11
				// for the next request.
				if (result != null && result.size() > 0) {
					/** 清空数据 **/
					list.removeAll(list);
					/** 重新添加数据 **/
					list.addAll(result);
				} else if (result == null || result.size() <= 0) {
					Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_LONG).show();
				}
				/** 设置最新的ID **/
				msgId = list.size()+1;
			} else if (result != null && result.size() > 0) {
				/** 上拉加载更多 **/
				list.addAll(result);
			} else if (result == null
					|| result.size() <= 0) {
				Toast.makeText(getActivity(),
						"没有更多数据", Toast.LENGTH_LONG).show();

			}
			/** 通知数据改变 **/
			mAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

}
