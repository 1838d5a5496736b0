/*
 * Exercises NewTabActivity's tabs for a logged-in user. The tests set account fields in the
 * backend Store and check that the tabs show them after loading. open grants camera permission,
 * logs in and launches to the tab screen. shown idles the main looper before reading visibility,
 * so pending fragment changes and replies land first; ScanJobsTest reuses it. opens checks only
 * the intent a tap starts. Covered cases include pull-to-refresh with its time limit kept in
 * SharedPreferences, a double back press that exits the process, and a reply that arrives after
 * its tab was left.
 */
package com.norreno.wintreasure.activity;

import static com.norreno.wintreasure.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.norreno.wintreasure.AppDriver;
import com.norreno.wintreasure.AppTestRunner;
import com.norreno.wintreasure.R;
import com.norreno.wintreasure.activity.shouyi.ChongzhiListActivity;
import com.norreno.wintreasure.activity.shouyi.HuoDongListActivity;
import com.norreno.wintreasure.activity.shouyi.ShaoMaListActivity;
import com.norreno.wintreasure.activity.shouyi.TixianListActivity;
import com.norreno.wintreasure.activity.shouyi.XianJinlListActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.Permission;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** Issue 7: the tab screen and its Home, Earnings and Me tabs, from the app's start with a logged-in user. */
@RunWith(AppTestRunner.class)
public class TabsJobsTest {

