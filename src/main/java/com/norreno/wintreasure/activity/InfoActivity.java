/*
 * Lets the user view and edit nickname, gender and birthday; the phone number comes from the users
 * preferences under usernum. Every onResume shows a progress dialog and runs getInfoSetting. That
 * task posts phone, token and mode see to the user-info endpoint, fills the fields from the first
 * object of the returned Context array, and records those values as the baseline the back button
 * compares against. Saving validates input and calls DataUtil.setInfo on a plain thread, which
 * reports back through handler with what 1001 so the UI work runs on the main thread.
 * DatePickerFragment writes the chosen date straight into this activity's birthdayStr and birthday
 * field.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//设置->设置个人信息
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public class InfoActivity extends Activity implements OnClickListener {

	private EditText text_link_name;// 昵称
	private TextView text_link_phone;// 电话
	private TextView info_gender;
	private TextView text_birthday;
	private Button btn_set, back_btn;
	private TextView title_names;
	private SharedPreferences userSharedPreferences;
	private ProgressDialog progressDialog;
	// 性别
	private String genderStr = "男";
	// 生日
	private String birthdayStr = "";
	// 判断修改数据
	private String textname = "", textdate = "", textsex = "";
	// Runs on the main thread and first closes the progress dialog for every message. A 1001
	// message carries the save reply: 设置成功 toasts and finishes, any other non-empty text only
	// toasts, and an empty message just closes the dialog. A 1021 message carries a profile JSON
	// array and fills the fields as getInfoSetting does, but does not update the baselines.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeDia();
			String result = (String) msg.obj;
			if (msg.what == 1001) {
				System.out.println(result);
				if (result != null && !result.equals("")) {
					if (result.equals("设置成功")) {
						ToastUtil.T(result, InfoActivity.this);
						finish();
					} else {
						ToastUtil.T(result, InfoActivity.this);
					}
				}
			} else if (msg.what == 1021) {
				System.out.println(result);
				JSONObject json;
				try {
					// Only the first element of the array is read; a parse failure is printed and
					// leaves the fields as they were.
					json = (JSONObject) new JSONArray(result).get(0);
					if (json.optString("userNickName") != null
							&& !json.optString("userNickName").equals("")) {
						text_link_name.setText(json.optString("userNickName"));
					}
					if (json.optString("userSex").equals("1")) {
						Log.i("nan", "nan");
						info_gender.setText("男");
					} else if (json.optString("userSex").equals("2")) {
						Log.i("nv", "nv");
						info_gender.setText("女");
					} else {
						info_gender.setText("男");
					}
					if (json.optString("userBirthday") != null
							&& !json.optString("userBirthday").equals("")
							&& !json.optString("userBirthday").equals(
									"1900-01-01")) {
						text_birthday.setText(json.optString("userBirthday"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info);
		// initView reads usernum from this private users file, so the file has to be opened before
		// initView runs.
		userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
		initView();
		WinTreasureApplication.getInstance().addActivity(this);
	}

	public void showDia() {
		progressDialog = new ProgressDialog(InfoActivity.this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void closeDia() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile is fetched on every resume, not only on create, so the fields are refilled
		// from the server each time the activity comes back to the front.
		if (Connection.isNetworkAvailable(InfoActivity.this).equals(
				WinTreasureConstants.NETWORK_CONNECT)) {
			showDia();
			String tokens = WinTreasureApplication.getTokens();
			String username = WinTreasureApplication.getUsername();
			new getInfoSetting().execute(username, tokens);
		} else {
			ToastUtil.T("网络连接失败，请检查网络", InfoActivity.this);
		}
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		title_names = (TextView) findViewById(R.id.title_names);
		title_names.setText("设置信息");
		text_link_name = (EditText) findViewById(R.id.text_link_name);
		info_gender = (TextView) findViewById(R.id.info_gender);
		text_birthday = (TextView) findViewById(R.id.text_birthday);
		btn_set = (Button) findViewById(R.id.btn_set);
		text_link_phone = (TextView) findViewById(R.id.text_link_phone);
		String usernames = userSharedPreferences.getString("usernum", "");
		// 电话号码
		text_link_phone.setText(usernames);
		back_btn.setVisibility(View.VISIBLE);
		info_gender.setOnClickListener(this);
		text_birthday.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_gender:// 性别
			new AlertDialog.Builder(InfoActivity.this)
					.setTitle("请选择性别")
					.setPositiveButton("男", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							genderStr = "男";
							info_gender.setText("男");
						}
					})
					.setNegativeButton("女", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							genderStr = "女";
							info_gender.setText("女");
						}
					}).show();
			break;
		case R.id.text_birthday:// 出生年月
			DatePickerFragment datePicker = new DatePickerFragment();
			datePicker.show(getFragmentManager(), "datePicker");
			Log.i("text_birthday.getText().toString();", text_birthday
					.getText().toString());
			break;
		case R.id.btn_set:
			final String linkName = text_link_name.getText().toString().trim();
			// Length is checked on the trimmed nickname before the empty checks; a 9-character
			// nickname stops here with a toast.
			if (linkName.length()>8) {
				ToastUtil.T("输入昵称过长", InfoActivity.this);
				return;
			}
			// The birthday sent is whatever the field shows, so a date loaded from the server is
			// resent unchanged.
			birthdayStr = text_birthday.getText().toString().trim();
			if (linkName == null || linkName.equals("")) {
				ToastUtil.T("昵称不能为空", InfoActivity.this);
			} else if (birthdayStr == null || birthdayStr.equals("")) {
				ToastUtil.T("生日不能为空", InfoActivity.this);
			} else {
				if (Connection.isNetworkAvailable(InfoActivity.this).equals(
						WinTreasureConstants.NETWORK_CONNECT)) {
					showDia();
					new Thread() {
						public void run() {
							// Gender codes: 男 is 1, 女 is 2, anything else is 0; the profile load
							// reads the same 1 and 2.
							String genderreq = "0";
							// 性别对应值
							if (genderStr.equals("男")) {
								genderreq = "1";
							} else if (genderStr.equals("女")) {
								genderreq = "2";
							}
							String tokens = WinTreasureApplication.getTokens();
							String username = WinTreasureApplication.getUsername();
							String result = DataUtil.setInfo(
											InfoActivity.this, username, tokens,
											linkName, genderreq, birthdayStr);
							// A non-empty reply is posted with its text; any other reply still
							// posts, so that the handler closes the progress dialog.
							if (result != null && !result.equals("")) {
								Message message = new Message();
								message.what = 1001;
								message.obj = result;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(1001);
							}
						};
					}.start();
				} else {
					ToastUtil.T("网络连接失败，请检查网络", InfoActivity.this);
				}
			}
			break;
		case R.id.back_btn:
			// Compares the fields with the values recorded by the last profile load. When nothing
			// has changed, the baselines are cleared and the screen closes; otherwise the user is
			// asked whether to drop the edits.
			if (textname.equals(text_link_name.getText().toString())
					&& textsex.equals(info_gender.getText().toString())
					&& textdate.equals(text_birthday.getText().toString())) {
				textname = "";
				textdate = "";
				textsex = "";
				finish();
				break;
			}
			//提示修改，是否放弃
			new AlertDialog.Builder(InfoActivity.this)
					.setTitle("是否放弃对个人信息的修改？")
					.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							finish();
						}
					})
					.setNegativeButton("继续修改",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	// 查询设置信息
	private class getInfoSetting extends AsyncTask<String, Long, String> {
		@Override
		protected String doInBackground(String... parms) {
			try {
				// params[0] is the username, sent as UserPhone and also passed to processRequset.
				// The reply's Context field is returned as a string, and any JSON error yields
				// null, which onPostExecute treats like an empty reply.
				return new JSONObject(DataUtil.processRequset("http://api.appserver.example/Api/Account/UserInfo",
						new JSONObject().put("UserPhone", parms[0]).put("Token", parms[1]).put("Mode", "see").toString(),
						InfoActivity.this, parms[0])).getString("Context");
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			if (result != null && !result.equals("")) {
				JSONObject json;
				try {
					// Only the first object of the array is used. A non-empty nickname, gender 1
					// or 2, or a birthday other than empty or 1900-01-01 is shown and stored as
					// the back-button baseline; 1900-01-01 counts as no birthday.
					json = (JSONObject) new JSONArray(result).get(0);
					if (json.optString("userNickName") != null
							&& !json.optString("userNickName").equals("")) {
						text_link_name.setText(json.optString("userNickName"));
						textname = json.optString("userNickName");
					}
					if (json.optString("userSex").equals("1")) {
						Log.i("nan", "nan");
						info_gender.setText("男");
						textsex = "男";
					} else if (json.optString("userSex").equals("2")) {
						Log.i("nv", "nv");
						info_gender.setText("女");
						textsex = "女";
					} else {
						// An unknown gender code shows 男 but leaves textsex unchanged.
						info_gender.setText("男");
					}
					// A save without picking again sends the gender shown.
					genderStr = info_gender.getText().toString();
					if (json.optString("userBirthday") != null
							&& !json.optString("userBirthday").equals("")
							&& !json.optString("userBirthday").equals(
									"1900-01-01")) {
						text_birthday.setText(json.optString("userBirthday"));
						textdate = json.optString("userBirthday");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Date dialog that opens on today's date and writes its pick into the hosting activity; it
	// casts getActivity to InfoActivity, so it works only when shown from there.
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		int year;
		int month;
		int day;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		/**
		 * DatePicker months are zero-based, so one is added, then month and day are zero-padded to
		 * two digits: month index 2 and day 5 become 03 and 05, giving year-03-05. The result goes
		 * into birthdayStr and the birthday field, which save reads back.
		 */
		public void onDateSet(DatePicker view, int years, int months, int days) {
			months++;
			Log.i("months",months+"");
			String monStr = months + "";
			String dayStr = days + "";
			if (months < 10) {
				monStr = "0" + months;
			}
			if (days < 10) {
				dayStr = "0" + days;
			}
			Log.d("OnDateSet", "select year:" + years + ";months:" + monStr
					+ ";day:" + dayStr);
			InfoActivity activity = (InfoActivity) getActivity();
			activity.birthdayStr = years + "-" + monStr + "-" + dayStr;
			activity.text_birthday.setText(activity.birthdayStr);
		}
	}
}
