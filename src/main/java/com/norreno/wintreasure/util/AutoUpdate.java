/*
 * Checks a server for a newer app version, compares it segment by segment with the installed
 * versionName, and then either offers an update dialog or opens the next screen after a short
 * pause. Accepting the update downloads the package on a worker thread into external storage and
 * reports progress through mHandler to the progress dialog. When the stream ends, the handler
 * checks the package name and signature before it launches the installer. The constructor must run
 * first so that versionName is filled; check() drives the rest, and isUpdate, set during check,
 * decides whether declining exits or continues.
 */
package com.norreno.wintreasure.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.activity.NewTabActivity;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.UpdataVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class AutoUpdate {
	public Activity activity = null;
	public int versionCode = 0;
	public String versionName = "";
	private String strURL = "";
	private String strTxt = "http://api.example/Api/common/version?app=1";
	/**
	 * Set by the cancel button on the UI thread and polled by the download loop after each write,
	 * so a cancel stops at the next chunk.
	 */
	private boolean cancelUpdate = false;

	/**
	 * Message codes that the download thread posts to mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Percentage from 0 to 100, written by the download thread before each DOWNLOAD message and
	 * read by mHandler.
	 */
	private int progress;
	private ProgressBar mProgress;
	private AlertDialog downalert;
	/**
	 * Assigned by the download thread and read by installApk, so both use the same directory.
	 */
	private String mSavePath;
	/**
	 * True only when the server's major segment exceeds the installed one; declining then just
	 * closes the activity.
	 */
	private boolean isUpdate = false;
	/**
	 * Server version string, also used as the suffix of the saved file name.
	 */
	public String NewVersionCode = "";
	/**
	 * Non-null sends the user on to NewTabActivity, null sends them to LoginActivity.
	 */
	private String muser;
	public OutCome<UpdataVersion> newVersionOutCome;
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs AutoUpdate; that
	 * must be the UI thread so that progress updates and the install run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:// 更新下载进度
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:// 下载完成，安装
				installApk();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Reads the installed version immediately, so versionName is ready before check compares
	 * against it.
	 */
	public AutoUpdate(Activity activity) {
		this.activity = activity;
		getCurrentVersion();
	}

	/**
	 * Runs on the handler's thread after the download ends and finds the file by the same name the
	 * download thread wrote. It returns silently if the file is missing or fails the package
	 * check; otherwise it hands the file to the system installer as a file URI.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, "zjb" + NewVersionCode);
		if (!apkfile.exists() || !isSignedAsThisApp(apkfile)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	// 校验安装包与当前应用的包名和签名一致
	private boolean isSignedAsThisApp(File apkfile) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects unreadable archives, unsigned ones, and any whose package name differs from this
		// app.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !activity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature lists element by element and in order, so both
			// must carry the same certificates in the same order.
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shown instead of the download when external storage is not mounted; its OK button continues
	 * through toIsUpdata, the same way declining does.
	 */
	private void showIsSD() {
		final AlertDialog noSDcard = new AlertDialog.Builder(activity).create();
		noSDcard.show();
		Window window = noSDcard.getWindow();
		window.setContentView(R.layout.updata_progress_msg);
		TextView msgText = (TextView) window.findViewById(R.id.update_msgs);
		msgText.setText("\u5f88\u62b1\u6b49\u66f4\u65b0\u5931\u8d25");
		Button ok = (Button) window.findViewById(R.id.btn_progress_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noSDcard.dismiss();
				toIsUpdata();
			}
		});
	}

	// 显示下载进度对话框并开始下载
	private void showDownloadDialog() {
		downalert = new AlertDialog.Builder(activity).create();
		downalert.show();
		Window window = downalert.getWindow();
		window.setContentView(R.layout.update_progress);
		mProgress = (ProgressBar) window.findViewById(R.id.update_progress);
		Button ok = (Button) window.findViewById(R.id.btn_updata_cancel);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downalert.dismiss();
				cancelUpdate = true;
				toIsUpdata();
			}
		});
		// Back presses and outside taps cannot close it, so the cancel button is the only way out
		// before the download ends.
		downalert.setCancelable(false);
		downalert.setCanceledOnTouchOutside(false);
		// The download starts only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadApk();
		}
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * Fetches the latest version off the UI thread. Then, in onPostExecute on the UI thread, it
	 * picks the update dialog, a timed hand-off to the next screen, or a toast for a non-200 code;
	 * a null result or empty code does nothing.
	 */
	public void check(String users) {
		muser = users;
		new AsyncTask<Void, Void, OutCome<UpdataVersion>>() {

			@Override
			protected OutCome<UpdataVersion> doInBackground(Void... params) {
				// The result is also kept in newVersionOutCome.
				return newVersionOutCome = DataUtil.getNewVersion(activity);
			}

			@Override
			protected void onPostExecute(OutCome<UpdataVersion> result) {
				super.onPostExecute(result);
				if (result != null && result.getCode() != null
						&& !"".equals(result.getCode())) {
					if (result.getCode().equals("200")) {
						UpdataVersion mUpdataVersion = result.getObject();
						NewVersionCode = mUpdataVersion.getVersionNumber();
						strURL = mUpdataVersion.getDownLoadUrl();
						Log.i("strURL", strURL);
						// 逐段比较版本号（主、次、修订）
						String versioncode = versionName;
						int firversion = versionPart(versioncode, 0);
						int newfirversion = versionPart(NewVersionCode, 0);

						int secversion = versionPart(versioncode, 1);
						int newsecversion = versionPart(NewVersionCode, 1);

						int thrversion = versionPart(versioncode, 2);
						int newthrversion = versionPart(NewVersionCode, 2);

						// Only a higher major segment makes the update forced: installed 1.4.0
						// against server 2.0.0 sets isUpdate true, against 1.5.0 it sets it false.
						if (newfirversion < firversion
								|| newfirversion == firversion) {
							isUpdate = false;
						} else {
							isUpdate = true;
						}

						// Segments are compared left to right: 1.2.3 against 1.2.10 reaches the
						// third branch because 3 < 10 and shows the dialog, while 1.2.3 against
						// 1.2.3 or 1.1.9 falls to the else.
						if (newfirversion > firversion) {
							showUpdateDialog(mUpdataVersion.getVersionContent(),
									mUpdataVersion.getVersionNumber());
						} else if (newfirversion == firversion
								&& secversion < newsecversion) {
							showUpdateDialog(mUpdataVersion.getVersionContent(),
									mUpdataVersion.getVersionNumber());
						} else if (newfirversion == firversion
								&& secversion == newsecversion
								&& thrversion < newthrversion) {
							showUpdateDialog(mUpdataVersion.getVersionContent(),
									mUpdataVersion.getVersionNumber());
						} else {
							// No newer version, so a plain thread waits 1.5 s with the current
							// screen still visible, then starts the next activity and finishes
							// this one.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1500);
									} catch (InterruptedException e) {

										e.printStackTrace();
									}
									if (muser != null) {
										Intent intent = new Intent(activity,
												NewTabActivity.class);
										activity.startActivity(intent);
									} else {
										Intent intent = new Intent(activity,
												LoginActivity.class);
										activity.startActivity(intent);
									}
									activity.finish();
								}
							}).start();

						}
					} else {
						// One specific code is replaced by a fixed message; any other code is
						// shown as the toast text itself.
						if (result.getCode().equals("\u53c2\u6570\u9519\u8bef")) {
							ToastUtil.T("\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5", activity);
						} else {
							ToastUtil.T(result.getCode(), activity);
						}
					}
				}
			}

		}.execute();
	}

	// 版本号第 i 段（主、次、修订）的数值，缺少的段按 0 计
	static int versionPart(String version, int i) {
		// split takes a regex, hence the escaped dot; a non-numeric segment makes parseInt throw
		// NumberFormatException.
		String[] parts = version.split("\\.");
		return i < parts.length ? Integer.parseInt(parts[i]) : 0;
	}

	/**
	 * Any exception while querying connectivity is swallowed and reported as false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 显示版本更新对话框
	public void showUpdateDialog(String versionContent, String versionnum) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.updata_exit_dialog);
		TextView text_update = (TextView) window
				.findViewById(R.id.text_update);
		TextView text_ver = (TextView) window.findViewById(R.id.text_ver);
		text_ver.setText(" v" + versionnum + " \u7248\u672c\u66f4\u65b0");
		StringBuilder versionsb = new StringBuilder();
		String[] versionString = null;
		// Line breaks may arrive as "<br>" or as carriage returns, and the first separator found
		// is used. Each piece is re-terminated with "<br>" and rendered as HTML, so two lines
		// split by a carriage return become line1<br>line2<br>, while text with neither separator
		// is shown as plain text.
		if (versionContent.contains("<br>")) {
			versionString = versionContent.split("<br>");
		} else if (versionContent.contains("\r")) {
			versionString = versionContent.split("\r");
		}

		if (versionString != null) {
			for (int i = 0; versionString.length > i; i++) {
				versionsb.append(versionString[i] + "<br>");
			}
			text_update.setText(Html.fromHtml(versionsb.toString()));
		} else {
			text_update.setText(versionContent);
		}
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

				// Storage is checked before the download dialog opens, so an unmounted card leads
				// to showIsSD instead.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					showDownloadDialog();
				} else {
					showIsSD();
				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				toIsUpdata();
			}
		});
		// Back cannot dismiss it, so the user must pick one of the two buttons.
		dlg.setCancelable(false);
	}

	// 获取当前应用的版本号和版本名
	public void getCurrentVersion() {
		// On NameNotFoundException, versionCode stays 0 and versionName stays empty.
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 强制更新时直接退出，否则进入主界面或登录界面
	private void toIsUpdata() {
		// Reached from declining, cancelling, the storage error dialog and the end of the download
		// thread; every branch finishes the activity.
		if (isUpdate) {
			activity.finish();
		} else {
			if (muser != null) {
				Intent intent = new Intent(activity, NewTabActivity.class);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
			activity.finish();
		}
	}

	public String getStrTxt() {
		return strTxt;
	}

	public void setStrTxt(String strTxt) {
		this.strTxt = strTxt;
	}

	/**
	 * Streams strURL in 1 KB chunks, posting progress after every read and DOWNLOAD_FINISH when
	 * the stream is exhausted; a cancel leaves the loop without that message, so no install
	 * follows.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "download";
					URL url = new URL(strURL);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					// mkdir creates only this last directory level.
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "zjb" + NewVersionCode);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						// Float division keeps the fraction: 512 KB read of a 2048 KB content
						// length gives 25.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						// A read of -1 marks the end of the stream.
						if (numread <= 0) {
							// 读取完毕，通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);

					} while (!cancelUpdate);// 点击取消后停止下载
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after a normal end, a cancel or a caught I/O error; toIsUpdata runs only if
			// the cancel button has not already called it.
			downalert.dismiss();
			if (!cancelUpdate) {// 取消时已由取消按钮跳转
				toIsUpdata();
			}
		}
	};
}
