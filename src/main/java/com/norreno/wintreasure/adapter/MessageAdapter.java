/*
 * Binds a list of TuiMessage entries to rows inflated from list_message, reusing recycled rows
 * through a ViewHolder kept in the view's tag. getCount reports the list size, and getView fills
 * each row's title, time and detail text. Rows after the first load their picture from the entry's
 * image URL through the Universal Image Loader singleton, and a URL fades in only the first time
 * it finishes loading. The first row shows the launcher icon instead, and any row whose image view
 * is still empty after that also gets the launcher icon.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.TuiMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Log tag for the title that is logged on every bind.
	 */
	private static final String tag = "MessageAdapter";
	/**
	 * Held by reference as passed in, so getCount and getView read whatever the caller's list
	 * holds at bind time; it must not be null.
	 */
	private List<TuiMessage> list;
	private Context context;
	/**
	 * Rebuilt by setOptions before each image load, and null until a row with position above 0 is
	 * first bound.
	 */
	private DisplayImageOptions options;

	public MessageAdapter(List<TuiMessage> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;

		// Only fresh rows are inflated and searched with findViewById; the holder stored in the
		// tag lets a recycled row skip both steps.
		if (convertView == null) {
			// 如果没有就相当于create
			convertView = View.inflate(context,
					R.layout.list_message, null);
			viewHodler = new ViewHolder();
			viewHodler.iv_message=(ImageView)convertView.findViewById(R.id.iv_message);
			viewHodler.tv_messa_title = (TextView) convertView
					.findViewById(R.id.tv_messa_title);
			viewHodler.tv_messa_time = (TextView) convertView
					.findViewById(R.id.tv_messa_time);
			viewHodler.tv_messa_detial = (TextView) convertView
					.findViewById(R.id.tv_messa_detial);
			convertView.setTag(viewHodler);// 打包
		} else {
			// 如果有就reuse,去item里面取自己数据
			viewHodler = (ViewHolder) convertView.getTag();
		}
		viewHodler.tv_messa_title.setText(list.get(position).getTitle());
		Log.i(tag, list.get(position).getTitle());
		viewHodler.tv_messa_time.setText(list.get(position).getTime());
		viewHodler.tv_messa_detial.setText(list.get(position).getDetial());
		// Position 0 never goes through the loader; e.g. with three messages, rows 1 and 2 load
		// their URLs while row 0 shows the launcher icon.
		if (position>0)
		{
			setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(list.get(position).getImageUrl(),viewHodler.iv_message,
					options,new AnimateFirstDisplayListener());
		}
		else
		{
			// A recycled view may still have a pending load from a row above 0, and cancelling it
			// keeps that load from replacing the icon when it finishes.
			ImageLoader.getInstance().cancelDisplayTask(viewHodler.iv_message);
			viewHodler.iv_message.setImageDrawable(
					context.getResources().getDrawable(R.drawable.ic_launcher));
		}

        // Covers an image view that has no drawable after the branch above, giving it the launcher
        // icon as a fallback.
        if (viewHodler.iv_message.getDrawable()==null)
        {
            Log.i(tag,"是否执行");
            viewHodler.iv_message.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_launcher));
        }
		return convertView;
	}


	// 图片缓存配置信息
	private void setOptions() {
		// Stub, empty-URI and failure cases all show ic_touxiang, and loaded images are cached
		// both in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_touxiang)
				.showImageForEmptyUri(R.drawable.ic_touxiang)
				.showImageOnFail(R.drawable.ic_touxiang).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	/**
	 * Fades a loaded bitmap in over 500 ms only the first time each URI completes. The static
	 * synchronized list remembers those URIs across every adapter instance, so a later load of the
	 * same URL appears without the animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so there is nothing to animate or record.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}


	/** 缓存内容 */
	static class ViewHolder {
		ImageView iv_message;
		TextView tv_messa_title;
		TextView tv_messa_time;
		TextView tv_messa_detial;
	}
}
