/*
 * Lists the user's cash-win scan records page by page in a pull-to-refresh list and opens
 * XianJinActivity for a tapped row. onCreate loads page 1 when the device is online, a pull-down
 * reloads page 1, and scrolling to the end asks for mPage + 1. ScanDetailinfo turns each returned
 * ScanDetail into a Jackpot in mlist, the list the adapter shows. mPage decides whether a result
 * replaces or extends mlist, and it is stepped back when a later page is not loaded.
 */
package com.norreno.wintreasure.activity.shouyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.adapter.JackpotAdapter;
import com.norreno.wintreasure.entity.Jackpot;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.ScanDetail;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.PullToRefreshBase;
import com.norreno.wintreasure.view.PullToRefreshBase.OnRefreshListener;
import com.norreno.wintreasure.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class XianJinlListActivity extends Activity implements OnClickListener {
	/**
	 * Rows are cleared and appended in place and then announced with notifyDataSetChanged; this
	 * same list was given to JackpotAdapter.
	 */
	private List<Jackpot> mlist = new ArrayList<Jackpot>();
	private PullToRefreshListView mPullListView;
	private JackpotAdapter mAdapter;
	private ListView mListView ;
	private TextView title_names;
	private Button back_btn;
	/**
	 * Page most recently requested, starting at 1; page 1 replaces mlist and higher pages add to
	 * it.
	 */
	private int mPage = 1;
	private SharedPreferences userSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_detail_list);
		userSharedPreferences = getSharedPreferences("users", Activity.MODE_PRIVATE);
		mPullListView = (PullToRefreshListView) findViewById(R.id.detail_xListView);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("现金中奖列表");
		back_btn.setOnClickListener(this);

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mListView = mPullListView.getRefreshableView();
		mAdapter = new JackpotAdapter(mlist, this);
		mListView.setAdapter(mAdapter);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The extra keys merchant, nums, times and moneys are the ones XianJinActivity
				// reads. The amount gets a currency sign in front, and the time is the shortened
				// form built in onPostExecute.
				Jackpot mJackpot = mlist.get(position);
				Intent jackpotIntent = new Intent();
				jackpotIntent.putExtra("merchant", mJackpot.getJackname());
				jackpotIntent.putExtra("nums", mJackpot.getJackpotnum());
				jackpotIntent.putExtra("times", mJackpot.getJackpottime());
				jackpotIntent.putExtra("moneys", "￥"+mJackpot.getJackmoney());
				jackpotIntent.setClass(XianJinlListActivity.this, XianJinActivity.class);
				startActivity(jackpotIntent);
			}

		});
		// The first load runs only when the connectivity check returns the connected constant;
		// otherwise the indicator is ended and a network-failure toast is shown.
		String network = Connection.isNetworkAvailable(this);
		if (network.equals(WinTreasureConstants.NETWORK_CONNECT)) {
			String tokens = WinTreasureApplication.getTokens();
			String username = WinTreasureApplication.getUsername();
			String  pages="1";
			new ScanDetailinfo().execute(username, tokens,pages);

		} else {
			mPullListView.onPullDownRefreshComplete();
			ToastUtil.T("网络连接失败，请检查网络",XianJinlListActivity.this);

		}
		mPullListView.setOnRefreshListener(new OnRefreshListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down always restarts at page 1, so its result replaces the rows.
				mPage = 1;
				String pages = "1";
				if (Connection.isNetworkAvailable(XianJinlListActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					String tokens = WinTreasureApplication.getTokens();
					String username = WinTreasureApplication.getUsername();
					new ScanDetailinfo().execute(username, tokens,pages);
				} else {
					mPullListView.onPullDownRefreshComplete();
					ToastUtil.T("网络连接失败，请检查网络", XianJinlListActivity.this);

				}

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// mPage goes up before the request and back down when the load is not made or
				// fails, so a retry asks for the same page.
				mPage = mPage + 1;
				String pages = mPage + "";
				if (Connection.isNetworkAvailable(XianJinlListActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					String tokens = WinTreasureApplication.getTokens();
					String username =  WinTreasureApplication.getUsername();
					new ScanDetailinfo().execute(username, tokens,pages);
				} else {
					mPage = mPage - 1;
					mPullListView.onPullUpRefreshComplete();
					ToastUtil.T("网络连接失败，请检查网络", XianJinlListActivity.this);
				}
			}
		});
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

	/**
	 * Takes username, token and page number as strings, in that order. The query runs in the
	 * background, and the list is changed only in onPostExecute on the UI thread.
	 */
	private class ScanDetailinfo extends AsyncTask<String, String, OutCome<List<ScanDetail>>> {
		@Override
		protected OutCome<List<ScanDetail>> doInBackground(String... params) {
			return DataUtil.SelectScanDetail(XianJinlListActivity.this, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(OutCome<List<ScanDetail>> result) {
			// A null result or a null code counts as a server failure; only "succeed" is success.
			if (result != null && result.getCode() != null) {
				if (result.getCode().equals("succeed")) {
					List<ScanDetail> lisScanDetail = result.getObject();
					// mPage is read when the response arrives, so it decides whether the rows are
					// replaced or appended.
					if(mPage==1){
						mlist.clear();
					}
					// More data is assumed only for a non-empty multiple of 10 rows: 10 rows give
					// true, while 7 or 0 rows give false and stop scroll loads.
					boolean hasMoreData = (lisScanDetail.size()%10) == 0
							&&lisScanDetail.size() >0? true : false;
					for (int i = 0; lisScanDetail.size() > i; i++) {
						Jackpot jackpot = new Jackpot();
						// The amount and serial are turned into text with toString, so each row
						// needs non-null values for them.
						jackpot.setJackmoney(lisScanDetail.get(i).getWinMoney().toString());
						Log.i("lisScanDetail",lisScanDetail.get(i).getWinMoney().toString());
						jackpot.setJackpotnum(lisScanDetail.get(i).getSerial().toString());

						// Shapes yyyy-MM-ddTHH:mm:ss into yy/MM/dd HH:mm by keeping characters 2
						// to 15 and then replacing the T and the dashes. Fewer than 16 characters
						// would make substring throw.
						String timestr = lisScanDetail.get(i).getScanTime().toString().substring(2, 16);
						timestr = timestr.replace("T", " ");
						timestr = timestr.replace("-", "/");
						jackpot.setJackpottime(timestr);
						jackpot.setJackimg(lisScanDetail.get(i).getImgurl());
						jackpot.setJackname((lisScanDetail.get(i)).getNames());
						mlist.add(jackpot);
					}
					// An adapter is created only when none exists; onCreate normally sets one.
					if (mAdapter == null) {
						Context applicationContext = WinTreasureApplication.getInstance().getApplicationContext();
						mAdapter = new JackpotAdapter(mlist, applicationContext);
					}
					mPullListView.setHasMoreData(hasMoreData);
					mAdapter.notifyDataSetChanged();
				} else {
					// Undoes the page step of a failed scroll load; page 1 is never lowered.
					if (mPage > 1) mPage = mPage - 1;
					// With no rows shown, every failure code gives only the no-data toast, so the
					// security-error branch runs only when rows already exist.
					if (mlist.size() == 0 || mlist == null) {
						ToastUtil.T("暂无数据", WinTreasureApplication.getInstance());
					} else {
						String Secret_Errors = result.getCode();
						// The security-state error clears the stored "users" preferences, starts
						// LoginActivity, calls finishActivitys and closes this screen.
						if (Secret_Errors.equals("安全状态异常")) {

							ToastUtil.T(result.getCode(), WinTreasureApplication.getInstance());
							SharedPreferences.Editor editor = userSharedPreferences.edit();
							editor.clear();
							editor.commit();
							Intent loginIntent = new Intent(XianJinlListActivity.this, LoginActivity.class);
							startActivity(loginIntent);
							WinTreasureApplication.getInstance().finishActivitys();
							finish();
						} else {
							ToastUtil.T(result.getCode(),WinTreasureApplication.getInstance());
						}
					}
				}
			} else {
				if (mPage > 1) mPage = mPage - 1;
				ToastUtil.T("服务器繁忙，请稍后重试", WinTreasureApplication.getInstance());
			}

			// Both refresh states are ended after every outcome, because the same task serves
			// pull-down reloads and scroll loads.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
}
