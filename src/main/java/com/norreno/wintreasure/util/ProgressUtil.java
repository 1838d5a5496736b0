/*
 * Starts and stops a frame animation on an ImageView, keeping the view and drawable in static
 * fields. The stop calls therefore act on whichever view was started last, and only one animation
 * is tracked at a time.
 */
package com.norreno.wintreasure.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.norreno.wintreasure.R;

//加载动画
public class ProgressUtil {
	private static AnimationDrawable animationDrawable;
	private static ImageView iv_progress;
	public static void startProgress(ImageView iv_myprogress) {
		iv_progress=iv_myprogress;
		iv_progress.setVisibility(View.VISIBLE);
		iv_progress.setImageResource(R.drawable.progress_ani);
		// The cast needs the drawable just set to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Hides the view only while the animation is running; stopProgressUp stops it without hiding
	 * the view.
	 */
	public static void stopProgress() {
		if ((animationDrawable != null) && animationDrawable.isRunning()) {
			animationDrawable.stop();
			iv_progress.setVisibility(View.INVISIBLE);
		}
	}
    public static void startProgressUp(ImageView iv_myprogress){
    	iv_progress=iv_myprogress;
    	iv_progress.setImageResource(R.drawable.progress_up);
    	animationDrawable=(AnimationDrawable) iv_progress.getDrawable();
    	animationDrawable.start();
    }
    public static void stopProgressUp(){
		if((animationDrawable != null && animationDrawable.isRunning())) {
			animationDrawable.stop();
			
		}
    }
}
