/*
 * Checks a remote version service for a newer build of the app and, if the user accepts, downloads
 * and installs it. check() fetches the version record off the UI thread, compares it part by part
 * with the installed versionName, and opens the update dialog when the remote version is higher.
 * Accepting opens a progress dialog and starts a background thread that streams the APK to
 * external storage. The thread posts progress and completion through mHandler, which updates the
 * bar and finally hands the file to the system installer. The installer is launched only if the
 * file's package name and signatures match the running app.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norreno.wintreasure.R;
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

/**
 * The suppression covers mHandler, an anonymous Handler subclass that keeps a reference to this
 * object.
 */
@SuppressLint("HandlerLeak")
public class VersionUpdate {
	
	public Activity activity = null;
	public int versionCode = 0;// 版本号
	public String versionName = "";// 版本名称
	/**
	 * Default download address; check() replaces it with the server's download URL plus "?&from=1"
	 * before the update dialog can start a download.
	 */
	private String strURL = "http://download.app-service.example/down/file/WinTreasure.apk";
	/**
	 * Set to true only when the remote first version part is strictly greater than the installed
	 * one.
	 */
	private boolean isUpdate = false;
	/* 下载包安装路径 */
	private String mSavePath;
	private ProgressBar mProgress;
	/**
	 * Written by the download thread and read by mHandler on its own thread, as a percentage of
	 * the content length.
	 */
	private int progress;
	/**
	 * Set by the progress dialog's cancel button; the download loop checks it after writing each
	 * chunk.
	 */
	private boolean cancelUpdate = false;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Remote version string; it also forms the saved file name "zjb" + NewVersionCode, so
	 * installApk opens the same file the download thread wrote.
	 */
	public String NewVersionCode = "";
	private AlertDialog downalert;
	
	public OutCome<UpdataVersion> newVersionOutCome;

	public VersionUpdate(Activity activity) {
		this.activity = activity;
		getCurrentVersion();
	}
	
