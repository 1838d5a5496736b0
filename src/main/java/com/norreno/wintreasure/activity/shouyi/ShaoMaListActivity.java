/*
 * Shows the user's scan-code prizes as a paged list and opens ShaoMaActivity for a tapped item.
 * onCreate sets up the refreshable list and requests page 1. Pulling down resets the page to 1,
 * and loading more raises it by one. GetDataTask.onResp replaces or appends to the shared list
 * according to mPage when the response arrives, then tells the adapter. mPage is shared by the
 * listeners and the response handler, and it is rolled back whenever a request for a later page
 * cannot be sent or fails.
 */
package com.norreno.wintreasure.activity.shouyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.ScanCodeAdapter;
import com.norreno.wintreasure.entity.ScanCodeListItem;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.PullToRefreshBase;
import com.norreno.wintreasure.view.PullToRefreshListView;
import com.syretix.rootdepend.base.NetReqAbstractClass;
import com.syretix.rootdepend.base.StateContextToken;

import java.util.ArrayList;
import java.util.List;

public class ShaoMaListActivity extends Activity implements View.OnClickListener{

	private Button back_btn;
	private TextView title_names;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private ScanCodeAdapter mAdapter;

	/**
	 * Number of the page last requested; starts at 1, matching the initial request below.
	 */
	private int mPage = 1;
	/**
	 * The same list instance backs the adapter. It is changed in place, so notifyDataSetChanged
	 * shows the new rows.
	 */
	private List<ScanCodeListItem> list = new ArrayList<ScanCodeListItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.activity_huodong_detail);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.huodong_detail_xListView);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		title_names.setText("扫码中奖列表");
        
		// Pull-up loading is turned off and scroll loading turned on, so more pages come from
		// scrolling rather than pulling.
		mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setFooterDividersEnabled(false);
        mAdapter = new ScanCodeAdapter(list,
				WinTreasureApplication.getInstance().getApplicationContext());
        mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScanCodeListItem mScanShiWu = list.get(position);
				Intent goodsIntent = new Intent();
				// The record's scan-code id is passed as the string extra "id", which
				// ShaoMaActivity reads to load the details.
				goodsIntent.putExtra("id", mScanShiWu.getScanCodeId() + "");
				goodsIntent.setClass(ShaoMaListActivity.this,ShaoMaActivity.class);
				startActivity(goodsIntent);
			}
		});
        
		String currentState =Connection.isNetworkAvailable(this);
		if (currentState.equals(WinTreasureConstants.NETWORK_CONNECT)) {
			String token = WinTreasureApplication.getTokens();
			String username = WinTreasureApplication.getUsername();
			String pages = "1";
			String[] values = new String[] { username, token, pages };
			new GetDataTask().sendReq(values);
		} else {
			// Ends the refresh indicator even though no request was made.
			mPullListView.onPullDownRefreshComplete();
			ToastUtil.T("网络连接失败，请检查网络", this);
		}
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes onResp clear the list before adding, so a refresh replaces
				// rows instead of appending.
				mPage = 1;
				String pages = mPage + "";
				String currentState =Connection.isNetworkAvailable(WinTreasureApplication.getInstance().getApplicationContext());
		    	  if(currentState.equals(WinTreasureConstants.NETWORK_CONNECT)){
		    		  String token = WinTreasureApplication.getTokens();
					  String username = WinTreasureApplication.getUsername();
					  String[] values = new String[]{username,token,pages};
					  new GetDataTask().sendReq(values);
		          }else{
		        	  mPullListView.onPullDownRefreshComplete();
			        	ToastUtil.T("网络连接失败，请检查网络", WinTreasureApplication.getInstance().getApplicationContext());
			      }
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is raised before sending. Without a network it is lowered again, so the
				// next attempt asks for the same page.
				mPage++;
				String pages = mPage+"";
				String currentState =Connection.isNetworkAvailable(WinTreasureApplication.getInstance().getApplicationContext());
		    	  if(currentState.equals(WinTreasureConstants.NETWORK_CONNECT)){
		    		  String token = WinTreasureApplication.getTokens();
					  String username = WinTreasureApplication.getUsername();
					  String[] values = new String[]{username,token,pages};
					  new GetDataTask().sendReq(values);
		          }else{
		        	  mPage--;
		        	  mPullListView.onPullUpRefreshComplete();
			        	ToastUtil.T("网络连接失败，请检查网络", WinTreasureApplication.getInstance().getApplicationContext());
			      }
			}
			
		});
	}
	private class GetDataTask extends NetReqAbstractClass{

		@Override
		protected String getNetReqType() {
			return "POST";
		}

		@Override
		protected String getUri() {
			return "http://api.prize.example/Api/Activity/ScanCodeRecordPhy";
		}

		@Override
		protected String[] getKeys() {
			return new String[]{"UserPhone","Token","Page"};
			
		}

		@Override
		public void onResp(StateContextToken stateContextToken) {
			String msg;
			switch (stateContextToken == null ? 0 : stateContextToken.getState()) {
			case 200:
				msg = stateContextToken.getContext();
				List<ScanCodeListItem> listItems = JSONObject.parseArray(msg, ScanCodeListItem.class);
				// Page 1 replaces the list and later pages append to it, judged by mPage at
				// response time.
				if(mPage==1){
					list.clear();
				}
				list.addAll(listItems);
				boolean hasmoredate = false;
				// A full page implies more may follow: 10 or 20 items set hasMoreData true, while
				// 7 or 0 set it false, assuming pages of 10.
				if(listItems.size()%10==0&&listItems.size()>0){
					hasmoredate=true;
				}else{
					hasmoredate=false;
				}
				mPullListView.setHasMoreData(hasmoredate);
				mAdapter.notifyDataSetChanged();
				if (list.size()==0 || list==null) {
					ToastUtil.T("暂无数据", WinTreasureApplication.getInstance());
				}
				// Both completion calls are made because either a pull-down or a load-more may
				// have started this request.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;
			default:
				// On failure the page number is rolled back so the same page is asked for again,
				// but never below 1.
				if (mPage > 1) mPage--;
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;
			}
			
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Only the back button is registered, so finish is the only action.
			finish();
			break;
	
		default:
			break;
		}
	}

}
