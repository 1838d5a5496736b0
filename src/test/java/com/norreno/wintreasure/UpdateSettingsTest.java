/*
 * Tests the update check on launch and in settings, plus settings' cache clearing and the about
 * pages. withVersion raises the backend's version record only while its Runnable runs and then
 * restores a clone, so the other tests see the original. Each launch test waits for the update
 * dialog, taps one of its buttons, and checks what follows. The cases are: the APK is downloaded
 * but nothing is installed, cancelling opens the next screen only once, and refusing a forced
 * update closes the app.
 */
package com.norreno.wintreasure;

import static com.norreno.wintreasure.AppDriver.click;
import static com.norreno.wintreasure.AppDriver.next;
import static com.norreno.wintreasure.AppDriver.nextStartedIntent;
import static com.norreno.wintreasure.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.norreno.wintreasure.activity.AboutActivity;
import com.norreno.wintreasure.activity.AboutUsActivity;
import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.activity.SettingActivity;
import com.norreno.wintreasure.activity.VersionActivity;
import com.norreno.wintreasure.activity.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class UpdateSettingsTest {

	@Test
	public void newerVersionOnLaunchIsDownloadedButNotInstalled() {
		// Without mounted external storage the download has nowhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		withVersion("1.10", () -> {
			AppDriver.launch();
			Dialog update = updateDialog();
			// The dialog shows the number with a leading space, and the update text that
			// withVersion set.
			assertEquals(" v1.10 版本更新", text(update, R.id.text_ver));
			assertEquals("修复问题", text(update, R.id.text_update));
			tap(update, R.id.btn_ok);
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.update_progress) != null);
			next(LoginActivity.class);
			// The download is saved as download/zjb plus the version number and must match the
			// bytes served at the backend's download URL.
			File apk = new File(Environment.getExternalStorageDirectory(), "download/zjb1.10");
			try (InputStream in = new URL(Backend.data.getJSONObject("version").getString("DownLoadUrl")).openStream()) {
				assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			// Runs anything still queued on the main looper so that an install intent posted late
			// would show up before the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull("nothing installed", nextStartedIntent());
		});
	}

	@Test
	public void cancellingTheDownloadOpensTheNextScreenOnce() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		withVersion("1.0.1", () -> {
			AppDriver.launch();
			Dialog update = updateDialog();
			// Holding the log lock stops the backend from answering, so the download is still
			// waiting when cancel is tapped. After the lock is released, the download thread
			// (found by its class name ending in $downloadApkThread) is waited for so that a late
			// second screen would be caught.
			synchronized (Backend.log) { // the backend logs each request before answering it: the download waits
				tap(update, R.id.btn_ok);
				tap(ShadowDialog.getLatestDialog(), R.id.btn_updata_cancel);
			}
			next(LoginActivity.class);
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getName().endsWith("$downloadApkThread")) AppDriver.waitUntil("download ended", () -> !t.isAlive());
			assertNull(nextStartedIntent());
		});
	}

	@Test
	public void refusingAForcedUpdateClosesTheApp() {
		withVersion("2.0.0", () -> {
			Activity start = AppDriver.launch();
			// With this version, cancelling the update finishes the start screen and starts no
			// other screen.
			tap(updateDialog(), R.id.btn_cancel);
			assertTrue(start.isFinishing());
			assertNull(nextStartedIntent());
		});
	}

	@Test
	public void settingsShowVersionCheckForUpdateAndClearCache() throws Exception {
		SettingActivity settings = settings("13010000011");
		// The app reports 1.0.0, which matches the backend's version, so the check only toasts
		// 已经是最新版本.
		assertTrue(AppDriver.texts(settings).contains("V1.0.0\n"));
		click(settings, R.id.rel_version_update);
		AppDriver.waitForToast("已经是最新版本");
		withVersion("1.10.0", () -> {
			click(settings, R.id.rel_version_update);
			assertEquals(" v1.10.0 版本更新", text(updateDialog(), R.id.text_ver));
		});
		ImageLoader images = WinTreasureApplication.getImageLoder();
		String uri = "http://api.appserver.example/img/x.png";
		// Seeds the memory cache under the URI plus a size suffix, and the disk cache under the
		// plain URI. The clear-cache row must empty both.
		images.getMemoryCache().put(uri + "_1x1", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		images.getDiskCache().save(uri, new ByteArrayInputStream(new byte[] { 1 }), null);
		click(settings, R.id.account_info_lin);
		assertTrue(images.getMemoryCache().keys().isEmpty());
		assertNull(images.getDiskCache().get(uri));
		// Writes 101 entries and then waits until no more than 100 files, not counting journal
		// files, remain in the cache directory.
		for (int i = 0; i <= 100; i++) images.getDiskCache().save(uri + i, new ByteArrayInputStream(new byte[] { 1 }), null);
		AppDriver.waitUntil("at most 100 images on disk", () -> images.getDiskCache().getDirectory().list((d, n) -> !n.startsWith("journal")).length <= 100);
	}

	@Test
	public void aboutUsOpensEachPage() {
		SettingActivity settings = settings("13010000012");
		click(settings, R.id.lin_about_us);
		AboutUsActivity about = next(AboutUsActivity.class);
		// Rows and page names are paired by index. Each row opens a WebViewActivity whose title
		// comes from the backend's about data and whose URL ends with that page's name.
		int[] rows = { R.id.rel_aboutapp, R.id.rel_secret, R.id.rel_serveice, R.id.rel_help, R.id.rel_banquan };
		String[] pages = { "introduction", "privacy", "terms", "help", "copyright" };
		for (int i = 0; i < rows.length; i++) {
			click(about, rows[i]);
			WebViewActivity page = next(WebViewActivity.class);
			assertEquals(Backend.data.getJSONObject("about").getJSONObject(pages[i]).getString("Title"), text(page, R.id.title_names));
			assertEquals("http://www.appsite.example/AboutApp/" + pages[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
			click(page, R.id.back_btn);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void aboutAndVersionScreensShowTheVersion() {
		Activity version = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), VersionActivity.class));
		assertEquals("版本号1.0.0", text(version, R.id.tv_version));
		Activity about = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		assertEquals("关于", text(about, R.id.title_names));
	}

	private static Dialog updateDialog() {
		// The latest dialog can be some other dialog, so only one that contains text_ver counts as
		// the update dialog.
		AppDriver.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.text_ver) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void withVersion(String number, Runnable r) {
		// The clone is put back in finally, so a failing assertion inside the Runnable still
		// restores the version record.
		Object old = Backend.data.getJSONObject("version").clone();
		Backend.data.getJSONObject("version").put("VersionNumber", number);
		Backend.data.getJSONObject("version").put("UpdateContent", "修复问题");
		try {
			r.run();
		} finally {
			Backend.data.put("version", old);
		}
	}

	private static SettingActivity settings(String phone) {
		AppDriver.loggedIn(phone);
		// Logs in, opens the Me tab, waits for its settings row and taps it.
		click(AppDriver.launchToTab(R.id.rbMe, R.id.rel_setting), R.id.rel_setting);
		return next(SettingActivity.class);
	}

	private static void tap(Dialog d, int id) {
		d.findViewById(id).performClick();
	}
}