	/** The tab screen of a logged-in user who let the app use the camera. */
	static NewTabActivity open(String phone) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		AppDriver.loggedIn(phone);
		return AppDriver.launchToTabs();
	}

	static boolean shown(Activity a, int id) {
		// Without idling, a tab change or reply still queued on the main looper would leave the
		// old views visible.
		shadowOf(Looper.getMainLooper()).idle();
		// The view can be absent when its fragment is not attached, hence the null check before
		// isShown.
		return a.findViewById(id) != null && a.findViewById(id).isShown();
	}

	/** Taps the view and checks the screen the app starts. */
	static void opens(Activity a, int id, Class<?> screen) {
		AppDriver.click(a, id);
		assertEquals(screen.getName(), AppDriver.nextStartedIntent().getComponent().getClassName());
	}

	@Test
	public void tabsSwitchAndBackTwiceLeaves() {
		NewTabActivity tab = open("13110000001");
		assertTrue(shown(tab, R.id.refresh_scrollview));
		AppDriver.click(tab, R.id.rbAddress);
		assertTrue(shown(tab, R.id.detail_yue_num) && !shown(tab, R.id.refresh_scrollview));
		AppDriver.click(tab, R.id.rbFind);
		assertTrue(shown(tab, R.id.viewfinder_view1) && !shown(tab, R.id.fragmentsRoot));
		// The Scan tab must have the camera previewing, and leaving it must release the camera so
		// the field is null again.
		assertTrue(shadowOf(tab.camera).isPreviewing());
		AppDriver.click(tab, R.id.rbMe);
		assertTrue(shown(tab, R.id.tv_name) && !shown(tab, R.id.viewfinder_view1));
		assertNull(tab.camera);

		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());
		// The second back press calls System.exit. This manager turns the exit into a
		// SecurityException so the test JVM survives, and its empty checkPermission lets every
		// other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run without the manager even if the assertion
			// fails.
			System.setSecurityManager(null);
		}
		// The exception stops the app's code at its exit call, so this passes only if the activity
		// finished before calling exit.
		assertTrue(tab.isFinishing());
	}

	/** Scrolls Home to its top, drags it down from above its list and lets go. */
	static void pull(NewTabActivity tab) {
		View home = tab.findViewById(R.id.refresh_scrollview);
		// Starting from the top makes the drag a pull-down on the header instead of a scroll of
		// the content.
		home.scrollTo(0, 0);
		AppDriver.drag(home, 200, 1200);
	}

	@Test
	public void homeShowsBalanceAndWelfaresRefreshesAndOpensItsTiles() {
		Store.Account a = AppDriver.loggedIn("13110000002");
		// Set before open so the first load shows 3.00.
		a.available = 3;
		NewTabActivity tab = open("13110000002");
		AppDriver.waitUntil("the home data", () -> AppDriver.texts(tab).contains("电饭煲"));
		assertEquals("3.00", text(tab, R.id.text_money_home));
		// Changed after the first load; the first pull comes too soon after it, so the header
		// shows the recently-updated notice and the balance must stay at 3.00.
		a.available = 12.5;
		pull(tab);
		assertTrue(text(tab, R.id.tvrefresh), text(tab, R.id.tvrefresh).startsWith("刚刚更新过了,请"));
		AppDriver.waitUntil("the header closed", () -> !shown(tab, R.id.tvrefresh));
		// The last load five seconds earlier, as if the user had waited out Home's refresh limit.
		SharedPreferences users = tab.getSharedPreferences("users", 0);
		// commit writes synchronously, so the next pull reads the shifted time and passes the
		// limit, reloading 12.50.
		users.edit().putLong("homerefreshtime", users.getLong("homerefreshtime", 0) - 5000).commit();
		pull(tab);
		AppDriver.waitUntil("the refreshed balance", () -> text(tab, R.id.text_money_home).equals("12.50"));

		opens(tab, R.id.grab_welfare, WelfareListActivity151112.class);
		opens(tab, R.id.ll_money, WithdrawNewActivity.class);
		// The sweep tile switches to the Scan tab inside the same activity instead of starting a
		// screen.
		AppDriver.click(tab, R.id.ll_sweep);
		assertTrue(shown(tab, R.id.viewfinder_view1) && !shown(tab, R.id.fragmentsRoot));

		// With the stored tokens cleared, a fresh launch must land on the login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("getTokens", 0).edit().clear().commit();
		AppDriver.launchToTabs();
		AppDriver.next(LoginActivity.class);
	}

	@Test
	public void earningsShowsTheThreeSumsAndOpensItsRows() {
		NewTabActivity tab = open("13110000003");
		// Values set after open but before Earnings is tapped must still show, so the tab must
		// fetch its sums when selected.
		Store.Account a = Backend.store.account("13110000003");
		a.total = 30;
		a.available = 12.5;
		a.frozen = 7.25;
		AppDriver.click(tab, R.id.rbAddress);
		// Sums show with a currency sign and two decimals: 30 becomes "￥30.00" and 7.25 stays
		// "￥7.25".
		AppDriver.waitUntil("the sums", () -> text(tab, R.id.detail_shouru_num).equals("￥30.00"));
		assertEquals("￥12.50", text(tab, R.id.detail_yue_num));
		assertEquals("￥7.25", text(tab, R.id.detail_take_num));
		opens(tab, R.id.earnings_tixian, WithdrawNewActivity.class);
		opens(tab, R.id.earnings_chonghuafei, RechargeActivity.class);
		opens(tab, R.id.earnings_xianjin, XianJinlListActivity.class);
		opens(tab, R.id.earnings_detail_tixian, TixianListActivity.class);
		opens(tab, R.id.earnings_detail_chongzhi, ChongzhiListActivity.class);
		opens(tab, R.id.earnings_huodong, HuoDongListActivity.class);
		opens(tab, R.id.earnings_scan, ShaoMaListActivity.class);
	}

	@Test
	public void meShowsPhoneNicknameAndHeadImageAndOpensItsRows() throws Exception {
		// Registered ahead so the nickname and head image exist before open logs this phone in.
		Store.Account a = Backend.store.register("13110000004", AppDriver.md5("123456"));
		a.nick = "小明";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40x40 PNG; the width check below confirms the decoded image is this one.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		a.head = png.toByteArray();
		NewTabActivity tab = open("13110000004");
		AppDriver.click(tab, R.id.rbMe);
		// Waits until the view holds a decoded bitmap, meaning the head image reply has been
		// applied.
		AppDriver.waitUntil("the head image", () -> ((ImageView) tab.findViewById(R.id.iv_touxiang)).getDrawable() instanceof BitmapDrawable);
		assertEquals("13110000004", text(tab, R.id.usernum));
		assertEquals("小明", text(tab, R.id.tv_name));
		assertEquals(40, ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.iv_touxiang)).getDrawable()).getBitmap().getWidth());
		opens(tab, R.id.ll_info, MyInfoActivity.class);
		opens(tab, R.id.rel_address, AddressListActivity.class);
		opens(tab, R.id.rel_mybandcard, RBoundsActivity.class);
		opens(tab, R.id.rel_updatepassword, UpdataPWActivity.class);
		opens(tab, R.id.rel_setting, SettingActivity.class);
	}

	@Test
	public void leavingMeBeforeTheHeadImageReplyArrives() {
		NewTabActivity tab = open("13110000005");
		// Both tab changes happen before the main looper runs the head image request's reply.
		AppDriver.click(tab, R.id.rbMe);
		// executePendingTransactions applies the tab change at once without idling the main
		// looper, which would also run the head image reply.
		tab.getSupportFragmentManager().executePendingTransactions();
		AppDriver.click(tab, R.id.rbWeiXin);
		tab.getSupportFragmentManager().executePendingTransactions();
		// After the late reply lands, Home (rbWeiXin) must still be in front with Me's views
		// hidden.
		AppDriver.waitForTasks("the head image request");
		assertTrue(shown(tab, R.id.refresh_scrollview) && !shown(tab, R.id.tv_name));
	}
}
