/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and birthday. onCreate
 * builds the views and loads the avatar, through the getMessage task when online or from the
 * bitmap caches when offline. It then fills the fields from the "userInfo" preferences, or starts
 * getMyInfo when any stored field is missing. Edits change the views in place and clear
 * isEditSave; tv_save validates the edits and sends them through the updateMyInfo task, and
 * leaving while edits are unsaved asks for confirmation. A new avatar comes from the gallery or
 * camera (request codes 1 and 2), is cropped (3), then Base64-encoded and uploaded by loadImage,
 * and every task writes its result to views in onPostExecute.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.BitmapCornerUtil;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ImageFileCache;
import com.norreno.wintreasure.util.ImageGetFromHttp;
import com.norreno.wintreasure.util.ImageMemoryCache;
import com.norreno.wintreasure.util.StringUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人信息页面
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class MyInfoActivity extends Activity implements OnClickListener {
	private RelativeLayout rel_choose_tou;
	private RelativeLayout rel_birth;
	private RelativeLayout rel_sex;
	private ImageView iv_choose_pic;
	private RelativeLayout rel_name;

	private TextView tv_birth;
	private TextView tv_sex;
	private Button bt_man;
	private Button bt_woman;
	private LinearLayout lin_sex;
	private ImageView iv_sex;

	private ProgressDialog progressDialog;
	private View viewDialog;
	private Dialog mydialog;
	private Button bt_gallary;
	private Button bt_camare;
	private Button bt_dismiss;
	private TextView tv_save;
	private TextView et_name;
	private TextView tv_phonenum;

	private EditText et_namedialog;
	private TextView title_names;
	private Button back_btn;

	/**
	 * The birthday parts, with month 1-based (January is 1). It is turned 0-based only when passed
	 * to DatePickerDialog, and updateDate formats the three parts into birth and tv_birth.
	 */
	private int year = 1999;
	private int month = 1;
	private int day = 1;

	private static final String tag = "MyInfo";
	/**
	 * Request code for BirthActivity; it must stay distinct from 1, 2 and 3, which
	 * onActivityResult uses for gallery, camera and crop.
	 */
	private static final int RESULT_BIRTH = 5;

	private SharedPreferences userInfo;
	private SharedPreferences userSharedPreferences;
	// 图片缓存
	public ImageMemoryCache memoryCache;
	public ImageFileCache fileCache;

	private Dialog nameDialog;
	/**
	 * Both are read once when the activity object is built. initData later overwrites username
	 * from preferences, but setImage runs before initData, so getMessage receives the
	 * application's value.
	 */
	private String tokens = WinTreasureApplication.getTokens();
	private String username = WinTreasureApplication.getUsername();
	/**
	 * Sex code sent to the server; isEditValid recomputes it from tv_sex's text before each save.
	 */
	private int sex = 1;
	/**
	 * Last formatted "yyyy-MM-dd" birthday; a failed parse leaves the previous value in place.
	 */
	private String birth = null;
	private View nameDialogView;
	/**
	 * Trimmed nickname captured by isEditValid and sent by updateMyInfo; it stays null until the
	 * first save attempt.
	 */
	private String name;
	private Bitmap output;
	private View iv_close;
	/**
	 * True while nothing is pending. Picking a sex or opening the birthday editor sets it false,
	 * and so does the nickname dialog's save button, even when that save is rejected as empty.
	 * Only a validated tv_sav click sets it true again; back_btn and onBackPressed check it before
	 * finishing.
	 */
	private boolean isEditSave = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myinfo);
		// Order matters: initView must run first because setImage reads memoryCache and fileCache,
		// which initView creates, and initData writes the views it finds. setClickListener needs
		// the dialog buttons found in initView.
		initView();
		setImage();
		initData();
		updateDate();
		setClickListener();
		// Registers this activity in the application's activity list.
		WinTreasureApplication.getInstance().addActivity(this);

	}

	private void initData() {
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		// The title falls back to the fixed text when no nickname has been stored.
		if (userInfo != null && userInfo.getString("name", null) != null) {
			title_names.setText(userInfo.getString("name", null));
		} else {
			title_names.setText("个人信息");
		}
		back_btn.setVisibility(View.VISIBLE);

		userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
		// username is replaced by the stored "usernum", which is null when the key is absent; this
		// value is shown as the phone number and used by every later task.
		username = userSharedPreferences.getString("usernum", null);
		tv_phonenum.setText(username);

		// Shows the default 1999-01-01 until stored or fetched values replace it.
		updateDate();
		String name = userInfo.getString("name", null);
		String sex = userInfo.getString("sex", null);
		String birthday = userInfo.getString("birthday", null);
		tv_save.setVisibility(View.VISIBLE);
		// Stored values are used only when all three are present. The birthday must split on "-"
		// into three numbers: "1990-5-7" gives 1990, 5 and 7, which updateDate shows as
		// "1990-05-07". If any value is missing, the profile is fetched from the server instead.
		if (userInfo != null && name != null && sex != null && birthday != null) {
			et_name.setText(name);
			tv_sex.setText(sex);
			String[] birth = birthday.split("-");
			year = Integer.parseInt(birth[0]);
			month = Integer.parseInt(birth[1]);
			day = Integer.parseInt(birth[2]);
			updateDate();

		} else {
			if (Connection.isNetworkAvailable(this).equals(
					WinTreasureConstants.NETWORK_CONNECT)) {
				/** 获取个人信息 **/
				new getMyInfo().execute(new String[] { username, tokens });
			} else {
				ToastUtil.T("网络未连接，请检查网络", MyInfoActivity.this);
			}
		}

	}

	/**
	 * 设置头像
	 */
	private void setImage() {
		userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
		// Online, getMessage fetches and shows the avatar. Offline, the stored "imageURL" is
		// looked up in memory and then in the file cache, and a hit gets corners of radius 10; the
		// offline toast is shown whether or not a bitmap was found.
		if (Connection.isNetworkAvailable(this).equals(
				WinTreasureConstants.NETWORK_CONNECT)) {
			new getMessage().execute(new String[] { username, tokens });
		} else {
			String url = userSharedPreferences.getString("imageURL", null);
			Bitmap result = memoryCache.getBitmapFromCache(url);
			if (null == result) {
				result = fileCache.getImage(url);

			}
			if (result != null) {
				Bitmap output = BitmapCornerUtil.getRoundedCornerBitmap(result,
						10);
				iv_choose_pic.setImageBitmap(output);
			}
			ToastUtil.T("网络未连接，请检查网络", MyInfoActivity.this);

		}
	}

	/**
	 * 缓存图片
	 * 
	 * @param imageUrl
	 */
	public Bitmap getBitmap(String imageUrl) {
		// Three-level lookup: memory cache, then file cache, then download. A downloaded bitmap is
		// saved to both caches, and a file hit is copied into memory; the method returns null when
		// all three fail. getMessage calls it on its background thread, so the blocking download
		// stays off the UI thread.
		Bitmap result;
		// 先从内存缓存中获取Bitmap
		result = memoryCache.getBitmapFromCache(imageUrl);
		if (null == result) {
			// 内存中没有，再从文件缓存中获取，仍没有则从网络下载并缓存
			result = fileCache.getImage(imageUrl);
			if (null == result) {
				result = ImageGetFromHttp.downloadBitmap(imageUrl);
				if (null != result) {
					fileCache.saveBitmap(result, imageUrl);
					memoryCache.addBitmapToCache(imageUrl, result);
				}
			} else {
				// 添加到内存缓存
				memoryCache.addBitmapToCache(imageUrl, result);
			}
		}
		return result;
	}

	/**
	 * 设置监听事件
	 */
	private void setClickListener() {
		rel_choose_tou.setOnClickListener(this);
		bt_man.setOnClickListener(this);
		bt_woman.setOnClickListener(this);
		rel_birth.setOnClickListener(this);
		rel_sex.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		bt_gallary.setOnClickListener(this);
		bt_camare.setOnClickListener(this);
		bt_dismiss.setOnClickListener(this);
		rel_name.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		iv_choose_pic = (ImageView) findViewById(R.id.iv_choose_pic);
		rel_choose_tou = (RelativeLayout) findViewById(R.id.rel_choose_tou);
		rel_birth = (RelativeLayout) findViewById(R.id.rel_birth);
		rel_sex = (RelativeLayout) findViewById(R.id.rel_sex);
		rel_name = (RelativeLayout) findViewById(R.id.rel_name);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		bt_man = (Button) findViewById(R.id.bt_man);
		bt_woman = (Button) findViewById(R.id.bt_woman);
		lin_sex = (LinearLayout) findViewById(R.id.lin_sex);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);

		tv_save = (TextView) findViewById(R.id.tv_save);
		et_name = (TextView) findViewById(R.id.et_myname);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);

		// Both dialog layouts are inflated once and reused; their buttons are found here so
		// setClickListener can wire them before either dialog is shown.
		viewDialog = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);

		bt_gallary = (Button) viewDialog.findViewById(R.id.bt_gallary);
		bt_camare = (Button) viewDialog.findViewById(R.id.bt_camare);
		bt_dismiss = (Button) viewDialog.findViewById(R.id.bt_dismiss);
		nameDialogView = getLayoutInflater().inflate(R.layout.dialog_editname,
				null);
		memoryCache = new ImageMemoryCache(this);
		fileCache = new ImageFileCache();
	}

	/**
	 * 加载网页图片,获取Bitmap资源
	 * 
	 * @param url
	 *            网络路径
	 */
	public Bitmap returnBitMap(String url) {
		// Opens an HTTP connection and decodes the body straight into a Bitmap. It returns null
		// when the connection or the decoding fails, and because it blocks on the network it must
		// not run on the main thread.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	// 所有点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像选择
		case R.id.rel_choose_tou:
			choosePic();
			break;
		case R.id.rel_name:
			showNameDialog();
			break;
		// 性别主体部分
		case R.id.rel_sex:
			// Tapping the row only toggles the choice panel; the two buttons below toggle it
			// closed again and also set the text and the code.
			zhanKai();
			break;
		case R.id.bt_man:
			isEditSave = false;
			zhanKai();
			tv_sex.setText("男");
			sex = 1;
			break;
		case R.id.bt_woman:
			isEditSave = false;
			zhanKai();
			tv_sex.setText("女");
			sex = 2;
			break;
		case R.id.rel_birth:
			// isEditSave is cleared as soon as the editor opens, even if BirthActivity later
			// returns nothing.
			isEditSave = false;
			Intent intentbirth = new Intent(this, BirthActivity.class);
			intentbirth.putExtra("birth", tv_birth.getText().toString());
			startActivityForResult(intentbirth, RESULT_BIRTH);
			break;
		case R.id.bt_gallary:
			closeMyDialog();
			// Gallery pick is request 1; the camera (request 2) writes to a fixed file on external
			// storage, which onActivityResult case 2 reads back by the same path.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 1);
			break;
		case R.id.bt_camare:
			closeMyDialog();
			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照保存图片的路径
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "xiaoma.jpg")));
			startActivityForResult(intentCamera, 2);
			break;
		case R.id.bt_dismiss:
			closeMyDialog();
			break;
		case R.id.back_btn:
			if (isEditSave) {
				finish();
			} else {
				showEditDialog();
			}
			break;
		case R.id.tv_save:
			// isEditValid also refreshes name and sex from the views, so the title and the update
			// request use the values just validated.
			if (isEditValid()) {
				isEditSave = true;
				title_names.setText(name);
				updateMyInfo();
			}
			break;

		}
	}

	/**
	 * 显示修改名字window
	 */
	private void showNameDialog() {
		// The dialog is created on first use and reused after that. The setup below runs on every
		// call, re-finding the same child views and re-attaching their listeners.
		if (nameDialog != null) {
			nameDialog.show();
		} else {
			nameDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			nameDialog.setContentView(nameDialogView,
					new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
			Window window = nameDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();

			// 设置窗口显示宽和高
			wl.width = LayoutParams.FILL_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			nameDialog.onWindowAttributesChanged(wl);
			nameDialog.setCanceledOnTouchOutside(true);
			nameDialog.show();
		}
		et_namedialog = (EditText) nameDialogView.findViewById(R.id.et_name);
		iv_close = nameDialogView.findViewById(R.id.iv_close);
		// Prefills the current nickname with the cursor at its end and shows the clear icon; with
		// no nickname, the field keeps whatever text it had before.
		if (!StringUtil.isEmpty(et_name.getText().toString().trim())) {
			et_namedialog.setText(et_name.getText().toString().trim());
			et_namedialog.setSelection(et_name.getText().toString().trim()
					.length());
			iv_close.setVisibility(View.VISIBLE);

		}
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_namedialog.setText("");
			}
		});
		et_namedialog.setFocusable(true);
		et_namedialog.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nameDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		et_namedialog.addTextChangedListener(new EditChangedListener());
		setClick();
	}

	/**
	 * Shows the clear icon only while the field holds text, so an empty field has no clear action.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				iv_close.setVisibility(View.GONE);
			} else {
				iv_close.setVisibility(View.VISIBLE);
				iv_close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						et_namedialog.setText("");
					}
				});
			}
		}

	}

	/**
	 * 设置取消保存操作
	 */
	private void setClick() {
		// Wires the two buttons only when the dialog is showing, which showNameDialog ensures by
		// calling show() first.
		if (nameDialog.isShowing()) {
			Button bt_disname = (Button) nameDialogView
					.findViewById(R.id.bt_close);
			Button bt_save = (Button) nameDialogView
					.findViewById(R.id.bt_save);
			bt_disname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					closeNameDialog();
				}
			});
			bt_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isEditSave = false;
					// An empty trimmed nickname is refused with a toast and the dialog stays open;
					// otherwise the text is copied to et_name and becomes final only when tv_save
					// is pressed.
					if (StringUtil.isEmpty(et_namedialog.getText().toString()
							.trim())) {
						Toast.makeText(MyInfoActivity.this, "昵称不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						// 修改后的名字
						et_name.setText(et_namedialog.getText().toString()
								.trim());
						closeNameDialog();
					}
				}
			});
		}
	}

	private void closeNameDialog() {
		if (null != nameDialog && nameDialog.isShowing()) {
			nameDialog.dismiss();
		}

	}

	/**
	 * 个人信息修改 修改
	 */
	private void updateMyInfo() {
		if (Connection.isNetworkAvailable(this).equals(
				WinTreasureConstants.NETWORK_CONNECT)) {
			// Argument order is username, token, the literal "update", nickname, sex code and
			// birthday text, matching params[0] through params[5] in the updateMyInfo task.
			new updateMyInfo().execute(new String[] { username, tokens,
					"update", name, String.valueOf(sex),
					tv_birth.getText().toString() });
		} else {
			ToastUtil.T("网络未连接，请检查网络", MyInfoActivity.this);
		}

	}

	/**
	 * 对编辑的判断
	 */
	private boolean isEditValid() {
		boolean valid = true;
		name = et_name.getText().toString().trim();
		// Any text other than the two sex labels, such as the unset label from getMyInfo, maps to
		// 0. Only the nickname can make the edit invalid.
		if ("男".equals(tv_sex.getText().toString())) {
			sex = 1;
		} else if ("女".equals(tv_sex.getText().toString())) {
			// 保存的数字0代表：未设置，1代表：男，2代表：女
			sex = 2;
		} else {
			sex = 0;
		}
		if (StringUtil.isEmpty(name)) {

			Toast.makeText(MyInfoActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
			valid = false;
		}
		return valid;
	}

	/**
	 * 显示性别选择,动画设置
	 */
	private void zhanKai() {
		// Toggles the sex panel; the arrow points up while the panel is open and down while it is
		// closed.
		if (lin_sex.getVisibility() == View.GONE) {
			iv_sex.setImageResource(R.drawable.ic_arrow_up);
			lin_sex.setVisibility(View.VISIBLE);
		} else {
			iv_sex.setImageResource(R.drawable.ic_arrow_down);
			lin_sex.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示 datePicker
	 */
	@SuppressLint("NewApi")
	private void showDatePickerDialog() {
		// DatePicker months are 0-based, so month 5 (May) is passed as 4. The max date of now
		// blocks future birthdays.
		DatePickerDialog dpd = new DatePickerDialog(this, datelistener, year,
				month - 1, day);
		// 仅仅是日期
		DatePicker datePicker = dpd.getDatePicker();
		datePicker.setMaxDate(new Date().getTime());
		dpd.show();

	}

	/**
	 * datepicker 监听
	 */
	private OnDateSetListener datelistener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// 调用DataPicker的date时,monthOfYear需要在当前基础上+1
			year = myyear;
			// Converts back to 1-based; for example, picking May delivers 4 and stores 5.
			month = monthOfYear + 1;
			day = dayOfMonth;
			updateDate();
		}
	};

	/**
	 * 对datepicker返回的数据进行格式化
	 */
	// 更新日期显示
	private void updateDate() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Builds an unpadded "y-m-d" string and round-trips it through the pattern to add
			// padding: 1999, 1, 1 becomes "1999-01-01". The default lenient parsing rolls
			// out-of-range parts over, so month 13 becomes January of the next year.
			Date date = format.parse(new StringBuilder().append(year)
					.append("-").append(month).append("-").append(day)
					.toString());
			birth = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_birth.setText(birth);
	}

	/**
	 * 头像获取形式的dialog
	 */
	private void choosePic() {
		showMyDialog();
	}

	/**
	 * 显示弹窗dialog
	 */
	private void showMyDialog() {
		// Created once and reused; the window is full width with its own show and hide animation
		// and closes on an outside touch.
		if (mydialog != null) {
			mydialog.show();
		} else {
			mydialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			mydialog.setContentView(viewDialog, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = mydialog.getWindow();
			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();

			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			// 设置窗口显示宽和高
			wl.width = LayoutParams.FILL_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			mydialog.onWindowAttributesChanged(wl);
			mydialog.setCanceledOnTouchOutside(true);
			mydialog.show();
		}
	}

	/**
	 * 活动关闭
	 */
	private void closeMyDialog() {
		if (mydialog != null && mydialog.isShowing()) {
			mydialog.dismiss();
		}
	}

	// 所有的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Gallery and camera results both lead into the crop step. The crop result (3) is
			// checked only for non-null data, not for resultCode.
			if (resultCode != RESULT_CANCELED) {
				Log.i(tag, "是否开启");
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			if (resultCode != RESULT_CANCELED) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case RESULT_BIRTH:
			// The returned text goes straight into tv_birth; year, month and day are not updated,
			// so a later date picker would still start from the old values.
			if (data != null) {
				String result = data.getStringExtra("result");
				tv_birth.setText(result);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 返回剪裁后的结果
	 */
	private void setPicToView(Intent picdata) {
		// The crop activity returns the bitmap in the "data" extra, 100x100 as requested in
		// startPhotoZoom. A rounded copy (radius 8) is shown at once, while the unrounded photo is
		// compressed to JPEG at quality 60 and Base64-encoded with DEFAULT flags, which insert
		// line breaks.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 实现圆角
			output = BitmapCornerUtil.getRoundedCornerBitmap(photo, 8f);
			iv_choose_pic.setImageBitmap(output);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] b = stream.toByteArray();
			// 将图片流以字符串形式存储下来

			String tp = Base64.encodeToString(b, Base64.DEFAULT);
			Log.i("tp", tp);

			if (Connection.isNetworkAvailable(this).equals(
					WinTreasureConstants.NETWORK_CONNECT)) {
				// The progress dialog is shown before the upload starts and is closed in
				// loadImage.onPostExecute; offline, nothing is uploaded and the preview stays.
				showDia();
				new loadImage().execute(new String[] { username, tokens,
						"username.jpg", tp });
			} else {
				ToastUtil.T("网络未连接，上传失败", MyInfoActivity.this);
			}

		}
	}

	/**
	 * 上传过程中的对话框显示
	 */
	private void showDia() {
		// Not cancelable, so the user waits until the upload task finishes; each upload builds a
		// new dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("图片上传中...");
		// 点击进度条以外区域，进度条不消失
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	private void closeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void startPhotoZoom(Uri data) {
		// Asks the crop activity for a 1:1 crop scaled to 100x100 and returned inline
		// ("return-data"), which setPicToView reads back under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 返回的回调
	 */
	@Override
	public void onBackPressed() {
		// Same check as back_btn: finish at once when nothing is pending, otherwise ask first.
		if (isEditSave) {
			finish();
		} else {
			showEditDialog();
		}
	}

	private void showEditDialog() {
		MyAlertDialog dialog = new MyAlertDialog(MyInfoActivity.this)
				.builder();
		dialog.setTitle("您还没有保存，是否放弃?");
		// "放弃" finishes without saving; "继续编辑" has an empty handler, so editing simply continues.
		dialog.setNegativeButton("放弃", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.setPositiveButton("继续编辑", new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}

	/**
	 * 获取头像
	 */
	public class getMessage extends AsyncTask<String, String, String> {
		private String resultURL;
		private DisplayImageOptions options;

		@Override
		protected String doInBackground(String... params) {
			// DataUtil supplies the avatar URL; getBitmap is called only to fill the memory and
			// file caches on this background thread, and its bitmap is discarded.
			resultURL = DataUtil.getImage(params[0], params[1],
					MyInfoActivity.this);

			if (resultURL != null) {
				getBitmap(resultURL);
			}
			return resultURL;
		}

		@Override
		protected void onPostExecute(String result) {
			setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The shared ImageLoader is initialised on every run with the default configuration
			// before it displays the URL. A null or failed URL shows the placeholder avatar, and
			// successful images get a corner radius of 20.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(MyInfoActivity.this));
			imageLoader.displayImage(result, iv_choose_pic, options, null);
			super.onPostExecute(result);
		}

		private void setOptions() {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_touxiang)
					.showImageForEmptyUri(R.drawable.ic_touxiang)
					.showImageOnFail(R.drawable.ic_touxiang)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		}
	}

	/*********************************************************************************************/
	/**
	 * 上传图片
	 */
	private class loadImage extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// 用户名 token 图片名 图片数据
			String result = DataUtil.loadImage(params[0], params[1],
					params[2], params[3], MyInfoActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			closeDialog();
			// Whatever string DataUtil returned is shown as the upload outcome.
			Toast.makeText(MyInfoActivity.this, result, Toast.LENGTH_LONG).show();
		}
	}

	/************************************************************************************************************************/
	/**
	 * 个人信息修改 修改
	 */
	public class updateMyInfo extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = DataUtil.updateMyInfo(params[0], params[1],
					params[2], params[3], params[4], params[5], MyInfoActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a non-null, non-empty server reply is shown.
			if (null != result && !"".equals(result)) {
				Toast.makeText(MyInfoActivity.this, result, Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	/**********************************************************************************************/
	/**
	 * 获取个人信息
	 */

	public class getMyInfo extends AsyncTask<String, String, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			// The array holds the nickname at index 0, the sex code at 1 and the birthday at 2.
			String[] result = DataUtil.getInfo(MyInfoActivity.this, params[0],
					params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				// An empty or null nickname falls back to the username and leaves the title
				// unchanged.
				if ("".equals(result[0]) || result[0] == null) {
					et_name.setText(username);
				} else {
					Log.i(tag, "是否执行");
					et_name.setText(result[0]);
					title_names.setText(result[0]);
				}
				// Codes "1", "2" and "0" map to the three labels; any other value leaves tv_sex as
				// it was.
				if (String.valueOf(1).equals(result[1])) {
					tv_sex.setText("男");
				} else if (String.valueOf(2).equals(result[1])) {
					tv_sex.setText("女");
				} else if (String.valueOf(0).equals(result[1])) {
					tv_sex.setText("未设置");
				}
				// Parsed like the stored birthday in initData: three "-"-separated numbers,
				// reformatted with zero padding by updateDate.
				if (result[2] != null && !"".equals(result[2])) {
					String[] birth = result[2].split("-");
					year = Integer.parseInt(birth[0]);
					month = Integer.parseInt(birth[1]);
					day = Integer.parseInt(birth[2]);
					updateDate();
				}
			}
			super.onPostExecute(result);
		}

	}
}
