/*
 * Shows a paged gift list in a pull-to-refresh list and opens a detail screen for a tapped entry.
 * Each fetch runs GetWelFareListTask off the UI thread with the stored username, token and current
 * page. On a "200" code it appends the returned items to the shared welfares list, which the
 * adapter reads directly. Pulling down clears the list and resets to page 1, and pulling up
 * advances the page. When the detail screen returns, the entry at the tapped position is replaced
 * by the copy it sends back.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.WelfareListAdapter;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.Welfares;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.view.PullToRefreshBase;
import com.norreno.wintreasure.view.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WelfareListActivity151112 extends FragmentActivity implements AdapterView.OnItemClickListener{
	WelfareListAdapter adapter;
	ListView mListView;
	PullToRefreshListView mPullToRefreshListView; 
	/**
	 * One-based page number sent with each request; only infoData reads it, so it must be set
	 * before infoData is called.
	 */
	int page = 1;
	/**
	 * Backing list shared with the adapter by reference; positions in it double as request codes
	 * for the detail screen.
	 */
	List<Welfares> welfares = new ArrayList<Welfares>();
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");//设置日期格式  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built over the shared list, so later clear and addAll calls only need
		// notifyDataSetChanged to redraw.
		adapter = new WelfareListAdapter(welfares,this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfare);
		((TextView) findViewById(R.id.title_names)).setText("抢礼品");
		findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.welfare_list);
		PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request keeps page 1 from being appended a second time below
				// the old items.
				welfares.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				infoData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before fetching so the task is built with the next page number.
				page++;
				infoData();
			}
		};

		mPullToRefreshListView.setOnRefreshListener(refreshListener);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		infoData();
		WinTreasureApplication.getInstance().addActivity(this);
	}

	private void infoData(){
		String tokens = WinTreasureApplication.getTokens();
		String username = WinTreasureApplication.getUsername();
		// The three values go to DataUtil.getWelfareList in this order: username, token, page as a
		// string.
		new GetWelFareListTask().execute(new String[]{username,tokens,page+""});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,WelfareOneActivity151112.class);
		intent.putExtra("Welfare",welfares.get(position) );
		// The list position is the request code, so onActivityResult knows which entry to replace.
		startActivityForResult(intent, position);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // The detail screen sets result code 0 in its back handling, so this branch swaps in the
	    // returned entry, with its updated IsWin, at the original position.
	    if (resultCode == 0)
	    {
	    	welfares.remove(requestCode);
			Welfares welfare = (Welfares) data.getExtras().get("Welfare");
			Log.i("hh", "onActivityResult = "+welfare.getIsWin());
	        welfares.add(requestCode, (Welfares) data.getExtras().get("Welfare"));
	        adapter.notifyDataSetChanged();
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * 更新刷新时间  格式  "03-27 04:15"  MM-dd HH:mm  
	 */
	private void setLastUpdateTime(){
		String text = formatDateTime(System.currentTimeMillis());  
		mPullToRefreshListView.setLastUpdatedLabel( text );
	}

	/**
	 * A zero time yields an empty label rather than the epoch date.
	 */
	private String formatDateTime(long time){
		if(0 == time)
			return "";
		return mDateFormat.format(new Date(time));
	}

	/**
	 * 获取礼品列表任务
	 */
	class GetWelFareListTask extends AsyncTask<String, String, OutCome<List<Welfares>>> {

	    protected OutCome<List<Welfares>> doInBackground(String...strings) {
			OutCome<List<Welfares>> result = DataUtil.getWelfareList(strings[0],strings[1],strings[2],WelfareListActivity151112.this);
	        return result;
	    }

	    protected void onPostExecute(OutCome<List<Welfares>> result) {
	        if(result != null && result.getCode() != null){
				Log.i("result.getCode()", result.getCode());
	        	if(result.getCode().equals("200")){	
	        		List<Welfares> listT = new ArrayList<Welfares>();
	        		listT = result.getObject();
	        		boolean hasMoreData;
	        		// Full pages of ten mean more may follow: 20 items enables pull-up loading,
	        		// while 7 or 0 disables it. A final page of exactly 10 allows one more pull,
	        		// which returns 0 and then disables it.
	        		if(listT.size() % 10 == 0 && listT.size()> 0){
						hasMoreData = true;
						mPullToRefreshListView.setPullLoadEnabled(true);
	        		}else{
						mPullToRefreshListView.setPullLoadEnabled(false);
						hasMoreData = false;
	        		}
	        		mPullToRefreshListView.setHasMoreData(hasMoreData);
					welfares.addAll(listT);
					adapter.notifyDataSetChanged();
					setLastUpdateTime();
	        	}else{
	        		// Non-200 codes are shown to the user as they are.
	        		ToastUtil.T(result.getCode(),WelfareListActivity151112.this);
	        	}
	        }else{
	        	ToastUtil.T("服务器繁忙，请稍后再试",WelfareListActivity151112.this);
	        }
	        // Both completion calls run on every outcome, so whichever gesture started the request
	        // stops its indicator.
	        mPullToRefreshListView.onPullDownRefreshComplete();
	        mPullToRefreshListView.onPullUpRefreshComplete();

	    }
	}
	
}
