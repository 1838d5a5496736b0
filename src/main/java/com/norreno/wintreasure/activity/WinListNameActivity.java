/*
 * Shows a pull-to-refresh list of winner rows generated locally, with loading more driven by
 * scrolling. Pulling down sets mIsStart, loading more clears it, and both start a GetDataTask
 * whose background step only waits. Its onPostExecute either rebuilds or extends the list,
 * refreshes the adapter, ends both refresh states and updates the last-updated label. Further
 * loading is turned off once the list holds 30 rows.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.WinListNameAdapter;
import com.norreno.wintreasure.entity.WinName;
import com.norreno.wintreasure.view.PullToRefreshBase;
import com.norreno.wintreasure.view.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WinListNameActivity extends Activity {
	private PullToRefreshListView lv_winlistname;
	private List<WinName> list;
	private WinListNameAdapter myAdapter;
	private boolean mIsStart = true;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_winlistname);
		// The list must exist before initdata fills it and before the adapter wraps it.
		list = new ArrayList<WinName>();
		initView();
		initdata();
		lv_winlistname.setPullLoadEnabled(false);
		lv_winlistname.setScrollLoadEnabled(true);
		ListView mListView = lv_winlistname.getRefreshableView();
		myAdapter = new WinListNameAdapter(list, this);
		mListView.setAdapter(myAdapter);
		setRereshLisenter();
		setLastUpdateTime();
		WinTreasureApplication.getInstance().addActivity(this);
	}

	private void setRereshLisenter() {
		lv_winlistname.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				// mIsStart is a shared field read when the task finishes, so the most recent pull
				// decides whether the list is replaced or extended.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				new GetDataTask().execute();
			}
		});
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		lv_winlistname.setLastUpdatedLabel(text);
	}
	
	 private String formatDateTime(long time) {
	        // A zero time gives an empty label instead of a formatted epoch date.
	        if (0 == time) {
	            return "";
	        }
	        return mDateFormat.format(new Date(time));
	    }


	private void initView() {
		lv_winlistname = (PullToRefreshListView) findViewById(R.id.lv_winlistname);
	}

	private void initdata() {
		// Each call adds ten rows whose fields end in the loop index, and decodes a separate
		// launcher-icon bitmap for every row.
		for (int i = 0; i < 10; i++) {
			WinName name = new WinName();
			name.setName("张三" + i);
			name.setTel("1333333333" + i);
			name.setWinNum("88888888" + i);
			name.setTouXiang(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			list.add(name);
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Both branches wait the same 3 seconds; onPostExecute adds the rows.
				if(mIsStart){
					Thread.sleep(3000);
				}else{
					Thread.sleep(3000);
				}
					
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			boolean hasMoreData = true;
			if(mIsStart){
				// Pull-down clears the list and refills it with one batch of ten rows.
				list.removeAll(list);
				initdata();
			}else{
				initdata();
			}
			// Each load-more adds ten, so starting from ten rows the second load-more reaches 30
			// and turns off further loading.
			if (list.size() >= 30) {
				hasMoreData = false;
			}
			myAdapter.notifyDataSetChanged();
			// Both completion calls run whichever direction started the task.
			lv_winlistname.onPullDownRefreshComplete();
			lv_winlistname.onPullUpRefreshComplete();
			lv_winlistname.setHasMoreData(hasMoreData);
			setLastUpdateTime();
			super.onPostExecute(result);
		}

	}

}
