/*
 * Tests the message screens: the older four-tab screen's fragments, the message list's paging and
 * pull-to-refresh, and the screens that a tapped message opens. Messages are seeded through
 * MessageApi onto a freshly logged-in account, while notices come from the backend's shared data,
 * so expected row counts add notices() to the user's own messages. Lists are read either through
 * the adapter, which counts every row, or through the laid-out children, which count only the rows
 * on screen, and helpers such as row() scroll first so the rows being checked are actually laid
 * out.
 */
package com.norreno.wintreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.activity.MyWinDetailActivity;
import com.norreno.wintreasure.activity.TabActivity;
import com.norreno.wintreasure.activity.WinHelperActivity;
import com.norreno.wintreasure.activity.WinListNameActivity;
import com.norreno.wintreasure.activity.WinResultActivity;
import com.norreno.wintreasure.activity.WinResultNotActivity;
import com.norreno.wintreasure.fragment.MessageFragment1;
import com.syretix.rootdepend.A;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.MessageApi;
import backend.Store;

@RunWith(AppTestRunner.class)
public class MessageJobsTest {

	/** A logged-in user with n messages of their own ("消息1" oldest), on the old four-tab screen. */
	static TabActivity tabs(String phone, int n) {
		Store.Account a = AppDriver.loggedIn(phone);
		// Messages are added from 1 to n, so 消息1 is the oldest and 消息n the newest.
		for (int i = 1; i <= n; i++) MessageApi.add(a, 1, "消息" + i, "内容" + i);
		return (TabActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabActivity.class));
	}

	/** The message tab's list, once its first page is shown. */
	static ListView messages(TabActivity t) {
		((ViewGroup) t.findViewById(R.id.indicator)).getChildAt(2).performClick();
		// The pull-to-refresh wrapper is found by id, and its inner ListView holds the adapter and
		// the rows.
		ListView lv = ((com.norreno.wintreasure.view.PullToRefreshListView) t.findViewById(R.id.list_message)).getRefreshableView();
		AppDriver.waitUntil("messages", () -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	static int notices() {
		return Backend.data.getJSONArray("notices").size();
	}

	/** The texts of the rows a list shows, a row's texts joined by newlines, rows by "|". */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Only laid-out children are read, so rows scrolled out of view are left out of the
		// string.
		for (int i = 0; i < lv.getChildCount(); i++) sb.append(AppDriver.rowTexts(lv.getChildAt(i))).append('|');
		return sb.toString();
	}

	/** Row pos of a list, scrolled to the top of the list's view. */
	static View row(ListView lv, int pos) {
		lv.setSelection(pos);
		// Waiting for more than one child means the rows below pos have been laid out too, so
		// child 0 is the row at pos, placed at the top.
		AppDriver.waitUntil("row " + pos, () -> lv.getFirstVisiblePosition() == pos && lv.getChildCount() > 1);
		return lv.getChildAt(0);
	}

	@Test
	public void indicatorSwitchesTheFragmentShown() {
		TabActivity t = tabs("13510000001", 0);
		// mFragment is a static array on TabActivity, so the test reads the fragments directly,
		// and at start only index 0 is shown.
		assertFalse(TabActivity.mFragment[0].isHidden());
		for (int i = 1; i < 4; i++) assertTrue(TabActivity.mFragment[i].isHidden());
		((ViewGroup) t.findViewById(R.id.indicator)).getChildAt(2).performClick();
		AppDriver.waitUntil("message tab", () -> !TabActivity.mFragment[2].isHidden());
		for (int i : new int[] {0, 1, 3}) assertTrue(TabActivity.mFragment[i].isHidden());
		assertEquals(View.VISIBLE, TabActivity.mFragment[2].getView().getVisibility());
		assertEquals(View.GONE, TabActivity.mFragment[0].getView().getVisibility());
	}

	@Test
	public void messageTabListsMessagesAndPullingUpLoadsTheNextPage() {
		TabActivity t = tabs("13510000002", 12);
		ListView lv = messages(t);
		// The first page holds 10 rows, so of 12 messages the newest ten are shown, 消息12 among
		// them.
		assertEquals(10, lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("消息12"));
		View ptr = t.findViewById(R.id.list_message);
		for (int page = 2; page <= 3; page++) {
			lv.setSelection(lv.getAdapter().getCount() - 1);
			// A pull-up only triggers loading at the list's end, so the list is scrolled there
			// first.
			AppDriver.waitUntil("the list's end", () -> !lv.canScrollList(1));
			// The drag starts 5 px above the wrapper's bottom and moves 400 px upward, which is a
			// pull-up.
			AppDriver.drag(ptr, ptr.getHeight() - 5, ptr.getHeight() - 405);
			final int p = page;
			// Page 2 must add rows beyond the first 10, and the third pull must produce the
			// end-of-data toast instead.
			AppDriver.waitUntil("page " + page, () -> p == 2 ? lv.getAdapter().getCount() > 10 : "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		}
		// After paging, the list holds all 12 of the user's messages plus one row for each notice.
		assertEquals(12 + notices(), lv.getAdapter().getCount());
		lv.setSelection(10);
		// 消息1, the oldest message, only appears among the rows from the second page.
		AppDriver.waitUntil("the second page", () -> rows(lv).contains("消息1\n"));
		assertTrue(rows(lv).contains("开奖公告"));
	}

	@Test
	public void messageTabWithNoNetworkClosesItsProgress() {
		AppDriver.loggedIn("13510000006");
		// Passing null removes the active network before the screen starts.
		AppDriver.network(null);
		AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabActivity.class));
		assertTrue(ShadowToast.showedToast("网络未连接，上传失败"));
		// The progress dialog has to be closed even though the load failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void messageFragment1ListsMessagesAndPullDownRefreshes() {
		Store.Account a = AppDriver.loggedIn("13510000003");
		MessageApi.add(a, 1, "旧消息", "内容");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment1()).commit();
		// The transaction is carried out at once, so the fragment's views can be found on the next
		// line.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) host.findViewById(R.id.list_message);
		// One row for the seeded message plus the notice rows.
		AppDriver.waitUntil("messages", () -> list.getChildCount() == 1 + notices());
		assertTrue(AppDriver.rowTexts(list.getChildAt(0)).contains("旧消息"));
		MessageApi.add(a, 1, "新消息", "内容");
		// Dragging 600 px downward from near the top is a pull-down refresh.
		AppDriver.drag(host.findViewById(R.id.refresh), 5, 605);
		AppDriver.waitUntil("the refreshed list", () -> list.getChildCount() == 2 + notices());
		// The newly added message appears in row 0, ahead of the older one.
		assertTrue(AppDriver.rowTexts(list.getChildAt(0)).contains("新消息"));
	}

	@Test
	public void helperMessageOpensTheHelperWhichRefreshesOnPullDown() {
		TabActivity t = tabs("13510000004", 2);
		// With two seeded messages, row 0 opens the helper screen.
		AppDriver.tapRow(messages(t), 0);
		WinHelperActivity h = AppDriver.next(WinHelperActivity.class);
		ListView lv = (ListView) h.findViewById(R.id.lv_winhelper);
		AppDriver.waitUntil("helper messages", () -> lv.getChildCount() == 2);
		assertTrue(AppDriver.texts(h).contains("中奖宝小助手"));
		// The helper lists the newest message first, so 内容2 comes before 内容1.
		assertTrue(AppDriver.rowTexts(lv.getChildAt(0)).contains("内容2"));
		MessageApi.add(Backend.store.account("13510000004"), 1, "消息3", "内容3");
		AppDriver.drag(h.findViewById(R.id.refresh), 5, 605);
		AppDriver.waitUntil("the refreshed helper", () -> lv.getChildCount() == 3);
		assertTrue(AppDriver.rowTexts(lv.getChildAt(0)).contains("内容3"));
		MessageApi.add(Backend.store.account("13510000004"), 1, "消息4", "内容4");
		// Pausing and resuming the screen by hand has to reload it, which picks up 消息4.
		new Instrumentation().callActivityOnPause(h); // left and come back
		new Instrumentation().callActivityOnResume(h);
		AppDriver.waitUntil("the helper on return", () -> lv.getChildCount() == 4);
		assertTrue(AppDriver.rowTexts(lv.getChildAt(0)).contains("内容4"));
	}

	@Test
	public void drawResultOpensWinDetailOrResultAndWinners() {
		TabActivity t = tabs("13510000005", 0);
		// This user has no messages of their own, so row 0 opens the result screen.
		AppDriver.tapRow(messages(t), 0);
		WinResultActivity r = AppDriver.next(WinResultActivity.class);
		ListView lv = (ListView) r.findViewById(R.id.lv_winresult);
		lv.setSelection(0);
		AppDriver.waitUntil("the top", () -> !lv.canScrollList(-1));
		AppDriver.drag(r.findViewById(R.id.refresh_up), 5, 605); // ten earlier results on top
		// Ten results were shown, and the pull-down adds ten more, for 20 rows.
		AppDriver.waitUntil("earlier results", () -> lv.getAdapter().getCount() == 20);
		row(lv, 9).findViewById(R.id.rel_read).performClick(); // won: rows 5 and on
		MyWinDetailActivity w = AppDriver.next(MyWinDetailActivity.class);
		w.findViewById(R.id.rel_phone).performClick();
		// The dial intent is taken off the list of started activities without being shown.
		Intent dial = AppDriver.nextStartedIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial number must match the phone number that the detail screen displays.
		assertEquals("tel:" + AppDriver.text(w, R.id.tv_phone), dial.getDataString());

		row(lv, 4).findViewById(R.id.iv_winshop).performClick(); // not won, with won rows bound after it
		WinResultNotActivity n = AppDriver.next(WinResultNotActivity.class);
		AppDriver.click(n, R.id.bt_win_result);
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_lookwin).performClick();
		// Tapping the option closes the dialog before the winners screen starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		WinListNameActivity names = AppDriver.next(WinListNameActivity.class);
		ListView winners = ((com.norreno.wintreasure.view.PullToRefreshListView) names.findViewById(R.id.lv_winlistname)).getRefreshableView();
		assertTrue(AppDriver.texts(names).contains("张三0"));
		winners.setSelection(9);
		AppDriver.waitUntil("the last winner", () -> winners.getLastVisiblePosition() >= 9);
		AppDriver.drag(winners, winners.getHeight() - 5, winners.getHeight() - 205);
		// Footer views are counted by the adapter, so they are subtracted to count winners alone.
		AppDriver.waitUntil("more winners", () -> winners.getAdapter().getCount() - winners.getFooterViewsCount() > 10);
		// The pull-up added exactly one page of ten winners to the first ten.
		assertEquals(20, winners.getAdapter().getCount() - winners.getFooterViewsCount());
	}

	@Test
	public void rootdependScreenOpens() {
		// Only starts the activity by its class and checks the first child of the content view.
		Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), A.class));
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView);
	}
}
