/*
 * Shows a pull-to-refresh list of helper messages fetched from the server for the logged-in user,
 * together with a network banner. Each onResume and each pull-down calls getHelperData. That
 * method first posts HAS_NET or NO_NET to the handler so the banner slides in or out, and starts a
 * getHelper task only when a connection is reported. The task loads rows off the main thread; its
 * onPostExecute replaces the shared list and advances msgID, the paging offset for the next
 * request. The adapter wraps that same list instance, so notifying it is enough to redraw.
 */
package com.norreno.wintreasure.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.WinHelperAdapter;
import com.norreno.wintreasure.entity.WinHelper;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseValueOf")
public class WinHelperActivity extends Activity{
	private ListView lv_winhelper;
	private RefreshableView refresh;
	
	/**
	 * Both values are read once when the activity is constructed and are sent as the first two
	 * task parameters.
	 */
	private String tokens=WinTreasureApplication.getTokens();
	private String username=WinTreasureApplication.getUsername();
	
	/**
	 * Sent as the third task parameter; nothing in this class changes it.
	 */
	private int typeID=1;
	/**
	 * Paging offset sent to the server; 0 asks for the first page and it is reset to 0 on each
	 * resume and pull-down refresh.
	 */
	private int msgID=0;
	
	private WinHelperAdapter mAdapter;
	private ArrayList<WinHelper> list=new ArrayList<WinHelper>();

	/**
	 * When true, onPostExecute replaces the list and moves msgID; every assignment in this class
	 * sets it to true.
	 */
	public    boolean     mIsStart=true;
	
	private		Button		back_btn;
	private		TextView	title_names;
	private     TextView    tv_checknet;

	private static final int NO_NET=1;
	private static final int HAS_NET=2;

	Handler handle=new HandlerExtension();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_winhelper);
		initView();
		initData();
		WinTreasureApplication.getInstance().addActivity(this);
	}

	private void initData() {
		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("中奖宝小助手");
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start paging over so this fetch asks for the first page again.
		msgID=0;
		getHelperData();
		// A new adapter is built on each resume but wraps the same list, so rows from the previous
		// visit stay visible until the fetch completes.
		mAdapter=new WinHelperAdapter(list, WinHelperActivity.this);
		lv_winhelper.setAdapter(mAdapter);
		setRefreshListener();
	}


	public void openNet(){
		Intent intent;
		// GINGERBREAD_MR1 is API 10: newer systems open the general settings screen, older ones
		// launch the wireless settings component by explicit name.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
			intent=new Intent(android.provider.Settings.ACTION_SETTINGS);
		}else{
			intent=new Intent();
			ComponentName comp=new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_VIEW);
		}
		startActivity(intent);
	}

	private void setRefreshListener() {
		refresh.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {			
			@Override
			public void onRefresh() {
				mIsStart=true;
				msgID=0;
				try {
					// Waits one second before fetching; finishRefreshing then runs as soon as the
					// task is started, not when its rows arrive.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getHelperData();
				refresh.finishRefreshing();
			}
		}, 0);	
	}

	private void getHelperData() {
		// The banner message is posted before the task starts, so the banner changes regardless of
		// whether the fetch later succeeds.
		if(Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)){
			Message msg=new Message();
			msg.what=HAS_NET;
			handle.sendMessage(msg);
			// Order must match doInBackground: user name, token, type id, offset, all passed as
			// strings.
			new getHelper().execute(username,tokens, String.valueOf(typeID),String.valueOf(msgID));
		}else{
			Message msg=new Message();
			msg.what=NO_NET;
			handle.sendMessage(msg);
		}
	}

	private void initView() {
		lv_winhelper=(ListView)findViewById(R.id.lv_winhelper);
		refresh=(RefreshableView)findViewById(R.id.refresh);
		back_btn=(Button)findViewById(R.id.back_btn);
		title_names=(TextView)findViewById(R.id.title_names);
		tv_checknet=(TextView)findViewById(R.id.tv_checknet);
	}

	public	class	getHelper	extends	AsyncTask<String,String,List<WinHelper>>{

		@Override
		protected List<WinHelper> doInBackground(String... params) {
			List<WinHelper> list=DataUtil.getWinHelper(params[0],params[1],params[2],params[3],WinHelperActivity.this);
			return list;
		}

		@Override
		protected void onPostExecute(List<WinHelper> result) {
				if(mIsStart)
				{
					if(result.size()>0){
			   				list.removeAll(list);
			   				list.addAll(result);
					}else{
						if(result == null || result.size() <= 0){
							Toast.makeText(WinHelperActivity.this, "已是最新数据",getToastDuration()).show();
						}
					}
					// The next offset is the row count plus one, e.g. 20 rows give msgID 21; it is
					// set even when the server returned no rows.
					msgID=list.size()+1;	
				}
			 // Runs whether or not the list changed.
			 mAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		private int getToastDuration(){
			return Toast.LENGTH_LONG;			
		}			
	}

	@SuppressLint("HandlerLeak")
	private final	class	HandlerExtension extends Handler{
		/**
		 * Banner height captured by the last NO_NET message; HAS_NET reuses it, so before any
		 * NO_NET it is 0 and the slide-out covers no distance.
		 */
		private float height;

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NO_NET:
					tv_checknet.setVisibility(View.VISIBLE);
					tv_checknet.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openNet();
						}
					});
					// Read when the message is handled; a view that has not been laid out yet
					// reports 0.
					height=getCheckNetHeight();
					AnimatorSet	set=new AnimatorSet();
					// Slides the banner down from one banner height above its place while fading
					// from 0.1 to full opacity over one second.
					set.playTogether(ObjectAnimator.ofFloat(tv_checknet, "translationY", -height,0),
							ObjectAnimator.ofFloat(tv_checknet, "alpha",0.1F,1F));
					set.setDuration(1000).start();
					ToastUtil.T("网络未连接", WinHelperActivity.this);
					break;
				case HAS_NET:
					// The banner is hidden at once; the reverse slide and fade then run on the
					// hidden view.
					tv_checknet.setVisibility(View.GONE);
					AnimatorSet	setOut=new AnimatorSet();
					setOut.playTogether(ObjectAnimator.ofFloat(tv_checknet, "translationY",0,-height),
							ObjectAnimator.ofFloat(tv_checknet, "alpha",1F,0.1F));
					setOut.setDuration(1000).start();
					break;

				default:
					break;
			}
			
			super.handleMessage(msg);
		}

		private Integer getCheckNetHeight() {
			return new Integer(tv_checknet.getHeight());
		}
		
		
	}
	
}
