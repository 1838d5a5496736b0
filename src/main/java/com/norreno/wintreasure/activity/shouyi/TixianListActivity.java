/*
 * Shows the user's withdrawal records as a paged pull-to-refresh list and opens TiXianActivity for
 * a tapped row. onCreate wires the views and loads page 1 when the network check passes. It also
 * installs the refresh listeners: pull-down resets mPage to 1, and scrolling to the end asks for
 * mPage + 1. Every load runs getWithdrawDetail, whose onPostExecute copies the returned rows into
 * mlistWithdrawDetail, the list handed to the adapter, and then ends both refresh states. mPage is
 * the state they share: it decides whether a result replaces or extends the list, and it is
 * stepped back when a later page is not loaded.
 */
package com.norreno.wintreasure.activity.shouyi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.norreno.wintreasure.adapter.WithdrawalsDetailsAdapter;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.WithdrawDetail;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.PullToRefreshBase;
import com.norreno.wintreasure.view.PullToRefreshBase.OnRefreshListener;
import com.norreno.wintreasure.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TixianListActivity extends Activity implements OnClickListener {

	private PullToRefreshListView mPullListView;
	private WithdrawalsDetailsAdapter mAdapter;
	private TextView title_names;
	private Button back_btn;
	private ListView mListView;
	/**
	 * Rows are cleared and appended in place and then announced with notifyDataSetChanged; this
	 * same list object was given to the adapter.
	 */
	private List<WithdrawDetail> mlistWithdrawDetail = new ArrayList<WithdrawDetail>();
	/**
	 * Page most recently requested, starting at 1; a page 1 result replaces the rows and a higher
	 * page is appended to them.
	 */
	private int mPage = 1;
	private SharedPreferences userSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_tixian_detail);
		userSharedPreferences = getSharedPreferences("users",
				Activity.MODE_PRIVATE);
		mPullListView = (PullToRefreshListView) findViewById(R.id.tixian_detail_xListView);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		title_names.setText("提现列表");

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mAdapter = new WithdrawalsDetailsAdapter(mlistWithdrawDetail,
				WinTreasureApplication.getInstance()
						.getApplicationContext());
		mListView.setAdapter(mAdapter);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's fields go to TiXianActivity as string extras. The amount gets a
				// currency sign in front, and the time is the shortened form built in
				// onPostExecute, not the raw server value.
				WithdrawDetail mWithdrawDetail = mlistWithdrawDetail.get(position);
				Intent withdarIntent = new Intent();
				withdarIntent.putExtra("gets", "已领取");
				withdarIntent.putExtra("banknum",
						mWithdrawDetail.getMbankNumber());
				withdarIntent.putExtra("bankname", mWithdrawDetail.getBankId());
				withdarIntent.putExtra("nums",
						mWithdrawDetail.getOrderNumber());
				withdarIntent.putExtra("times",
						mWithdrawDetail.getCreateTime());
				withdarIntent.putExtra("moneys",
						"￥" + mWithdrawDetail.getMoney());
				withdarIntent.setClass(TixianListActivity.this,
						TiXianActivity.class);
				startActivity(withdarIntent);
			}

		});
		// The first load runs only when the connectivity check returns the connected constant;
		// otherwise the refresh indicator is ended and a network-failure toast is shown.
		String network = Connection.isNetworkAvailable(this);
		if (network.equals(WinTreasureConstants.NETWORK_CONNECT)) {
			String tokens = WinTreasureApplication.getTokens();
			String username = WinTreasureApplication.getUsername();
			String pages = "1";
			new getWithdrawDetail().execute(username, tokens, pages);

		} else {
			mPullListView.onPullDownRefreshComplete();
			ToastUtil.T("网络连接失败，请检查网络", TixianListActivity.this);

		}
		mPullListView.setOnRefreshListener(new OnRefreshListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down always restarts at page 1, so its result replaces the rows instead
				// of adding to them.
				mPage = 1;
				String pages = "1";
				if (Connection.isNetworkAvailable(
						WinTreasureApplication.getInstance()
								.getApplicationContext()).equals(
						WinTreasureConstants.NETWORK_CONNECT)) {
					String tokens = WinTreasureApplication.getTokens();
					String username = WinTreasureApplication.getUsername();
					new getWithdrawDetail().execute(username, tokens, pages);
				} else {
					mPullListView.onPullDownRefreshComplete();
					ToastUtil
							.T("网络连接失败，请检查网络",
									WinTreasureApplication.getInstance()
											.getApplicationContext());

				}

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is advanced before the request and rolled back when the load is not made
				// or fails, so the next pull-up asks for the same page.
				mPage = mPage + 1;
				String pages = mPage + "";
				if (Connection.isNetworkAvailable(
						WinTreasureApplication.getInstance()
								.getApplicationContext()).equals(
						WinTreasureConstants.NETWORK_CONNECT)) {
					String tokens = WinTreasureApplication.getTokens();
					String username = WinTreasureApplication.getUsername();
					new getWithdrawDetail().execute(username, tokens, pages);
				} else {
					mPage = mPage - 1;
					mPullListView.onPullUpRefreshComplete();
					ToastUtil
							.T("网络连接失败，请检查网络",
									WinTreasureApplication.getInstance()
											.getApplicationContext());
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
	 * Takes username, token and page number as strings, in that order. The query runs on a
	 * background thread, and onPostExecute runs on the UI thread, where the list and views are
	 * changed.
	 */
	private class getWithdrawDetail extends
			AsyncTask<String, String, OutCome<List<WithdrawDetail>>> {

		@Override
		protected OutCome<List<WithdrawDetail>> doInBackground(
				String... params) {
			return DataUtil.SelectWithdrawDetail(TixianListActivity.this, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(OutCome<List<WithdrawDetail>> result) {
			// A null result or a null code is treated as a server failure; only the code "succeed"
			// counts as success.
			if (result != null && result.getCode() != null) {
				if (result.getCode().equals("succeed")) {
					List<WithdrawDetail> listWithdrawDetail = result
							.getObject();
					// mPage is read when the response arrives, so it decides whether the rows are
					// replaced or appended.
					if (mPage == 1) {
						mlistWithdrawDetail.clear();
					}
					// More data is assumed only for a non-empty multiple of 10 rows: 10 or 20 rows
					// give true, while 7 or 0 rows give false and stop further scroll loads.
					boolean hasMoreData = (listWithdrawDetail.size() % 10) == 0
							&& listWithdrawDetail.size() > 0 ? true : false;
					for (int i = 0; listWithdrawDetail.size() > i; i++) {
						WithdrawDetail withdrawDetail = new WithdrawDetail();
						withdrawDetail.setBankId(listWithdrawDetail.get(i)
								.getBankId());
						withdrawDetail.setAuditer(listWithdrawDetail.get(i)
								.getAuditer());
						withdrawDetail.setAuditState(listWithdrawDetail.get(i)
								.getAuditState());
						withdrawDetail.setAuditState_cn(listWithdrawDetail.get(
								i).getAuditState_cn());

						// Turns a value shaped yyyy-MM-ddTHH:mm:ss into yy/MM/dd HH:mm: characters
						// 2 to 15 give yy-MM-ddTHH:mm, and the two replaces swap the T and the
						// dashes. The value needs at least 16 characters, or substring throws.
						String timestr = listWithdrawDetail.get(i)
								.getCreateTime().toString()
								.substring(2, 16);
						timestr = timestr.replace("T", " ");
						timestr = timestr.replace("-", "/");
						withdrawDetail.setCreateTime(timestr);
						withdrawDetail.setMoney(listWithdrawDetail.get(i)
								.getMoney());
						withdrawDetail.setMbankNumber(listWithdrawDetail.get(i)
								.getMbankNumber());
						withdrawDetail.setOrderNumber(listWithdrawDetail.get(i)
								.getOrderNumber());
						mlistWithdrawDetail.add(withdrawDetail);
					}
					// Builds an adapter over the same list only when none exists; onCreate has
					// already made one.
					if (mAdapter == null) {
						mAdapter = new WithdrawalsDetailsAdapter(
								mlistWithdrawDetail,
								WinTreasureApplication.getInstance()
										.getApplicationContext());
					}
					mPullListView.setHasMoreData(hasMoreData);
					mAdapter.notifyDataSetChanged();
				} else {
					// Undoes the page step taken by the failed scroll load; page 1 is never
					// lowered.
					if (mPage > 1) mPage = mPage - 1;
					// With no rows shown, any failure code gives only the no-data toast. The
					// security-error handling below runs only when rows already exist.
					if (mlistWithdrawDetail.size() == 0
							|| mlistWithdrawDetail == null) {
						ToastUtil
								.T("暂无数据",
										WinTreasureApplication.getInstance());
					} else {
						String Secret_Errors = result.getCode();
						// On the security-state error code, the "users" preferences are cleared
						// and committed. Then LoginActivity is started, the application's
						// finishActivitys is called, and this screen is closed.
						if (Secret_Errors.equals("安全状态异常")) {

							ToastUtil.T(result.getCode(),
									WinTreasureApplication.getInstance());
							SharedPreferences.Editor editor = userSharedPreferences
									.edit();
							editor.clear();
							editor.commit();
							Intent loginIntent = new Intent(
									TixianListActivity.this,
									LoginActivity.class);
							startActivity(loginIntent);
							WinTreasureApplication.getInstance()
									.finishActivitys();
							finish();
						} else {
							ToastUtil
									.T(result.getCode(),
											WinTreasureApplication
													.getInstance());
						}
					}
				}
			} else {
				if (mPage > 1) mPage = mPage - 1;
				ToastUtil.T("服务器繁忙，请稍后重试",
						WinTreasureApplication.getInstance());
			}

			// Both refresh states are ended after every outcome, because this one task serves both
			// pull-down reloads and scroll loads.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}

	}
}
