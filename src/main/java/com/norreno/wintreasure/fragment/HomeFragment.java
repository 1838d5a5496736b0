/*
 * Builds the home screen once and reuses it. onCreateView inflates a banner pager, its indicator,
 * three shortcut rows and a welfare list, and wires a pull-to-refresh header; infoData then starts
 * GetDataTask with the stored username and token. The task's result replaces the welfare list, the
 * balance text and the banner image URLs. Pull refreshes go through refreshInfoData, which shares
 * the "homerefreshtime" preference with infoData and refuses a refresh within five seconds of the
 * last request. A tapped item's list index doubles as the request code that onActivityResult uses
 * to write the returned Welfares back.
 */
package com.norreno.wintreasure.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.activity.NewTabActivity;
import com.norreno.wintreasure.activity.WelfareListActivity151112;
import com.norreno.wintreasure.activity.WelfareOneActivity151112;
import com.norreno.wintreasure.activity.WithdrawNewActivity;
import com.norreno.wintreasure.adapter.WelfareListAdapter;
import com.norreno.wintreasure.entity.Homes;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.Welfares;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.view.CustomIndictor;
import com.norreno.wintreasure.view.HeadViewAction;
import com.norreno.wintreasure.view.ImageViewPager;
import com.norreno.wintreasure.view.PullToRefreshScrollViewFromUC;
import com.norreno.wintreasure.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements ImageViewPager.OnCurrentItemChangeListener,AdapterView.OnItemClickListener ,View.OnClickListener {
	
	NewTabActivity activity;
	LinearLayout linearLayout_grabwelfare,linearLayout_money,linearLayout_sweep;
	private ListView lv_home;
	private WelfareListAdapter adapter;  		//ListView适配器
	private CustomIndictor customIndictor;		//图片指示器  
	View views;    			//主界面  首页viewpager从 viewpage   title   listview
	ImageViewPager customViewPager;
	View headView;
	HeadViewAction headViewAction;
	RoundProgressBar roundProgressBar;
	TextView tv_refresh;
	List<Drawable> drawables = new ArrayList<>();      //图片应该不用
	private List<String> imageViewUrl = new ArrayList<>();//广告   图片   URI
	/**
	 * This list backs the adapter. GetDataTask swaps in a new List object, so onItemClick and
	 * onActivityResult index the list the latest adapter was built from.
	 */
	private List<Welfares> list = new ArrayList<>();//记录福利数据
	private SharedPreferences userSharedPreferences;   //sharepreference的引入
	private TextView text_money_home;
	PullToRefreshScrollViewFromUC pullToRefreshViewFromUC;
	 /**
	  * Status text shown in tv_refresh; infoData and refreshInfoData rewrite it before each
	  * request or refusal.
	  */
	 String refreshText = "刚刚刷新";  //刷新提示文字
	 
	 
	 

	// 在离开该页面的时候 暂停轮播   加载图片
	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner auto-loop while the page is hidden. The null check covers a pause that
		// happens before onCreateView has run.
		if(null != customViewPager)customViewPager.setLoop(false);
	}

	// 在回到该页面的时候 开始轮播    加载图片
	@Override
	public void onResume() {
		super.onResume();
		if(null != customViewPager)customViewPager.setLoop(true);
	}

	
	
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept in views and returned again when the fragment's view is
		// recreated, so setup and the first request happen only on the first call. onDestroyView
		// detaches the tree from its old parent so it can be attached again.
		if (views != null){
			return views;
		}
		adapter = new WelfareListAdapter(list, getActivity());
		customIndictor = new CustomIndictor();   //图标的指示器  
		views = inflater.inflate(R.layout.fragment_home_first, container, false);
		linearLayout_grabwelfare=(LinearLayout) views.findViewById(R.id.grab_welfare);
		linearLayout_sweep=(LinearLayout) views.findViewById(R.id.ll_sweep);
		linearLayout_money=(LinearLayout) views.findViewById(R.id.ll_money);
		linearLayout_grabwelfare.setOnClickListener(this);
		linearLayout_sweep.setOnClickListener(this);
		linearLayout_money.setOnClickListener(this);
		lv_home = (ListView) views.findViewById(R.id.lv);
		lv_home.setOnItemClickListener(this);
	    lv_home.setAdapter(adapter);
	    userSharedPreferences = getActivity().getSharedPreferences("users", Context.MODE_PRIVATE);
	    pullToRefreshViewFromUC = (PullToRefreshScrollViewFromUC)views.findViewById(R.id.refresh_scrollview);
		text_money_home = (TextView) views.findViewById(R.id.text_money_home);   //top_view
		customViewPager = (ImageViewPager) views.findViewById(R.id.cvp);  //viewpager
		
		customViewPager.setOnClickListener(this);
		
		
		// Places the indicator fragment into the R.id.ci container. Its item count is set later,
		// from the number of banner URLs, in GetDataTask.
		getFragmentManager().beginTransaction().replace(R.id.ci, customIndictor).commit();		
		
		customIndictor.setMark(R.drawable.ic_home_indictor_red, R.drawable.ic_home_indictor_white);  //viewpager的指示器

		customViewPager.setOnCurrentItemChangeListener(this); //监听器

		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.roundprogressbar, null);  //圆环头部引入
		
		roundProgressBar = (RoundProgressBar) headView  //圆环 节目状态条
				.findViewById(R.id.rpb);
		
		tv_refresh = (TextView) headView.findViewById(R.id.tvrefresh);  //圆环 文字
		headViewAction = new HeadViewAction(getActivity(), headView, 200) {// loadingHeight
		@Override
			public void headViewHeightChange(float height) {
				super.headViewHeightChange(height);
				// Header heights above 90 show the release hint. startRefresh uses the same
				// threshold to decide whether letting go loads data or just hides the header.
				if (height > 90) {
					tv_refresh.setText("放开刷新");
					tv_refresh.setVisibility(View.VISIBLE);
				} else {
					tv_refresh.setVisibility(View.INVISIBLE);
				}
				// The raw pull height is used directly as progress, truncated to an int.
				roundProgressBar.setProgress((int) height);
			}
			
			@Override
			public void startRefresh(int height) { //刷新
				if (height > 90) {
					refreshInfoData();
				} else {
					hide();
				}
			}
		};
		pullToRefreshViewFromUC.setHeadViewAction(headViewAction);
		infoData();
		return views;
	}
	
	private void infoData() {         //首页广告和资讯（福利列表）
		String tokens = WinTreasureApplication.getTokens();
		String username = WinTreasureApplication.getUsername();
		// A null or empty token means no session, so the login screen is opened and the hosting
		// activity is finished instead of loading.
		if (tokens != null && !tokens.equals("")) {
			refreshText = "正在加载中";
			tv_refresh.setText(refreshText);
			GetDataTask getDataTask = new GetDataTask();
			getDataTask.execute(username,tokens);
			// Saves the request time. refreshInfoData reads it to throttle pull refreshes.
			userSharedPreferences.edit().putLong("homerefreshtime", System.currentTimeMillis()).commit();
		}else{
			Intent homeintent=new Intent(getActivity(), LoginActivity.class);
			startActivity(homeintent);
			getActivity().finish();
		}
	}
	@Override
	public void onDestroyView() {	
		super.onDestroyView();
	    ViewGroup container = (ViewGroup)views.getParent();
	    container.removeView(views);   
	}
	@Override
	public void onCurrentItemChange(int position) {
		customIndictor.setCurrentItem(position);
	}
	private void refreshInfoData() {    //刷新数据
		String tokens = WinTreasureApplication.getTokens();
		String username = WinTreasureApplication.getUsername();
		if (tokens != null && !tokens.equals("")) {
			// Elapsed time since the saved request. With no saved value, the default of one day in
			// milliseconds is subtracted instead, which leaves a large difference and lets the
			// refresh through.
			long homerefreshtime = System.currentTimeMillis()					//获取刷新时间差
					- userSharedPreferences.getLong("homerefreshtime", 24*60*60*1000);
			if(homerefreshtime < 5000){
				// Remaining wait in whole seconds, with integer division rounding the elapsed part
				// down. For example, 1800 ms elapsed gives 5 - 1 = 4.
				refreshText = "刚刚更新过了,请"
						+ (5 -( homerefreshtime/1000))
						+ "秒后再试";
				tv_refresh.setText(refreshText);	
				// Both branches close the header after 500; only the second branch starts a
				// request and records the new time.
				headViewAction.refreshed(500);
			}else{
				refreshText = "正在加载中";
				tv_refresh.setText(refreshText);
				headViewAction.refreshed(500);
				GetDataTask getDataTask = new GetDataTask();
				getDataTask.execute(username,tokens);
				userSharedPreferences.edit()
						.putLong("homerefreshtime", System.currentTimeMillis())
						.commit();
			}
		}else{
			Intent homeintent=new Intent(getActivity(), LoginActivity.class);
			startActivity(homeintent);
			getActivity().finish();
		}
	}
	
	/***
	 * 加载数据
	 */
	private class GetDataTask extends AsyncTask<String, Void, OutCome<Homes>> {
		@Override
		protected OutCome<Homes> doInBackground(String... params) { // 在后台执行
			return DataUtil.getHomesData(params[0],
					params[1], getActivity());
		}
		@Override
		protected void onPostExecute(OutCome<Homes> result) { // 这方法要把数据绑定到listview上
			// A null result or a missing code is treated as a server failure. Any code other than
			// "succeed" is shown to the user as it is.
			if (result == null || result.getCode() == null) {
				ToastUtil.T("服务器繁忙，请稍后再试", getActivity());
			} else {
				if (result.getCode().equals("succeed")) {
					if (drawables.size() > 0 || imageViewUrl.size() > 0) {  //如果不为空就清空
						drawables.clear();
						imageViewUrl.clear();
					}
					Homes homes = result.getObject();
					// list now refers to a new object, so a fresh adapter is built on it; the
					// previous adapter still holds the old list.
					list = homes.getWelfares();
					//list列表
					adapter = new WelfareListAdapter(list, getActivity());
					lv_home.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					/** 设置余额 **/
					text_money_home.setText(homes.getMoney());
					/** 广告显示 **/
					imageViewUrl = homes.getTitleimg();
					// The indicator count and the pager images come from the same URL list, so
					// pager positions reported to onCurrentItemChange match indicator items.
					customIndictor.setItemCount(imageViewUrl.size());
					customViewPager.setAdapter(imageViewUrl);
				} else {
					ToastUtil.T(result.getCode(), getActivity());
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv:
			
			/********单个福利的点击**********/
			Intent intent = new Intent(getActivity(), WelfareOneActivity151112.class);
			// Passes the item at the tapped position under the "Welfare" extra; the position also
			// serves as the request code.
			intent.putExtra("Welfare", list.get(position));
			
			//以position作为请求码开启，返回时据此更新对应的条目
			startActivityForResult(intent, position);
			break;
		default: 
			break;
		} 
	}
	
	
	
	/*
	 * 从单个福利的activity返回，用返回的福利替换对应位置的条目
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For resultCode 0, the returned Welfares replaces the entry at index requestCode, so the
		// list keeps its order.
		if(resultCode == 0){
			list.remove(requestCode);
			list.add(requestCode, (Welfares)data.getExtras().get("Welfare"));
	}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grab_welfare:
			Intent intents = new Intent(getActivity(), WelfareListActivity151112.class);
			startActivity(intents);
			break;
		case R.id.ll_sweep:   //调用main中的二维码信息
			// Scanning is delegated to the host activity, which must be a NewTabActivity for this
			// cast to succeed.
			activity = (NewTabActivity) getActivity();
			activity.sweepCode();
			break;
		case R.id.ll_money:
			Intent income_detailintent =new Intent(getActivity(),WithdrawNewActivity.class);
			startActivity(income_detailintent);
		default:
			break;
		}
		
	}
}
