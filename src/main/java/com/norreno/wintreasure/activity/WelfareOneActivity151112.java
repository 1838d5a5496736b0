/*
 * Shows one gift's details, received as a serialized Welfares in the "Welfare" extra, and lets the
 * user enter its draw. An IsWin of -1 makes the grab button clickable, while 0 or 1 marks it as
 * already joined. Tapping it runs GetWelFareOneTask, whose result shows a win or no-win panel
 * inside dialog_rl and updates welfare.IsWin. While dialog_rl is visible, back presses are ignored
 * and grab taps do nothing. Closing the dialog goes through onBackPressed, which returns the
 * updated welfare to the caller with result code 0.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.shouyi.HuoDongActivity;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.WelfareDetal;
import com.norreno.wintreasure.entity.Welfares;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WelfareOneActivity151112 extends FragmentActivity implements View.OnClickListener {
	/**
	 * Credentials are read once when the activity is constructed, so later changes in the
	 * application object are not seen here.
	 */
	private String tokens = WinTreasureApplication.getTokens();
	private String username = WinTreasureApplication.getUsername();
	ImageLoader imageLoader = WinTreasureApplication.getImageLoder();
	DisplayImageOptions Doptions = WinTreasureApplication.getDoptions();
	/**
	 * Guards the pre-draw listener so the icon is resized only on the first draw pass.
	 */
	boolean giftIconSized =false;
	/*
	 * 布局控件
	 */
	ImageView giftIcon,productImage;
	TextView giftName,giftAmount,startTime,endTime,giftPrice,giftRules,dialogGiftText,grabNow,giftIntroduce;
	Button back_btn,dialogDetailBtn;
	/*
	 * 数据
	 */
	Welfares welfare;
	String welfareId;
	WelfareDetal welfareDetal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if(intent == null ){
			finish();
		}else{
			welfare = (Welfares) intent.getExtras().getSerializable("Welfare");
			// welfareId is what both the detail request and the HuoDongActivity launch send.
			welfareId = welfare.id;
		}
		String  ProImage = welfare.ProImage;
		String PicProduct = welfare.PicProduct;
		int isWin = welfare.IsWin;
		setContentView(R.layout.activity_grab_gift);
		findViewById(R.id.grab_hide).setOnClickListener(this);
		
		giftIcon = (ImageView) findViewById(R.id.gift_icon);
		ViewTreeObserver vto = giftIcon.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
			@Override
			public boolean onPreDraw() {
				// Width comes from the parent so the icon fills it at a 2:1 ratio; a 720px-wide
				// parent gives 720x360.
				if(!giftIconSized){
					int width = ((View) giftIcon.getParent()).getWidth(); 
					giftIcon.getLayoutParams().width = width;
					giftIcon.getLayoutParams().height = width/2;
					giftIconSized = true;
				}
				// Returning true lets every draw proceed; the listener stays registered, and only
				// the flag stops further resizing.
				return true;
			}
		});
		productImage = (ImageView) findViewById(R.id.jackpot_detail_img);
		giftName = (TextView) findViewById(R.id.gift_name);
		giftAmount = (TextView) findViewById(R.id.gift_amount);
		startTime = (TextView) findViewById(R.id.star_time);
		endTime = (TextView) findViewById(R.id.end_time);
		giftPrice = (TextView) findViewById(R.id.gift_price);
		giftRules = (TextView) findViewById(R.id.gift_desc);
		dialogGiftText = (TextView) findViewById(R.id.dialog_detail_text);
		grabNow = (TextView) findViewById(R.id.grab_now);
		giftIntroduce = (TextView) findViewById(R.id.gift_introduce);
		
		back_btn = (Button) findViewById(R.id.back_btn);
		dialogDetailBtn = (Button) findViewById(R.id.dialog_detail_btn);
		back_btn.setVisibility(View.GONE);
		back_btn.setOnClickListener(this);
		dialogDetailBtn.setOnClickListener(this);
		
		giftName.setText(welfare.Name);
		giftAmount.setText(welfare.Number+welfare.Unit);
		// Timestamps in date'T'time form are shown with a space in place of the T separator.
		startTime.setText(welfare.StartTime.replace('T', ' '));
		endTime.setText(welfare.EndTime.replace('T', ' '));
		giftPrice.setText(welfare.Value);
		giftRules.setText(welfare.Rules);
		dialogGiftText.setText(welfare.Name + "X1" + welfare.Unit);
		giftIntroduce.setText(welfare.Introduce);
		
        // -1: 尚未参与；0 或 1: 已参与
        if(isWin == -1){
    		// Only unjoined gifts get a click listener; for 0, 1 or any other value, taps on the
    		// button do nothing.
    		grabNow.setOnClickListener(this);
        }else if(isWin == 0||isWin == 1){
        	grabNow.setText("已参与");
    		// The same color is applied after a successful grab in onPostExecute.
    		int color = 0x99999999;
    		grabNow.setBackgroundColor(color);
        }
        imageLoader.displayImage(ProImage,giftIcon,Doptions);
		imageLoader.displayImage(PicProduct,productImage,Doptions);
		setTitleBar(this,"抢大礼",true,true);
	}

	private void infoData(){
		new GetWelFareOneTask().execute(new String[]{username,tokens,welfareId});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grab_now:
			// Skips a new request while the result dialog is showing, so one screen sends at most
			// one entry per dialog.
			if(findViewById(R.id.dialog_rl).getVisibility() != View.VISIBLE) {
				infoData();	
			}
			break;
		case R.id.dialog_detail_btn:
			findViewById(R.id.dialog_rl).setVisibility(View.GONE);
			Intent intent = new Intent(this,HuoDongActivity.class);
			intent.putExtra("welfareId", welfareId);
			startActivity(intent);
			// dialog_rl was hidden just before, so onBackPressed returns the result and finishes;
			// with the dialog still visible it would do nothing.
			onBackPressed();
			break;
		case R.id.grab_hide:
			findViewById(R.id.dialog_rl).setVisibility(View.GONE);
			onBackPressed();
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back is swallowed while the result dialog is visible; the user must close it with
		// grab_hide or dialog_detail_btn.
		if(findViewById(R.id.dialog_rl).getVisibility() != View.VISIBLE) {
			Intent data = new Intent();
			data.putExtra("Welfare",welfare );
			// Result code 0 is what the list screen checks before replacing its entry at the
			// request-code position.
			setResult(0, data);
			super.onBackPressed();
		}
	}
	/**
	 * 标题栏处理
	 */
	void setTitleBar(final Activity activity,String title_names,Boolean showBackButton,Boolean showUserButton){
		TextView textView_title = (TextView) findViewById(R.id.title_names);
		textView_title.setText(title_names);
		
		if(showBackButton){
			LinearLayout linearLayout_back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
			findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
			linearLayout_back_btn_lin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
		
		if(showUserButton){
			findViewById(R.id.user_on_lin).setVisibility(View.VISIBLE);
			LinearLayout linearLayout_user_on_lin = (LinearLayout) findViewById(R.id.user_on_lin);
			linearLayout_user_on_lin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
	}
	/**
	 * 获取礼品详情任务
	 */
	class GetWelFareOneTask extends AsyncTask<String, String, OutCome<WelfareDetal>> {
	    protected OutCome<WelfareDetal> doInBackground(String...strings) {
			// Submits the entry for this gift with username, token and id, off the UI thread.
			OutCome<WelfareDetal> result = DataUtil.inWelfares(strings[0], strings[1], strings[2], WelfareOneActivity151112.this);
	        return result;
	    }

	    protected void onPostExecute(OutCome<WelfareDetal> result) {
	        if(result != null && result.getCode() != null){
				Log.i("result.getCode()", result.getCode());
	        	if(result.getCode().equals("200")){	
	        		welfareDetal = result.getObject();

	        		// mIsWin is compared as the strings "true" (IsWin 0) and "false" (IsWin 1).
	        		// Any other value shows neither panel, but the dialog still opens and the
	        		// button is still marked as joined.
	        		if(welfareDetal.getmIsWin().equals("true")){
	        			findViewById(R.id.grab_win).setVisibility(View.VISIBLE);
	        			welfare.IsWin = 0;
	        		}
	        		else if(welfareDetal.getmIsWin().equals("false")){
	        			findViewById(R.id.grab_notwin).setVisibility(View.VISIBLE);
	        			welfare.IsWin = 1;
	        		}
	        		findViewById(R.id.dialog_rl).setVisibility(View.VISIBLE);
	    			grabNow.setText("已参与");
		    		int color = 0x99999999;
		    		grabNow.setBackgroundColor(color);
	        	}else{
	        		// On a non-200 code the dialog stays hidden, so grab can be tapped again.
	        		ToastUtil.T(result.getCode(),WelfareOneActivity151112.this);
	        	}
	        }else{
	        	ToastUtil.T("服务器繁忙中，请稍后再试",WelfareOneActivity151112.this);
	        }
	    }
	}

}
