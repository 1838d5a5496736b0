/*
 * Shows a list of sample draw results that grows upward: pulling the header inserts ten more rows
 * at the top. initData prepends rows and counts them in listsize. The refresh listener then posts
 * NOTIFYDATA, so the handler redraws the list and scrolls back to the row that was first before
 * the insert, then clears listsize. Tapping any row opens MyWinDetailActivity.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.WinResultAdapter;
import com.norreno.wintreasure.entity.WinResultModel;
import com.norreno.wintreasure.view.RefreshViewWin;

import java.util.ArrayList;
import java.util.List;

public class WinResultActivity extends Activity  implements View.OnClickListener,AdapterView.OnItemClickListener{
	private RefreshViewWin refresh_up;
	private static final String tag = null;
	private ListView lv_winresult;
	private List<WinResultModel> list = new ArrayList<WinResultModel>();
	private WinResultModel model;
	WinResultAdapter myAdapter;
	protected static final int NOTIFYDATA = 0;

	/**
	 * The redraw and scroll happen here; listsize must still hold the count of rows just prepended
	 * when this message arrives.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFYDATA:
				myAdapter.notifyDataSetChanged();
				int height = getHeaderHeight();
				// After 10 rows are prepended, the old first row sits at index 10 and is placed
				// two header heights below the top.
				lv_winresult.setSelectionFromTop(listsize, height * 2);
				listsize=0;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_winresult);
		initView();
		initData();
		// The count added by the first initData is discarded so the first refresh scrolls only by
		// its own batch.
		listsize=0;
		myAdapter = new WinResultAdapter(list, this);
		lv_winresult.setAdapter(myAdapter);
		// Opens scrolled to the last row; later batches are inserted above the existing rows.
		lv_winresult.setSelection(myAdapter.getCount());
		setRefreshListener();
		setOnclick();
		WinTreasureApplication.getInstance().addActivity(this);
	}

	private void setRefreshListener() {
		refresh_up.setOnRefreshListener(new RefreshViewWin.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				initData();
				Message message = new Message();
				message.what = NOTIFYDATA;
				myHandler.sendMessage(message);
				refresh_up.finishRefreshing();

			}
		});

	}

	protected int getHeaderHeight() {
		ViewTreeObserver vto = refresh_up.getViewTreeObserver();
		// The listener only unregisters itself; the returned height is read right away, not after
		// the next layout.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				refresh_up.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
			}
		});
		// The height of the refresh view's first child serves as the header height.
		return refresh_up.getChildAt(0).getHeight();
	}

	private void setOnclick() {
		lv_winresult.setOnItemClickListener(this);
	}

	private int listsize = 0;

	private void initData() {
		for (int i = 0; i < 10; i++) {
			model = new WinResultModel();
			model.setDayTime("2015/5" + i);
			model.setDetailTime("星期日 几月几天 22.22.22");
			model.setDetailDesc("案件发生的似懂非懂是否锁定 士大夫撒地方士大士大夫撒地方士大夫士大夫撒地方士大夫夫士大夫撒地方士大夫");
			model.setShop(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_bg_info));
			// Inserting at index 0 reverses the loop order, so row i = 9 ends up above row i = 0
			// within each batch.
			list.add(0, model);
			// Counts rows prepended since the handler last reset it.
			listsize++;
		}
	}

	private void initView() {
		lv_winresult = (ListView) findViewById(R.id.lv_winresult);
		refresh_up = (RefreshViewWin) findViewById(R.id.refresh_up);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Every row opens the same detail screen; neither position nor id is passed along.
		Intent intent = new Intent(this, MyWinDetailActivity.class);
		startActivity(intent);
		Log.i(tag, "开启执行");
	}

}
