package com.norreno.wintreasure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

/** Drives the app as a user would: launches it from the manifest, follows the screens it starts, waits. */
public class AppDriver {

	/** Runs the main looper until the condition holds (background work runs on its own threads). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		waitUntil(what, 15000, condition);
	}

	public static void waitUntil(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches the app the way the launcher does: the manifest's MAIN/LAUNCHER activity. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Creates and shows the activity an intent names, as Android would on startActivity, and lets its first load finish. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			waitUntil("the screen's first load", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app to start its next screen, and shows it. */
	public static Activity next() {
		return next(15000);
	}

	public static Activity next(long millis) {
		final Intent[] started = new Intent[1];
		waitUntil("a started activity", millis, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Waits for the next screen and checks it is of the given class. */
	public static <T extends Activity> T next(Class<T> expected) {
		Activity a = next();
		if (!expected.isInstance(a)) throw new AssertionError("expected " + expected.getSimpleName() + " but got " + a.getClass().getSimpleName());
		return expected.cast(a);
	}

	/** The texts a screen shows, in layout order. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0) sb.append(t.getText()).append('\n');
			else if (t.getHint() != null) sb.append('[').append(t.getHint()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** An account on the backend, logged in on the device as LoginActivity leaves it. */
	public static Store.Account loggedIn(String phone) {
		Store.Account a = Backend.store.account(phone);
		if (a == null) a = Backend.store.register(phone, "e10adc3949ba59abbe56e057f20f883e");
		String token = Backend.store.newToken(a);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("users", 0).edit().putString("usernum", phone).commit();
		app.getSharedPreferences("getTokens", 0).edit().putString("token", token).commit();
		app.getSharedPreferences("userInfo", 0).edit().putString("name", a.nick).commit();
		return a;
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		v.performClick();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The last SMS code the backend "sent" to a phone, read off its log. */
	public static String smsCode(String phone) {
		String prefix = "SMS code for " + phone + ": ";
		synchronized (Backend.log) {
			for (int i = Backend.log.size() - 1; i >= 0; i--) {
				if (Backend.log.get(i).startsWith(prefix)) return Backend.log.get(i).substring(prefix.length());
			}
		}
		throw new AssertionError("no SMS code was sent to " + phone);
	}
}
