/*
 * Application subclass that runs once at process start. It stores itself in a static field, opens
 * two private SharedPreferences files (one for the token, one for user data) and configures the
 * shared Universal Image Loader instance. Activities read these through static getters. It also
 * keeps a list that each activity joins in its onCreate, so the finish methods can close several
 * screens at once. The static getters read fields that are assigned in onCreate, so they only work
 * after the Application has been created.
 */
package com.norreno.wintreasure;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class WinTreasureApplication extends Application {
    private static WinTreasureApplication mWinTreasureApplication;
    private static ImageLoader imageLoader;
    /**
     * Activities join this list through addActivity and leave it only through removeActivity; the
     * finish methods walk it without clearing it.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private static DisplayImageOptions Doptions;
    private static SharedPreferences tokenSharedPreferences;
    private static SharedPreferences userSharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mWinTreasureApplication = this;
        tokenSharedPreferences = getSharedPreferences("getTokens", MODE_PRIVATE);
        userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
        setImageLoader();

    }

    /**
     * Returns the instance that onCreate stored.
     */
    public static WinTreasureApplication getInstance() {
        if (mWinTreasureApplication == null) {
            mWinTreasureApplication = new WinTreasureApplication();
        }
        return mWinTreasureApplication;
    }

    public static ImageLoader getImageLoder() {
        return imageLoader;
    }

    public SharedPreferences getTokenShareds() {
        return tokenSharedPreferences;
    }

    public void removeActivity(Activity activity) {
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    public boolean contains(Activity activity) {
        return activityList.contains(activity);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every listed activity except LoginActivity instances, then ends the process with
     * status 0.
     */
    public void exit() {
        finishActivitys();
        System.exit(0);
    }

    public void finishActivitys() {
        for (Activity activity : activityList) {
            // The check compares fully qualified class names, so any number of LoginActivity
            // instances stay open.
            if (!activity.getClass().getName().equals("com.norreno.wintreasure.activity.LoginActivity")) {

                activity.finish();
            }
        }
    }

    public void finishthisActivity(Activity mActivity) {
        for (Activity activity : activityList) {
            // Compares class names, so every instance of the given activity's class survives, not
            // just the one passed in.
            if (!activity.getClass().getName().equals(mActivity.getClass().getName())) {

                activity.finish();
            }
        }
    }

    public void finishAllActivitys() {
        for (Activity activity : activityList) {

            activity.finish();
        }
    }

    public static DisplayImageOptions getDoptions() {
        return Doptions;
    }

    void setImageLoader() {
        // RGB_565 decodes each pixel to two bytes instead of the four used by ARGB_8888, which
        // halves memory per bitmap.
        Doptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        File cacheDir = StorageUtils.getCacheDirectory(this);
        // Built with its size and file-count limits: the builder ignores its own for a cache it is given.
        DiskCache diskCache;
        try {
            // 50 * 1024 * 1024 = 52,428,800 bytes, capped at 100 files; if opening the LRU cache
            // throws IOException, an unbounded cache in the same directory is used instead.
            diskCache = new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(cacheDir);
        }
        // Three loader threads run one step below normal priority; the memory LRU holds 2 * 1024 *
        // 1024 = 2,097,152 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCache(diskCache)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .build();
        imageLoader = ImageLoader.getInstance();
        // init must run before any image display call that goes through the returned singleton.
        imageLoader.init(config);
    }

    public static String getUsername() {
        // Returns null when the "usernum" key was never written.
        return userSharedPreferences.getString("usernum", null);
    }

    public static String getTokens() {
        return tokenSharedPreferences.getString("token", null);
    }
}
