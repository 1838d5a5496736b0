/*
 * Shows the "my account" page: avatar, nickname, user number and rows that open other screens. The
 * inflated view is cached in a field, so onCreateView builds it and runs setup only once, and
 * onDestroyView detaches it so it can be attached again. The nickname and number come from
 * SharedPreferences. The avatar URL is fetched by a background task that shows the image, or a
 * default icon when the result is null. onClick maps each row id to the activity it opens.
 */
package com.norreno.wintreasure.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.AddressListActivity;
import com.norreno.wintreasure.activity.MyInfoActivity;
import com.norreno.wintreasure.activity.RBoundsActivity;
import com.norreno.wintreasure.activity.SettingActivity;
import com.norreno.wintreasure.activity.UpdataPWActivity;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyInfoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept across view re-creation, so later onCreateView calls return it unchanged and skip
	 * setup.
	 */
	private View view;
	private ImageView iv_touxiang;
	private TextView title_names;
	private LinearLayout rel_address;
	private LinearLayout rel_mybandcard;
	private LinearLayout rel_setting; // 设置
	private LinearLayout rel_updatepassword;
	private TextView tv_name;
	private TextView tv_num;
	/**
	 * Set from the application in getMyData; initData shows a separate local value read from
	 * preferences.
	 */
	private String usernum;
	private LinearLayout ll_info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view != null) {
			return view;
		} else {
			// Inflated without a parent, so the same view can later be added to whichever
			// container hosts it.
			view = inflater.inflate(R.layout.frag_myinfo, null);
			/** 初始化组件 **/
			initView();
			/** 获取数据 **/
			getMyData();
			/** 初始化数据 **/
			initData();
			/** 设置类监听试图 **/
			setClickListener();
			return view;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the cached view from its old container. Returning it again while it still has a
		// parent would make adding it throw IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		parent.removeView(view);

	}

	/**
	 * 功能描述：初始化数据
	 * 
	 * @param 无
	 * @return 无
	 **/
	private void initData() {
		title_names.setText("我的");
		/** 读取昵称 **/
		SharedPreferences userInfo = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// Two preference files are read: "users" for the number, shown as "" if absent, and
		// "userInfo" for the name, shown as "昵称" if absent.
		SharedPreferences userSharedPreferences = getActivity()
				.getSharedPreferences("users", Context.MODE_PRIVATE);
		String usernum = userSharedPreferences.getString("usernum", "");
		tv_num.setText(usernum);

		tv_name.setText(userInfo.getString("name", "昵称"));
	}

	/**
	 * 功能描述：设置点击监听
	 **/
	private void setClickListener() {
		// All five rows share this fragment's onClick, which tells them apart by view id.
		rel_address.setOnClickListener(this);
		rel_mybandcard.setOnClickListener(this);
		rel_setting.setOnClickListener(this);
		rel_updatepassword.setOnClickListener(this);

		ll_info.setOnClickListener(this);

	}

	/**
	 * 功能描述：获取数据
	 * 
	 * @param 无
	 * @return 无
	 **/
	private void getMyData() {
		// When offline a toast is shown and the avatar keeps whatever image the layout gives it.
		if (Connection.isNetworkAvailable(getActivity()).equals(
				WinTreasureConstants.NETWORK_CONNECT)) {
			String tokens = WinTreasureApplication.getTokens();
			usernum = WinTreasureApplication.getUsername();

			// The order must match doInBackground: params[0] is the user number and params[1] the
			// token.
			new getMessage().execute(usernum, tokens);
		} else {
			ToastUtil.T("网络未连接，请检查网络", getActivity());
		}

	}

	/**
	 * 功能描述：初始化组件
	 * 
	 * @param 无
	 * @return 无
	 **/
	private void initView() {

		iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);

		rel_address = (LinearLayout) view.findViewById(R.id.rel_address);
		rel_mybandcard = (LinearLayout) view.findViewById(R.id.rel_mybandcard);

		title_names = (TextView) view.findViewById(R.id.title_names);

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_num = (TextView) view.findViewById(R.id.usernum);

		rel_setting = (LinearLayout) view.findViewById(R.id.rel_setting);
		rel_updatepassword = (LinearLayout) view
				.findViewById(R.id.rel_updatepassword);

		ll_info = (LinearLayout) view.findViewById(R.id.ll_info);

	}

	@Override
	public void onClick(View v) {
		
		// Each branch opens its screen with an intent that carries no extras; unknown ids do
		// nothing.
		switch (v.getId()) {

		case R.id.ll_info:
			Intent intent1 = new Intent(getActivity(),MyInfoActivity.class);
			startActivity(intent1);
			break;

		
			
		case R.id.rel_address:// 我的地址
			
			Intent intent2 = new Intent(getActivity(), AddressListActivity.class);
			startActivity(intent2);
			break;

		case R.id.rel_mybandcard: // 我的银行卡
			Intent intent3 = new Intent(getActivity(), RBoundsActivity.class);
			startActivity(intent3);
			break;

		case R.id.rel_updatepassword: // 修改密码
			Intent intent4 = new Intent(getActivity(), UpdataPWActivity.class);
			startActivity(intent4);
			break;

		case R.id.rel_setting: // 设置
			Intent intent5 = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent5);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns an avatar image address string, or null, from DataUtil.getImage.
	 */
	public class getMessage extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			return DataUtil
					.getImage(params[0], params[1], getActivity());
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-null address is loaded into the avatar by the shared application ImageLoader;
			// null falls back to the bundled user icon.
			if (result != null) {

				ImageLoader imageLoader = WinTreasureApplication.getImageLoder();
				imageLoader.displayImage(result,
						iv_touxiang);

			} else {
				iv_touxiang.setImageResource(R.drawable.ic_usercenter_usericon);

			}
		}
	}

}
