/*
 * Shows one of five fixed informational web pages, chosen by the integer "which" extra, which
 * defaults to 1 when absent. changeURL runs first because it sets both the url and the title;
 * initview then loads that url in the WebView. Link navigation stays inside the WebView, load
 * errors raise a toast, and the progress bar hides when loading reaches 100 percent.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;

public class WebViewActivity extends Activity {
	/**
	 * url is set only by changeURL and stays null when "which" is outside 1 to 5.
	 */
	private String url;
	private TextView back_btn, title_names;
	private ProgressBar my_progress;
	private int which;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		which = intent.getIntExtra("which", 1);
		// changeURL must run before initview, because loadUrl reads the url field that changeURL
		// sets.
		changeURL();
		initview();
		setClickListener();
		WinTreasureApplication.getInstance().addActivity(WebViewActivity.this);
	}

	private void setClickListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});

	}

	@SuppressLint("NewApi")
	private void initview() {
		back_btn = (TextView) this.findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		my_progress = (ProgressBar) this.findViewById(R.id.my_progress);
		my_progress.setVisibility(View.VISIBLE);
		WebView webView = (WebView) this.findViewById(R.id.webView);
		webView.loadUrl(url);
		// removeJavascriptInterface needs API level 11, which is why the method carries
		// @SuppressLint("NewApi").
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same view, and returning true stops the system from
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error only shows a toast; the page and the progress bar are left as
				// they are.
				Toast.makeText(
						WebViewActivity.this.getApplicationContext(),
						"网络连接失败 ,请连接网络。", Toast.LENGTH_SHORT).show();
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress from 0 to 100 drives the secondary bar. The bar hides at exactly 100,
				// and nothing in this class shows it again for later pages.
				WebViewActivity.this.my_progress.setSecondaryProgress(newProgress);
				if (newProgress == 100) {
					WebViewActivity.this.my_progress.setVisibility(View.GONE);
				}
			}
		});
	}

	private void changeURL() {
		title_names = (TextView) this.findViewById(R.id.title_names);
		// Values 1 to 5 each set a page and its title; any other value leaves url null and the
		// title unchanged.
		switch (which) {
		case 1:
			url = "http://www.appsite.example/AboutApp/introduction";
			title_names.setText("功能介绍");
			break;
		case 2:
			url = "http://www.appsite.example/AboutApp/privacy";
			title_names.setText("隐私策略");
			break;
		case 3:
			url = "http://www.appsite.example/AboutApp/terms";
			title_names.setText("服务条款");
			break;
		case 4:
			url = "http://www.appsite.example/AboutApp/help";
			title_names.setText("帮助与反馈");
			break;
		case 5:
			url = "http://www.appsite.example/AboutApp/copyright";
			title_names.setText("版权信息");
			break;
		default:
			break;
		}
	}
}
