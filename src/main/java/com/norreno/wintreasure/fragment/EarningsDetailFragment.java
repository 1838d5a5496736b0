/*
 * Shows the account amounts screen. onCreateView inflates the layout, and initview binds three
 * amount labels and seven clickable views, registering the fragment as their one click listener.
 * initdata then starts a background ObtainMoney request, but only when the network check reports a
 * connection. The task fetches a list of strings off the main thread and writes three of its
 * entries into the amount labels back on the main thread. Each click opens one activity, chosen by
 * the clicked view's id.
 */
package com.norreno.wintreasure.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.RechargeActivity;
import com.norreno.wintreasure.activity.WithdrawNewActivity;
import com.norreno.wintreasure.activity.shouyi.ChongzhiListActivity;
import com.norreno.wintreasure.activity.shouyi.HuoDongListActivity;
import com.norreno.wintreasure.activity.shouyi.ShaoMaListActivity;
import com.norreno.wintreasure.activity.shouyi.TixianListActivity;
import com.norreno.wintreasure.activity.shouyi.XianJinlListActivity;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EarningsDetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * These view references are filled by initview and stay null until onCreateView has run.
	 * onClick and ObtainMoney.onPostExecute both rely on initview having completed first.
	 */
	private TextView earnings_tixian;
	private TextView earnings_chonghuafei;
	private TextView detail_shouru_num;
	private TextView detail_yue_num;
	private TextView detail_take_num;
	private TextView title_names;
	private RelativeLayout earnings_detail_tixian;
	private RelativeLayout earnings_detail_chongzhi;
	private RelativeLayout earnings_huodong;
	private RelativeLayout earnings_scan;
	private RelativeLayout earnings_xianjin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_earnings_detail, container,false);
		initview(view);	
		// initview must run before initdata, because the task started here writes into the amount
		// labels when it finishes.
		initdata();
		return view;
	}
	
	private void initdata() {
		//获取网络连接状态
		if(Connection.isNetworkAvailable(WinTreasureApplication.getInstance().getApplicationContext()).
				equals(WinTreasureConstants.NETWORK_CONNECT)){
			String tokens = WinTreasureApplication.getTokens();
			String username = WinTreasureApplication.getUsername();
			// Argument order matters: doInBackground reads the username from params[0] and the
			// token from params[1].
			new ObtainMoney().execute(username,tokens);	
		} else{		
		    // When offline no request is made, so the amount labels keep whatever text the layout
		    // gives them.
		    ToastUtil.T("网络连接失败，请检查网络", WinTreasureApplication.getInstance().getApplicationContext());
		}
		
	}

	private void initview(View view) {
		//充话费功能
		earnings_chonghuafei=(TextView) view.findViewById(R.id.earnings_chonghuafei);
		earnings_tixian=(TextView) view.findViewById(R.id.earnings_tixian);
		detail_shouru_num=(TextView) view.findViewById(R.id.detail_shouru_num);
		detail_yue_num=(TextView) view.findViewById(R.id.detail_yue_num);
		detail_take_num=(TextView) view.findViewById(R.id.detail_take_num);
		title_names=(TextView) view.findViewById(R.id.title_names);
		earnings_detail_tixian=(RelativeLayout) view.findViewById(R.id.earnings_detail_tixian);
		earnings_detail_chongzhi=(RelativeLayout) view.findViewById(R.id.earnings_detail_chongzhi);
		earnings_huodong=(RelativeLayout) view.findViewById(R.id.earnings_huodong);
		earnings_scan=(RelativeLayout) view.findViewById(R.id.earnings_scan);
		earnings_xianjin=(RelativeLayout) view.findViewById(R.id.earnings_xianjin);
		title_names.setText("收益");
		
		earnings_chonghuafei.setOnClickListener(this);
		earnings_tixian.setOnClickListener(this);		
		earnings_detail_tixian.setOnClickListener(this);
		earnings_detail_chongzhi.setOnClickListener(this);
		earnings_huodong.setOnClickListener(this);
		earnings_scan.setOnClickListener(this);
		earnings_xianjin.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any id not listed falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.earnings_tixian:
			Intent withdrawintent=new Intent(getActivity(), WithdrawNewActivity.class);
			startActivity(withdrawintent);
			break;
		case R.id.earnings_chonghuafei:
			Intent chongintent=new Intent(getActivity(), RechargeActivity.class);
			startActivity(chongintent);
			break;
		case R.id.earnings_xianjin:
			Intent xianjinintent=new Intent(getActivity(), XianJinlListActivity.class);
			startActivity(xianjinintent);
			break;
		case R.id.earnings_detail_tixian:
			Intent tixianintent=new Intent(getActivity(), TixianListActivity.class);
			startActivity(tixianintent);
			break;
		case R.id.earnings_detail_chongzhi:
			Intent chongzhiintent=new Intent(getActivity(), ChongzhiListActivity.class);
			startActivity(chongzhiintent);
			break;
		case R.id.earnings_huodong:
			Intent huodongintent=new Intent(getActivity(), HuoDongListActivity.class);
			startActivity(huodongintent);
			break;
		case R.id.earnings_scan:      //扫码的清单  ShaoMaListActivity
			Intent scanintent =new Intent(getActivity(),ShaoMaListActivity.class);
			startActivity(scanintent);
			break;
		default:
			break;
		}
	}
	/***
	 * 获取账户收入金额，账户余额，提现金额
	 * */
	private class ObtainMoney extends AsyncTask<String, Long, List<String>> {
		@Override
		protected List<String> doInBackground(String... params) {
			// Runs on a worker thread and passes the current activity through to
			// DataUtil.obtainMoney.
			return DataUtil.obtainMoney(params[0],params[1],getActivity());
		}
		@Override
		protected void onPostExecute(List<String> result) {
			if(result != null){
				// A result with fewer than three elements leaves all three amount fields unchanged.
				if(result.size()>2){
					// The entries map out of order: element 1 goes to detail_shouru_num, element 0
					// to detail_yue_num and element 2 to detail_take_num. For a result of
					// ["5","20","3"], the three labels read ￥20, ￥5 and ￥3 in that order.
					detail_shouru_num.setText("￥"+result.get(1).toString());
					detail_yue_num.setText("￥"+result.get(0).toString());
					detail_take_num.setText("￥"+result.get(2).toString());
				}
				
			}else{
				detail_shouru_num.setText("￥"+result);
				detail_yue_num.setText("￥"+result);
				detail_take_num.setText("￥"+result);
			}
					
		}
	}
}
