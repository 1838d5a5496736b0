/*
 * Shows the user's recharge records as a paged list in which pulling down reloads page 1 and
 * reaching the bottom asks for the next page. Each request runs in getChongzhiDetail, off the UI
 * thread. mPage is shared by the refresh listener, load and the task's result handling, and it is
 * stepped back when a later page cannot be fetched, so the next try asks for the same page.
 * Results go into mlistChong, the list object the adapter was built on, so changing it in place
 * and calling notifyDataSetChanged is what updates the screen.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.adapter.ChongzhiAdapter;
import com.norreno.wintreasure.entity.Chong;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.PullToRefreshBase;
import com.norreno.wintreasure.view.PullToRefreshBase.OnRefreshListener;
import com.norreno.wintreasure.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录：分页的下拉刷新列表
 */
public class ChongzhiListActivity extends Activity implements OnClickListener {

	private PullToRefreshListView mPullListView;
	private ChongzhiAdapter mAdapter;
	/**
	 * The adapter holds this exact list object, so it is cleared and appended in place and never
	 * reassigned.
	 */
	private List<Chong> mlistChong = new ArrayList<Chong>();
	/**
	 * Page number of the newest request, starting at 1; it is raised before a load and lowered
	 * again when that load fails.
	 */
	private int mPage = 1;
	private SharedPreferences userSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_chongzhi_detail);
		userSharedPreferences = getSharedPreferences("users", Activity.MODE_PRIVATE);
		mPullListView = (PullToRefreshListView) findViewById(R.id.chongzhi_detail_xListView);
		TextView title_names = (TextView) findViewById(R.id.title_names);
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		findViewById(R.id.back_btn_lin).setOnClickListener(this);
		title_names.setText("充值列表");

		// The pull-up gesture is off, so more pages come only through loading on scroll to the
		// bottom.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		ListView mListView = mPullListView.getRefreshableView();
		mAdapter = new ChongzhiAdapter(mlistChong, this);
		mListView.setAdapter(mAdapter);
		mListView.setFooterDividersEnabled(false);
		mPullListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				load();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Raised before load so the request carries the next page number; load or
				// onPostExecute lowers it again if that page fails.
				mPage = mPage + 1;
				load();
			}
		});
		load();
		WinTreasureApplication.getInstance().addActivity(this);
	}

	/** 加载第 mPage 页 */
	private void load() {
		if (Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
			new getChongzhiDetail().execute(WinTreasureApplication.getUsername(),
					WinTreasureApplication.getTokens(), mPage + "");
		} else {
			// Undoes the raise from onPullUpToRefresh so a retry asks for the same page; page 1 is
			// never lowered.
			if (mPage > 1) {
				mPage--;
			}
			// Both completions are called because either gesture may have started this load; each
			// does nothing when its own mode is not running.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			ToastUtil.T("网络连接失败，请检查网络", this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.back_btn_lin:
			finish();
			break;
		default:
			break;
		}
	}

	/** 参数依次为用户名、token、页码 */
	private class getChongzhiDetail extends AsyncTask<String, String, OutCome<List<Chong>>> {

		private int page;

		@Override
		protected OutCome<List<Chong>> doInBackground(String... params) {
			// Kept on the task because a pull-down may reset mPage to 1 before onPostExecute runs.
			page = Integer.parseInt(params[2]);
			return DataUtil.ChongzhiDetail(ChongzhiListActivity.this, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(OutCome<List<Chong>> result) {
			if (result != null && "succeed".equals(result.getCode())) {
				List<Chong> list = result.getObject();
				// Page 1 replaces the whole list; later pages are appended.
				if (page == 1) {
					mlistChong.clear();
				}
				for (Chong chong : list) {
					// "2016-05-03T14:25:30" 显示为 "2016-05-03 14:25"
					String time = chong.getCreatetime() == null ? "" : chong.getCreatetime().replace("T", " ");
					chong.setCreatetime(time.length() > 16 ? time.substring(0, 16) : time);
					mlistChong.add(chong);
				}
				// Ten rows count as a full page: 10 or 20 rows keep loading on, while 7 or 0 rows
				// switch the footer to no more data.
				mPullListView.setHasMoreData(list.size() % 10 == 0 && list.size() > 0);
				mAdapter.notifyDataSetChanged();
			} else {
				// Steps back only when this task asked for the current mPage. Example: page 3
				// fails, mPage drops to 2, and the next scroll asks for 3 again. After a reset to
				// 1 it is left alone.
				if (page > 1 && mPage == page) {
					mPage--;
				}
				String code = result == null ? null : result.getCode();
				if (code == null) {
					ToastUtil.T("服务器繁忙，请稍后重试", ChongzhiListActivity.this);
				} else if (code.equals("安全状态异常")) {
					ToastUtil.T(code, ChongzhiListActivity.this);
					userSharedPreferences.edit().clear().commit();
					startActivity(new Intent(ChongzhiListActivity.this, LoginActivity.class));
					WinTreasureApplication.getInstance().finishActivitys();
					finish();
				} else if (code.equals("已无更多数据")) {
					mPullListView.setHasMoreData(false);
					if (mlistChong.size() == 0) {
						ToastUtil.T("暂无数据", ChongzhiListActivity.this);
					}
				} else if (mlistChong.size() == 0) {
					ToastUtil.T("暂无数据", ChongzhiListActivity.this);
				} else {
					ToastUtil.T(code, ChongzhiListActivity.this);
				}
			}
			// Runs on every outcome so that neither the header nor the footer stays spinning.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
}
