/*
 * Shows the outcome of one scanned code and lets the user claim a prize. onCreate binds the views,
 * then initData reads the scan text from the launching intent. A link with the scan-service prefix
 * is sent to the server through getScanCode; any other link or plain text is shown in the web
 * panel. getScanCode's onPostExecute picks one of three panels and fills iswinner, ismoney,
 * mAbout, mUnit, mimgurl and scanCodeID, which onClick later reads to build the prize dialog.
 * Claiming sends addressId, picked through AddressListActivity and onActivityResult, together with
 * scannumber via getAdScanCode.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.shouyi.ShaoMaActivity;
import com.norreno.wintreasure.entity.Address;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖界面
 * 
 */
public class JackpotActivity extends Activity implements OnClickListener {

	/** 返回按钮 **/
	private Button back_btn;
	/** 返回按钮父控件 **/
	private LinearLayout back_btn_lin;
	/** 标题内容 **/
	private TextView title_names;
	/** 中奖未领取的时候的按钮 **/
	private Button jackpot_detail_button;
	/** 未中奖按钮 **/
	private Button jackpot_not_button;
	/** 打开网页按钮 **/
	private Button jackpot_web_button;
	/** 领取地址显示 **/
	private TextView jackpot_address;
	/** 领奖按钮 **/
	private Button jackpot_award;
	/** 产品提示信息 **/
	private TextView jackpot_detail;
	/** 中奖状态图片 **/
	private ImageView jackpot_detail_aboutimg;
	/** 未中奖状态图片 **/
	private ImageView jackpot_not_about;
	/** 添加领取界面的条目布局外部父控件 **/
	private LinearLayout jackpot_detail_lin;
	/** 未中奖界面的条目布局 **/
	private RelativeLayout jackpot_not_lin;
	/** 添加领取界面的条目布局内部父控件 **/
	private LinearLayout jackpot_shiwutext_lin;
	/** 背景bitmap **/
	private Bitmap mBgBitmap = null;
	/** 实物图片bitmap **/
	private Bitmap mgshiwuBitmap = null;
	/** 返回的扫码结果 **/
	private String scanresult;
	/** 扫码结果从url中剥离出来的意义不明的数字 **/
	private String scannumber;
	/** 地址的id,添加货物获取地址传给的 **/
	private String addressId = "";
	/** 判断返回的结果是否中奖，默认中奖 **/
	private String iswinner = "win";
	/** 奖品单位 **/
	private String mUnit = "";
	/** 奖品信息 **/
	private String mAbout = "";
	/** 奖品类型标记（现金为"200"） **/
	private String ismoney = "";
	/**
	 * Prize image URL taken from Message.ImageUrl for code "200200". The prize dialog loads it
	 * with the application's ImageLoader; it stays empty for every other code.
	 */
	private String mimgurl = "";
	/** 扫码领奖需要的ID **/
	protected String scanCodeID;
	/** 网页结果外部父控件 **/
	private RelativeLayout jackpot_web_lin;
	/** 扫码扫到网页的详情信息 **/
	private TextView jackpot_web_about;
	/** 加载dialog **/
	private ProgressDialog progressDialog;
	/**
	 * Private "users" preferences; onStart reads "usernum" from them to decide whether the screen
	 * may stay open.
	 */
	private SharedPreferences userSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标题栏的消失
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setContentView must come after requestWindowFeature, which throws once content is set.
		// init must then run before initData, because initData changes panel visibility and may
		// start the server query.
		setContentView(R.layout.activity_jackpot);
		userSharedPreferences = getSharedPreferences("users",
				Activity.MODE_PRIVATE);
		init();
		initData();
		WinTreasureApplication.getInstance().addActivity(JackpotActivity.this);

	}

	/**
	 * 显示dialog
	 */
	public void showDia() {
		// A new dialog is created on each call and replaces the reference. It is not cancelable,
		// so only closeDia, called from each task's onPostExecute, removes it.
		progressDialog = new ProgressDialog(JackpotActivity.this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭dialog
	 */
	public void closeDia() {
		// The guard lets closeDia run even when showDia was never called or the dialog is already
		// gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Example: a result with the scan-service prefix ending in "?c=12,34" gives transcode "1234",
	 * the text after the first '=' with commas stripped. That value becomes scannumber and is
	 * queried with the constant scan type "1". If there is no '=', indexOf gives -1 and the whole
	 * string is kept.
	 */
	private void initData() {
		Intent intent = getIntent();
		// Requires the "result" extra to be present, since the code below calls methods on it
		// without a null check.
		scanresult = intent.getStringExtra("result");
		Log.i("scanresult", scanresult);

		String transcode = "";
		String transscancode = "1";
		if (scanresult.startsWith("http://") || scanresult.startsWith("https://")) {

			if (scanresult.startsWith("http://s.ttomg.com")) {

				transcode = scanresult.substring(scanresult.indexOf("=") + 1,
						scanresult.length());
				transcode = transcode.replace(",", "");
				scannumber = transcode;
				String token = WinTreasureApplication.getTokens();
				String useraccount = WinTreasureApplication.getUsername();
				// 访问服务器
				if (Connection.isNetworkAvailable(JackpotActivity.this).equals(
						WinTreasureConstants.NETWORK_CONNECT)) {
					// The progress dialog is shown only when the request really starts, so the
					// offline branch has nothing to close.
					showDia();
					// Arguments are passed in the order ScanCode takes after the context: account,
					// token, code, scan type.
					new getScanCode().execute(useraccount, token, transcode,
							transscancode);
				} else {
					ToastUtil
							.T("网络连接失败，请检查网络", JackpotActivity.this);
				}
			} else {
				// For any other link, scannumber gets the empty transcode, and the web panel shows
				// the link with a button that opens it.
				scannumber = transcode;
				if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
					mBgBitmap.recycle();
					mBgBitmap = null;
				}
				if (mgshiwuBitmap != null && !mgshiwuBitmap.isRecycled()) {
					mgshiwuBitmap.recycle();
					mgshiwuBitmap = null;
				}
				jackpot_detail_lin.setVisibility(View.GONE);
				jackpot_not_lin.setVisibility(View.GONE);
				jackpot_web_lin.setVisibility(View.VISIBLE);
				jackpot_web_about.setText(scanresult);
				jackpot_web_button.setVisibility(View.VISIBLE);
			}

		} else {
			// Text that is not a link is only displayed: the web panel is shown with its open
			// button hidden, since there is nothing to open.
			if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
				mBgBitmap.recycle();
				mBgBitmap = null;
			}
			if (mgshiwuBitmap != null && !mgshiwuBitmap.isRecycled()) {
				mgshiwuBitmap.recycle();
				mgshiwuBitmap = null;
			}
			jackpot_detail_lin.setVisibility(View.GONE);
			jackpot_not_lin.setVisibility(View.GONE);
			jackpot_web_lin.setVisibility(View.VISIBLE);
			jackpot_web_about.setText(scanresult);
			jackpot_web_button.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds every view and routes all clickable ones to this activity's onClick. The panel fields
	 * must be set here before initData or onPostExecute touch them.
	 */
	private void init() {
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		jackpot_award = (Button) findViewById(R.id.jackpot_award);
		jackpot_address = (TextView) findViewById(R.id.jackpot_address);
		jackpot_detail = (TextView) findViewById(R.id.jackpot_detail);
		jackpot_not_button = (Button) findViewById(R.id.jackpot_not_button);
		jackpot_detail_button = (Button) findViewById(R.id.jackpot_detail_button);
		jackpot_detail_aboutimg = (ImageView) findViewById(R.id.jackpot_detail_aboutimg);
		jackpot_not_about = (ImageView) findViewById(R.id.jackpot_not_about);
		jackpot_not_lin = (RelativeLayout) findViewById(R.id.jackpot_not_lin);
		jackpot_detail_lin = (LinearLayout) findViewById(R.id.jackpot_detail_lin);
		jackpot_shiwutext_lin = (LinearLayout) findViewById(R.id.jackpot_shiwutext_lin);
		jackpot_web_button = (Button) findViewById(R.id.jackpot_web_button);
		jackpot_web_about = (TextView) findViewById(R.id.jackpot_web_about);
		jackpot_web_lin = (RelativeLayout) findViewById(R.id.jackpot_web_lin);

		title_names.setText("领奖");
		back_btn.setVisibility(View.VISIBLE);

		jackpot_detail_button.setOnClickListener(this);
		jackpot_not_button.setOnClickListener(this);
		jackpot_address.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		jackpot_award.setOnClickListener(this);
		jackpot_shiwutext_lin.setOnClickListener(this);
		jackpot_web_button.setOnClickListener(this);

	}

	/**
	 * Closes the screen when no "usernum" is stored. super.onStart is still called afterwards,
	 * because the framework requires it even on a finishing activity.
	 */
	@Override
	protected void onStart() {
		String usernum = userSharedPreferences.getString("usernum", null);
		if (usernum == null) {
			this.finish();
		}

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Finishes when DataUtil.isTokenChanged returns true. This runs on every resume, including
		// the return from the address list.
		if (DataUtil.isTokenChanged(JackpotActivity.this)) {
			this.finish();
		}

	}

	/**
	 * Dispatches on view id. The detail button reads the state left by getScanCode, so its
	 * behaviour depends on the last server reply.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jackpot_detail_button:
			// iswinner starts as "win" and changes only when a not-won or repeated-scan code
			// arrives. ismoney "200" selects the cash dialog, while "200200" or the initial empty
			// string fall through to the physical-prize dialog.
			if (iswinner.equals("win")) {

				if (ismoney.equals("200")) {
					AlertDialog dlg = new AlertDialog.Builder(
							JackpotActivity.this).create();
					// show() runs before setContentView because AlertDialog installs its own
					// layout when first shown, which would replace a layout set earlier.
					dlg.show();
					Window window = dlg.getWindow();

					window.setContentView(R.layout.jackpot_money_dialog);
					TextView text_money = (TextView) window
							.findViewById(R.id.dialog_money_text);
					// Example: mAbout "5", taken from WinMoneyed, gives the text "现金 5".
					text_money.setText("现金 " + mAbout);

					Button chong = (Button) window
							.findViewById(R.id.dialog_chong_btn);
					chong.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the recharge screen while this screen and the dialog stay
							// open.
							Intent chongintent = new Intent(
									JackpotActivity.this, RechargeActivity.class);
							startActivity(chongintent);

						}
					});

					Button money = (Button) window
							.findViewById(R.id.dialog_money_btn);
					money.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							JackpotActivity.this.finish();
						}
					});
				} else {
					AlertDialog dlg = new AlertDialog.Builder(
							JackpotActivity.this).create();
					dlg.show();
					Window window = dlg.getWindow();
					ImageLoader imageLoader = WinTreasureApplication
							.getImageLoder();
					window.setContentView(R.layout.jackpot_detail_dialog);
					ImageView jackpot_detail_img = (ImageView) window
							.findViewById(R.id.jackpot_detail_img);
					TextView text_detail = (TextView) window
							.findViewById(R.id.dialog_detail_text);

					// mimgurl is empty unless code "200200" supplied an ImageUrl.
					imageLoader.displayImage(mimgurl, jackpot_detail_img);
					// Example: Name "cup" and Unit "pcs" yield "cup  X1pcs"; the quantity is
					// always written as one.
					text_detail.setText(mAbout + "  X1" + mUnit);

					Button detail = (Button) window
							.findViewById(R.id.dialog_detail_btn);
					detail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// finish() only marks the activity to close, so the startActivity
							// below still runs. ShaoMaActivity receives PhyScanCodeId as "id",
							// which is null if no Message was parsed.
							JackpotActivity.this.finish();

							Intent moreintent = new Intent(
									JackpotActivity.this, ShaoMaActivity.class);
							moreintent.putExtra("id", scanCodeID);
							startActivity(moreintent);

						}
					});
				}
			} else {
				// A reply that set iswinner to "nowin" turns the same button into a link to the
				// welfare list, and this screen closes.
				Intent moreintent = new Intent(this,
						WelfareListActivity151112.class);
				startActivity(moreintent);
				finish();
			}

			break;
		case R.id.jackpot_not_button:

			Intent moreintent = new Intent(this,
					WelfareListActivity151112.class);
			startActivity(moreintent);
			finish();

			break;
		case R.id.jackpot_web_button:
			// Only reachable when the web button is visible, which initData arranges only for
			// links without the scan-service prefix.
			Uri uri = Uri.parse(scanresult);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.jackpot_award:

			// Claims with whatever addressId holds; it stays "" until an address is picked from
			// the list.
			if (Connection.isNetworkAvailable(JackpotActivity.this).equals(
					WinTreasureConstants.NETWORK_CONNECT)) {
				String token = WinTreasureApplication.getTokens();
				String useraccount = WinTreasureApplication.getUsername();
				showDia();
				// On a screen that did not come from a server query, scannumber is null or "".
				new getAdScanCode().execute(useraccount, token, addressId,
						scannumber);
			} else {
				ToastUtil
						.T("网络连接失败，请检查网络", JackpotActivity.this);

			}
			break;
		case R.id.jackpot_shiwutext_lin:
		case R.id.jackpot_address:
			Intent goodsadressIntent = new Intent();
			goodsadressIntent.setClass(JackpotActivity.this,
					AddressListActivity.class);
			goodsadressIntent.putExtra("jackpotaddress", "jackpotaddress");
			// Request code 1 is sent, but onActivityResult checks only the result code.
			startActivityForResult(goodsadressIntent, 1);
			break;
		case R.id.back_btn:
		case R.id.back_btn_lin:
			finish();
			break;
		}
	}

	/****
	 * 
	 * 接收地址列表返回的地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AddressListActivity returns result code 1 with a Bundle "address" holding the Address.
		// Any other result code leaves the current address unchanged.
		if (resultCode == 1 && data != null) {
			// Assumes the bundle and its Address are present whenever result code 1 comes back.
			Address address = (Address) data.getBundleExtra("address").getSerializable("address");
			// The id is kept as text for the claim request, e.g. id 12 becomes "12".
			addressId = address.getId() + "";
			// The displayed address is province, city, area and street joined with no separator.
			jackpot_address.setText(address.getProvince() + address.getCity() + address.getArea() + address.getStreet());
		}
	}

	@Override
	protected void onDestroy() {
		// Both bitmaps are recycled when the activity is destroyed, freeing their pixel memory.
		super.onDestroy();
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		if (mgshiwuBitmap != null && !mgshiwuBitmap.isRecycled()) {
			mgshiwuBitmap.recycle();
			mgshiwuBitmap = null;
		}
	}

	/**
	 * 扫码点击领取
	 */
	private class getAdScanCode extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread. The params are account, token, address id and scan number,
			// in the order set in onClick.
			return DataUtil.AddGoodScan(params[0], params[1],
					params[2], params[3], JackpotActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// Every outcome closes the dialog and then the screen. A null or empty reply gives the
			// busy toast. "200" opens the scanner for the next code before the success toast. Any
			// other text is shown to the user as the message.
			closeDia();
			if (result == null || result.equals("")) {
				ToastUtil
						.T("服务器繁忙，请稍后尝试", JackpotActivity.this);
				finish();
			} else {
				if (result.equals("200")) {
					Intent awardintent = new Intent();
					awardintent.setClass(JackpotActivity.this,
							MipcaActivityCapture.class);
					startActivity(awardintent);
					ToastUtil.T("领奖成功", JackpotActivity.this);

					finish();
				} else {
					ToastUtil
							.T(result, JackpotActivity.this);
					finish();
				}
			}
		}
	}

	/**
	 * 查询扫码结果
	 * 
	 */
	private class getScanCode extends
			AsyncTask<String, String, OutCome<String>> {
		@Override
		protected OutCome<String> doInBackground(String... params) {

			// Runs off the main thread. The params come from initData in the order account, token,
			// code, scan type.
			return DataUtil.ScanCode(JackpotActivity.this,
					params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(OutCome<String> result) {

			closeDia();
			// A null reply or a null code is handled like code "212": the not-won panel with the
			// ic_fanmang image.
			if (result == null || result.getCode() == null) {
				if (mgshiwuBitmap != null && !mgshiwuBitmap.isRecycled()) {
					mgshiwuBitmap.recycle();
					mgshiwuBitmap = null;
				}
				if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
					mBgBitmap.recycle();
					mBgBitmap = null;
				}
				jackpot_detail_lin.setVisibility(View.GONE);
				jackpot_not_lin.setVisibility(View.VISIBLE);
				// The old bitmaps were recycled first, so only one pair is held at a time. The new
				// ones are decoded from resources and set as background and image.
				mBgBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_notjake);
				mgshiwuBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_fanmang);
				jackpot_not_about.setImageBitmap(mgshiwuBitmap);
				jackpot_not_lin.setBackgroundDrawable(new BitmapDrawable(
						mBgBitmap));

			} else {
				// This outer list gathers every code that uses the detail panel with the bg_jake
				// background. The inner branches split it into winning ("200200", "200"), not-won,
				// and repeated-scan ("230", "403") cases. A code needs an entry both here and in
				// an inner list to get an image and button text.
				if (result.getCode().equals("200200")
						|| result.getCode().equals("200")
						|| result.getCode().equals("201")
						|| result.getCode().equals("200201")
						|| result.getCode().equals("2111")
						|| result.getCode().equals("2112")
						|| result.getCode().equals("201")
						|| result.getCode().equals("211")
						|| result.getCode().equals("2011")
						|| result.getCode().equals("2011")
						|| result.getCode().equals("2112")
						|| result.getCode().equals("500502")
						|| result.getCode().equals("220")
						|| result.getCode().equals("221")
						|| result.getCode().equals("400403")
						|| result.getCode().equals("230")
						|| result.getCode().equals("403")) {
					if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
						mBgBitmap.recycle();
						mBgBitmap = null;
					}
					if (mgshiwuBitmap != null && !mgshiwuBitmap.isRecycled()) {
						mgshiwuBitmap.recycle();
						mgshiwuBitmap = null;
					}
					jackpot_not_lin.setVisibility(View.GONE);
					jackpot_detail_lin.setVisibility(View.VISIBLE);
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.bg_jake);
					jackpot_detail_lin.setBackgroundDrawable(new BitmapDrawable(
							mBgBitmap));
					jackpot_detail.setVisibility(View.VISIBLE);
					if (result.getCode().equals("200200")
							|| result.getCode().equals("200")) {
						mgshiwuBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_win);
						jackpot_detail_aboutimg.setImageBitmap(mgshiwuBitmap);
						jackpot_detail_button.setText("查看奖品");

						iswinner = "win";
						// Code "200200" is a physical prize. ismoney "200200" sends the detail
						// button to the image dialog instead of the cash one.
						if (result.getCode().equals("200200")) {
							ismoney = "200200";
							try {
								// optString gives "null" for a JSON null and "" for a missing key.
								// The check skips only the first case; "" fails to parse and jumps
								// to the catch, leaving the later fields and the hint text
								// unchanged.
								JSONObject jsonObject = new JSONObject(result
										.getObject());
								if (jsonObject.optString("Message") != null
										&& !jsonObject.optString("Message")
												.equals("null")) {
									JSONObject messagejson = new JSONObject(
											jsonObject.optString("Message"));
									// These fields feed the prize dialog and the ShaoMaActivity
									// launch in onClick.
									mimgurl = messagejson.optString("ImageUrl");
									mAbout = messagejson.optString("Name");
									mUnit = messagejson.optString("Unit");
									scanCodeID = messagejson
											.optString("PhyScanCodeId");
								}
								if (jsonObject.optString("Cinfo") != null
										&& !jsonObject.optString("Cinfo")
												.equals("null")) {
									JSONObject cinfojson = new JSONObject(
											jsonObject.optString("Cinfo"));
									String names = cinfojson.optString("Name");
									String mProductName = cinfojson
											.optString("ProductName");
									jackpot_detail.setVisibility(View.VISIBLE);
									// The genuine-product hint is built from Cinfo.Name and
									// Cinfo.ProductName; when Cinfo is JSON null the hint is
									// hidden.
									jackpot_detail.setText("温馨提示：恭喜您购买到"
											+ names
											+ "生产的" + mProductName + "正牌产品，请放心使用");
								} else {
									jackpot_detail.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// Code "200" is cash: mAbout gets the WinMoneyed amount, and mUnit is
							// read from Cinfo rather than Message.
							ismoney = "200";
							try {
								JSONObject jsonObject = new JSONObject(result
										.getObject());
								if (jsonObject.optString("Message") != null
										&& !jsonObject.optString("Message")
												.equals("null")) {
									JSONObject messjson = new JSONObject(
											jsonObject.optString("Message"));
									mAbout = messjson.optString("WinMoneyed");
								}
								if (jsonObject.optString("Cinfo") != null
										&& !jsonObject.optString("Cinfo")
												.equals("null")) {
									JSONObject cinfojson = new JSONObject(
											jsonObject.optString("Cinfo"));
									String names = cinfojson.optString("Name");
									String mProductName = cinfojson
											.optString("ProductName");
									jackpot_detail.setText("温馨提示：恭喜您购买到"
											+ names
											+ "生产的" + mProductName + "正牌产品，请放心使用");
									mUnit = cinfojson.optString("Unit");
									jackpot_detail.setVisibility(View.VISIBLE);
								} else {
									jackpot_detail.setVisibility(View.GONE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} else if (result.getCode().equals("201")
							|| result.getCode().equals("200201")
							|| result.getCode().equals("2111")
							|| result.getCode().equals("2112")
							|| result.getCode().equals("201")
							|| result.getCode().equals("211")
							|| result.getCode().equals("2011")
							|| result.getCode().equals("2011")
							|| result.getCode().equals("2112")
							|| result.getCode().equals("500502")
							|| result.getCode().equals("220")
							|| result.getCode().equals("221")
							|| result.getCode().equals("400403")) {
						// A non-winning code arrives here with iswinner still at its default
						// "win"; it is set to "nowin" below, after the parsing.
						mgshiwuBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_nowin);
						// Not-won codes keep the detail panel but swap in the ic_nowin image.
						jackpot_detail_aboutimg.setImageBitmap(mgshiwuBitmap);
						jackpot_detail.setVisibility(View.VISIBLE);
						try {
							JSONObject jsonObject = new JSONObject(result
									.getObject());
							if (jsonObject.optString("Cinfo") != null
									&& !jsonObject.optString("Cinfo").equals(
											"null")) {
								JSONObject cinfojson = new JSONObject(
										jsonObject.optString("Cinfo"));
								String names = cinfojson.optString("Name");
								String mProductName = cinfojson
										.optString("ProductName");
								Log.i("jackpot_detail", names + mProductName);
								jackpot_detail.setText("温馨提示：恭喜您购买到"
										+ names
										+ "生产的" + mProductName + "正牌产品，请放心使用");
								jackpot_detail.setVisibility(View.VISIBLE);
							} else {
								jackpot_detail.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Setting iswinner to "nowin" makes the detail button open the welfare
						// list instead of a prize dialog, even when parsing fails.
						iswinner = "nowin";
						jackpot_detail_button.setText("更多福利");
						// Only this branch sets the button visible explicitly; the "230"/"403"
						// branch leaves its visibility as it was.
						jackpot_detail_button.setVisibility(View.VISIBLE);

					} else if (result.getCode().equals("230")
							|| result.getCode().equals("403")) {
						// Codes "230" and "403" show the ic_duoci image in the detail panel; the
						// hint handling matches the not-won branch.
						mgshiwuBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_duoci);
						jackpot_detail_aboutimg.setImageBitmap(mgshiwuBitmap);
						jackpot_detail.setVisibility(View.VISIBLE);
						try {
							JSONObject jsonObject = new JSONObject(result
									.getObject());
							if (jsonObject.optString("Cinfo") != null
									&& !jsonObject.optString("Cinfo").equals(
											"null")) {
								JSONObject cinfojson = new JSONObject(
										jsonObject.optString("Cinfo"));
								String names = cinfojson.optString("Name");
								String mProductName = cinfojson
										.optString("ProductName");
								jackpot_detail.setText("温馨提示：恭喜您购买到"
										+ names
										+ "生产的" + mProductName + "正牌产品，请放心使用");
								jackpot_detail.setVisibility(View.VISIBLE);
							} else {
								jackpot_detail.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// As in the branch above, iswinner is set outside the try block. Codes
						// "230" and "403" therefore always switch the button to the welfare list,
						// even when parsing fails.
						iswinner = "nowin";
						jackpot_detail_button.setText("更多福利");

					}
				} else if (result.getCode().equals("232")) {
					// Code "232" uses the not-won panel like a failed reply, but with the ic_ceshi
					// image.
					if (mgshiwuBitmap != null && !mgshiwuBitmap.isRecycled()) {
						mgshiwuBitmap.recycle();
						mgshiwuBitmap = null;
					}
					if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
						mBgBitmap.recycle();
						mBgBitmap = null;
					}
					jackpot_detail_lin.setVisibility(View.GONE);
					jackpot_not_lin.setVisibility(View.VISIBLE);
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.bg_notjake);
					mgshiwuBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_ceshi);
					jackpot_not_about.setImageBitmap(mgshiwuBitmap);
					jackpot_not_lin.setBackgroundDrawable(new BitmapDrawable(
							mBgBitmap));
				} else if (result.getCode().equals("212")) {
					// Code "212" produces the same screen as a null reply.
					if (mgshiwuBitmap != null && !mgshiwuBitmap.isRecycled()) {
						mgshiwuBitmap.recycle();
						mgshiwuBitmap = null;
					}
					if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
						mBgBitmap.recycle();
						mBgBitmap = null;
					}
					jackpot_detail_lin.setVisibility(View.GONE);
					jackpot_not_lin.setVisibility(View.VISIBLE);
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.bg_notjake);
					mgshiwuBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_fanmang);
					jackpot_not_about.setImageBitmap(mgshiwuBitmap);
					jackpot_not_lin.setBackgroundDrawable(new BitmapDrawable(
							mBgBitmap));
				}
				// A code not listed above only reaches this log, so no panel's visibility changes.
				Log.i("result", result.getObject());
			}
		}
	}
}