	/**
	 * A no-argument Handler is bound to the looper of the thread that creates this object, so the
	 * bar update and installApk run there rather than on the download thread.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD: 
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 安装apk文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath,"zjb"+NewVersionCode);
        if (apkfile.exists()) { 
        	// A file that fails the identity check is deleted and a failure dialog is shown
        	// instead of the installer.
        	if (!isSignedLikeInstalled(apkfile)) {
        		apkfile.delete();
        		showIsSD();
        		return;
        	}
        	Intent i = new Intent(Intent.ACTION_VIEW);
    		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
    				"application/vnd.android.package-archive");
    		activity.startActivity(i);
        }
	}
	
	/**
	 * Returns true only when the archive parses, both signature arrays are non-empty, the package
	 * names match and Arrays.equals finds the same signatures in the same order. If the installed
	 * package cannot be found, it returns false.
	 */
	private boolean isSignedLikeInstalled(File apkfile) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			if (!activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void showIsSD(){
		final AlertDialog noSDcard = new AlertDialog.Builder(activity).create();
		noSDcard.show();
		Window window = noSDcard.getWindow();
		window.setContentView(R.layout.updata_progress_msg);
		TextView msg = (TextView) window.findViewById(R.id.update_msgs);
		msg.setText("很抱歉更新失败");
		Button ok = (Button) window.findViewById(R.id.btn_progress_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noSDcard.dismiss();
			}
		});
		
	}
	
	/**
	 * 显示软件下载对话框
	 */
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
			}
		});
		//点击按钮之外的地方不会消失
		downalert.setCancelable(false);
		downalert.setCanceledOnTouchOutside(false);
		// The download starts only when external storage is mounted; otherwise the dialog stays
		// open with no progress.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadApk();
		}
	}
	
	private void downloadApk() {
		new downloadApkThread().start();
	}
	
	public  boolean check() {
		new AsyncTask<Void, Void, OutCome<UpdataVersion>>() {

			@Override
			protected OutCome<UpdataVersion> doInBackground(Void... params) {
				// The result is also kept in the public newVersionOutCome field.
				return newVersionOutCome = DataUtil.getNewVersion(activity);
			}

			@Override
			protected void onPostExecute(OutCome<UpdataVersion> result) {
				super.onPostExecute(result);
				if ((result != null) && (!"".equals(result))) {
					if(isNetworkAvailable(activity)){
						if(result.getCode().equals("200")){
							UpdataVersion mUpdataVersion = result.getObject();
							NewVersionCode = mUpdataVersion.getVersionNumber();
							strURL = mUpdataVersion.getDownLoadUrl()+"?&from=1";
							String versioncode = versionName;
							// The first three parts of each version are compared in order, e.g.
							// installed (1,2,3) against remote (1,3,0).
							int firversion = AutoUpdate.versionPart(versioncode, 0);
							int newfirversion = AutoUpdate.versionPart(NewVersionCode, 0);
							int secversion = AutoUpdate.versionPart(versioncode, 1);
							int newsecversion = AutoUpdate.versionPart(NewVersionCode, 1);
							int thrversion = AutoUpdate.versionPart(versioncode, 2);
							int newthrversion = AutoUpdate.versionPart(NewVersionCode, 2);
							if(newfirversion>=firversion){
								if(newfirversion==firversion){
									isUpdate = false;
								}else{
									isUpdate = true;
								}
							}else{
								isUpdate = false;
							}
							// Tracing (1,2,3) against (1,3,0): the first parts are equal, 2 < 3,
							// so the dialog opens. Against (1,2,3) itself, every part is equal and
							// the up-to-date toast is shown.
							if(newfirversion>firversion){
								showUpdateDialog(mUpdataVersion.getVersionContent(),mUpdataVersion.getVersionNumber());
							}else{
								if(newfirversion==firversion&&secversion<newsecversion){
									showUpdateDialog(mUpdataVersion.getVersionContent(),mUpdataVersion.getVersionNumber());
								}else if(newfirversion==firversion&&secversion==newsecversion){
									if(thrversion<newthrversion){
										showUpdateDialog(mUpdataVersion.getVersionContent(),mUpdataVersion.getVersionNumber());
									}else{
										ToastUtil.T("已经是最新版本", activity);
									}
								}else{
									ToastUtil.T("已经是最新版本", activity);
								}
							}
						}else if(result.getCode().equals("参数错误")){
							ToastUtil.T("服务器繁忙，请稍后尝试", activity);
						}else{
							ToastUtil.T(result.getCode(), activity);
						}
					}
				}
			}
			
		}.execute();
		return isUpdate;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				bisConnFlag = networkInfo.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bisConnFlag;
	}
	
	/**
	 * 更新提示
	 */
	public void showUpdateDialog(String versionContent,String versionnum) {
		AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.updata_exit_dialog);
		TextView text_update = (TextView) window.findViewById(R.id.text_update);
		TextView text_ver = (TextView) window.findViewById(R.id.text_ver);
		text_ver.setText(" v"+versionnum+" 版本更新");
		StringBuilder versionsb = new StringBuilder();
		String [] versionString = null;
		// "<br>" takes priority over "\r". Each piece is rejoined with a trailing "<br>" and
		// rendered as HTML, so "a\rb" becomes "a<br>b<br>".
		if(versionContent.contains("<br>")){
			versionString = versionContent.split("<br>");
		}else if(versionContent.contains("\r")){
			versionString = versionContent.split("\r");
		}
		if(versionString!=null){
			for (int i = 0; versionString.length>i; i++) {
				 versionsb.append(versionString[i]+"<br>");
			}
			text_update.setText(Html.fromHtml(versionsb.toString()));
		}else{
			text_update.setText(versionContent);
		}
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Storage is checked again here, so an unmounted card shows the failure dialog
				// instead of the progress dialog.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					showDownloadDialog();
				}else{
					showIsSD();
				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 dlg.cancel();
					}
				});
	}
	
	/**
	 * 获得当前的版本号
	 */
	 public void getCurrentVersion(){
		    try {
		     PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		     versionCode = info.versionCode;
		     versionName = info.versionName;
		    } catch (PackageManager.NameNotFoundException e) {
		    	e.printStackTrace();
		    }
		}
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					// Files are saved under the external storage root in "download", which is
					// created if it is missing.
					mSavePath = sdpath + "download";
					URL url = new URL(strURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath,"zjb"+NewVersionCode);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];

					// The file is read in 1 KB chunks until read returns no data or the user
					// cancels.
					do {
						int numread = is.read(buf);
						count += numread;
						// Example: 512000 of 1024000 bytes gives (0.5 * 100) = 50.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// A read of zero or fewer bytes ends the stream, so the finish message is
						// queued after the final progress update.
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			downalert.dismiss();
		}
	}
}
