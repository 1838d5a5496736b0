/*
 * Lists the gifts the user won through activities, loaded page by page with a POST request.
 * onCreate sets up a pull-to-refresh list, requests page 1 and wires item taps to open
 * HuoDongActivity with the item's welfareId. Pull-down resets mPage to 1, and pull-up asks for the
 * next page. Each reply goes to GetDataTask.onResp, which replaces the shared list on page 1 and
 * appends to it otherwise. The adapter is built over that same list, and onResp calls
 * notifyDataSetChanged after each change.
 */
package com.norreno.wintreasure.activity.shouyi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.HuoDongAdapter;
import com.norreno.wintreasure.entity.HuoDongListItem;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.PullToRefreshBase;
import com.norreno.wintreasure.view.PullToRefreshBase.OnRefreshListener;
import com.norreno.wintreasure.view.PullToRefreshListView;
import com.syretix.rootdepend.base.NetReqAbstractClass;
import com.syretix.rootdepend.base.StateContextToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通过活动获得的所有礼品的列表
 */
@SuppressLint("SimpleDateFormat")
public class HuoDongListActivity extends Activity implements OnClickListener {
	private List<HuoDongListItem> list = new ArrayList<HuoDongListItem>();
	private ListView lv_myfuli;
	private PullToRefreshListView mPullListView;
	/**
	 * Formats the header's last-update label as month-day followed by 24-hour time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private TextView title_names;
	private Button back_btn;
	public int i=1;
	private HuoDongAdapter mAdapter;
	  /**
	   * The page last asked for: the first request asks for page 1.
	   */
	  private int mPage = 1;
	/**
	 * Read once when the activity object is built; every request, including later pages, sends
	 * these same values.
	 */
	String tokens = WinTreasureApplication.getTokens();
	String username = WinTreasureApplication.getUsername();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_winlist);
		mPullListView = (PullToRefreshListView) findViewById(R.id.mywin_listview);
		// Pull-up loading is off here; loading more pages is left to scroll loading, which is
		// enabled below.
		mPullListView.setPullLoadEnabled(false);
		title_names = (TextView) findViewById(R.id.title_names);
		title_names.setText("活动中奖列表");
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		//支持上拉加载
		mPullListView.setScrollLoadEnabled(true);
		initView();
		
		String pages = 1 +"";
		if (Connection.isNetworkAvailable(HuoDongListActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
		// Sent only when connected; offline, the list stays empty and only a toast is shown.
		new GetDataTask().sendReq(new String[]{username,tokens,pages});
		} else {
			ToastUtil.T("网络连接失败，请检查网络", HuoDongListActivity.this);
		}
		mAdapter = new HuoDongAdapter(list, HuoDongListActivity.this);
		lv_myfuli = mPullListView.getRefreshableView();
		lv_myfuli.setDivider(null);
		lv_myfuli.setAdapter(mAdapter);
		lv_myfuli.setFooterDividersEnabled(false);
		lv_myfuli.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HuoDongListItem mHuoDongListItem = list.get(position);
				Intent goodsIntent = new Intent();
				// The id is passed as a string because HuoDongActivity reads it with
				// getStringExtra.
				goodsIntent.putExtra("welfareId",mHuoDongListItem.getWelfareId()+"");
				goodsIntent.setClass(HuoDongListActivity.this, HuoDongActivity.class);
				startActivity(goodsIntent);
			}
		});
		//设置统一下拉刷新和上啦加载的监听
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes onResp clear the list before adding, so a refresh replaces
				// the items rather than appending them.
				mPage = 1;
				String pages = mPage+"";
				if (Connection.isNetworkAvailable(HuoDongListActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					
				new GetDataTask().sendReq(new String[]{username,tokens,pages});
				} else {
					// Stops the header indicator, since no reply will arrive to stop it.
					mPullListView.onPullDownRefreshComplete();
					ToastUtil.T("网络连接失败，请检查网络", HuoDongListActivity.this);
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page goes up before the request and back down when the load is not made or fails.
				++mPage;
				String pages = mPage+"";
				if (Connection.isNetworkAvailable(HuoDongListActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					new GetDataTask().sendReq(new String[]{username,tokens,pages});
				} else {
					--mPage;
					mPullListView.onPullUpRefreshComplete();
					ToastUtil.T("网络连接失败，请检查网络", HuoDongListActivity.this);
				}
			}
		});
		
		setLastUpdateTime();
		
		WinTreasureApplication.getInstance().addActivity(this);
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a formatted epoch time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private void initView() {
		lv_myfuli = (ListView) findViewById(R.id.lv_myfuli);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}


	private class GetDataTask extends NetReqAbstractClass {


		@Override
		protected String getNetReqType() {
			return "POST";
		}


		@Override
		protected String getUri() {
			return "https://api.ttomg.com/Api/Welfare/Record";
		}


		@Override
		protected String[] getKeys() {
			// Each key is paired by position with the String array given to sendReq, so a request
			// for page 3 sends UserPhone=username, Token=tokens, Page="3".
			return new String[] {"UserPhone", "Token", "Page"};
		}


		@Override
		public void onResp(StateContextToken stateContextToken) {
			// No reply, or any state other than 200, shows a message and takes back a page asked by a pull-up.
			if (stateContextToken != null && stateContextToken.getState()==200) {
				// The reply context is parsed as a JSON array of list items.
				ArrayList<HuoDongListItem> arrayList = (ArrayList<HuoDongListItem>) JSONObject.parseArray(stateContextToken.getContext(), HuoDongListItem.class);
				if(mPage == 1)
				{
					list.clear();
				}
				list.addAll(arrayList);
				// More pages are assumed only when this page is full (ten items); a shorter or empty
				// page ends the loading.
				boolean hasMoreData = arrayList.size()%10 == 0 && arrayList.size() > 0 ;
				mPullListView.setHasMoreData(hasMoreData);
				mAdapter.notifyDataSetChanged();
				
				// The toast appears only when the whole list is empty, for example when page 1
				// returns nothing.
				if (list.size()==0||list==null) {
					ToastUtil.T("暂无数据", WinTreasureApplication.getInstance());
				}
				setLastUpdateTime();
			} else {
				ToastUtil.T(stateContextToken == null ? "服务器繁忙，请稍后重试" : stateContextToken.getContext(), HuoDongListActivity.this);
				if (mPage > 1) --mPage;
			}
			// Both indicators are stopped on every reply, whichever one started the request.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}

		
	}
}
