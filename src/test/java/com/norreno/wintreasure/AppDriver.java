package com.norreno.wintreasure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.activity.NewTabActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** Drives the app as a user would: launches it from the manifest, follows the screens it starts, waits. */
public class AppDriver {

	/** Runs the main looper until the condition holds (background work runs on its own threads). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// Fifteen seconds of wall time by default; a condition still false after that fails the
		// test.
		waitUntil(what, 15000, condition);
	}

	public static void waitUntil(String what, long millis, BooleanSupplier condition) {
		// The deadline is in wall-clock time, not the looper's clock, because background threads
		// run in real time.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling first runs callbacks that finished background work has posted, so they can
			// make the condition true on this pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// The condition is checked before the deadline, so a condition true on the last pass
			// still counts.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				// Gives background threads time to run; at most 20 ms of delay is added per pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches the app the way the launcher does: the manifest's MAIN/LAUNCHER activity. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		// Null if the manifest has no MAIN/LAUNCHER activity, and start then fails.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Creates and shows the activity an intent names, as Android would on startActivity, and lets its first load finish. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name its component; an implicit intent such as ACTION_DIAL has none
			// and cannot be shown here.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, resume and visible, as a real
			// launch does.
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			// Loads started from onCreate or onResume finish before the caller looks at the
			// screen.
			waitForTasks("the screen's first load");
			shadowOf(Looper.getMainLooper()).idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until no background task runs or waits, running the main looper meanwhile. */
	public static void waitForTasks(String what) {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both checks are needed: the active count alone misses tasks queued but not yet started.
		// Only this pool is watched, so work on other threads is not waited for.
		waitUntil(what, () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
	}

	/** Waits for the app to start its next screen, and shows it. */
	public static Activity next() {
		return next(15000);
	}

	public static Activity next(long millis) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the list, so each started screen is shown
		// once. Assigning inside the condition keeps the intent that ended the wait.
		waitUntil("a started activity", millis, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The new screen is created fresh, and nothing is delivered back to the screen that
		// started it.
		return start(started[0]);
	}

	/** Waits for the next screen and checks it is of the given class. */
	public static <T extends Activity> T next(Class<T> expected) {
		Activity a = next();
		// Fails with both class names rather than a ClassCastException.
		if (!expected.isInstance(a)) throw new AssertionError("expected " + expected.getSimpleName() + " but got " + a.getClass().getSimpleName());
		return expected.cast(a);
	}

	/** The intent of the next screen the app has started, taken off the list without showing it (null when none). */
	public static Intent nextStartedIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Launches the app, with a user logged in, to its tab screen. */
	public static NewTabActivity launchToTabs() {
		// Call loggedIn first. The launcher screen is dropped; only the screen it starts is
		// returned.
		launch();
		return next(NewTabActivity.class);
	}

	/** Launches the app, with a user logged in, to its tab screen, and opens the tab of the button once the tab's view is there. */
	public static NewTabActivity launchToTab(int button, int viewOnTab) {
		NewTabActivity tabs = launchToTabs();
		click(tabs, button);
		// The tab's content appears some time after the click, so the view is polled for.
		waitUntil("the tab's view", () -> tabs.findViewById(viewOnTab) != null);
		return tabs;
	}

	/** The texts a screen shows, in layout order. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** The text of the view with the id, in a screen, a dialog or a view. */
	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		// Throws if the id is absent or its view is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of every text view in a list row, shown or not, each followed by a newline. */
	public static String rowTexts(View row) {
		// Unlike texts, hidden views and empty texts count here, so a row's whole layout is
		// compared.
		String s = row instanceof TextView ? ((TextView) row).getText() + "\n" : "";
		if (row instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) s += rowTexts(((ViewGroup) row).getChildAt(i));
		return s;
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is invisible or gone is skipped along with all of its children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field shows its hint in brackets; hint "Phone" gives "[Phone]\n".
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
		// Registers with password "123456" (as its MD5) only when the phone has no account. Repeat
		// calls reuse the account but issue a fresh token each time.
		if (a == null) a = Backend.store.register(phone, md5("123456"));
		String token = Backend.store.newToken(a);
		Context app = RuntimeEnvironment.getApplication();
		// These file and key names must match what the app reads. commit writes synchronously, so
		// the screen's first read already sees the values.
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

	/** Taps the list's row at the position, as made by the list's adapter. */
	public static void tapRow(ListView lv, int position) {
		// The tapped view is a fresh one from the adapter, not the row on screen; the position
		// also serves as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Taps the first list row whose texts contain the text, once the list shows it. */
	public static void tapRow(ListView lv, String text) {
		tapRow(lv, rowWith(lv, text));
	}

	/** The position of the first list row whose texts contain the text, once the list shows it. */
	public static int rowWith(ListView lv, String text) {
		int[] at = {-1};
		waitUntil("a row " + text, () -> {
			// The assignment records the index, and ">= 0" always holds, so the first match ends
			// the wait.
			for (int i = 0; i < lv.getAdapter().getCount(); i++) if (rowTexts(lv.getAdapter().getView(i, null, lv)).contains(text)) return (at[0] = i) >= 0;
			return false;
		});
		// Never -1: waitUntil throws on timeout.
		return at[0];
	}

	/** Drags a finger along the middle of a view from one height to another and lets go: ten moves, a second apart in event time (no fling), the screen laid out after each. */
	public static void drag(View v, float fromY, float toY) {
		// All events share this down time, so the view treats them as a single gesture.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// Pending layout runs first, so the view's width is known.
		shadowOf(Looper.getMainLooper()).idle();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Moves are 1000 ms apart in event time, which keeps velocity low. A drag from 5 to
			// 605 moves 60 px per step, 600 px over 10 s.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
			// Advances the looper by 20 ms so layout and posted work run between moves.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the device's network away (null) or gives back one; returns the one it had. */
	public static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returned so the caller can give the network back.
		NetworkInfo had = cm.getActiveNetworkInfo();
		// Null makes getActiveNetworkInfo return null, as when there is no connection.
		shadowOf(cm).setActiveNetworkInfo(info);
		return had;
	}

	/** Waits until the latest toast shows the text. */
	public static void waitForToast(String text) {
		// Only the latest toast counts; a matching toast followed by another never satisfies this.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** An address the backend keeps for the account, as saving one on the address screen leaves it. */
	public static JSONObject savedAddress(Store.Account a, String consignee, String contact, String province, String city, String area, String street, boolean isDefault) {
		// true keeps the keys in insertion order.
		JSONObject o = new JSONObject(true);
		o.fluentPut("Id", Backend.store.nextId()).fluentPut("Consignee", consignee).fluentPut("Contact", contact).fluentPut("Province", province)
				.fluentPut("City", city).fluentPut("Area", area).fluentPut("Street", street).fluentPut("isDefault", isDefault);
		a.list("addresses").add(o);
		return o;
	}

	/** A password as the app sends it and the backend keeps it: its MD5, in hex. */
	public static String md5(String password) {
		try {
			// Signum 1 keeps the digest positive, and %032x restores the leading zeros BigInteger
			// would drop. The result is always 32 lowercase hex digits.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The last SMS code the backend "sent" to a phone, read off its log. */
	public static String smsCode(String phone) {
		String prefix = "SMS code for " + phone + ": ";
		synchronized (Backend.log) {
			// Searches newest first, so a resent code wins over an older one.
			for (int i = Backend.log.size() - 1; i >= 0; i--) {
				if (Backend.log.get(i).startsWith(prefix)) return Backend.log.get(i).substring(prefix.length());
			}
		}
		// Throws rather than returning null; waitForSmsCode relies on this.
		throw new AssertionError("no SMS code was sent to " + phone);
	}

	/** The last SMS code the backend sent to a phone, once it has sent one. */
	public static String waitForSmsCode(String phone) {
		String[] code = new String[1];
		waitUntil("an SMS code", () -> {
			try {
				return (code[0] = smsCode(phone)) != null;
			} catch (AssertionError none) {
				return false;
			}
		});
		return code[0];
	}
}
