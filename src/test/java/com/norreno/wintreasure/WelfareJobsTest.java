/*
 * Tests the gift flows that start from the Home tab: list paging, grabbing a gift and setting its
 * delivery address, setting an address from DetailsWelfareActivity, and a stale token sending the
 * user to login. home and grab take the app to the outcome of a grab. joined then finds the
 * account's joined record by Id in the backend store, so tests can check what the server recorded.
 * Paging and address picking reuse RecordJobsTest's helpers, and the message tab comes from
 * MessageJobsTest.
 */
package com.norreno.wintreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.activity.DetailsWelfareActivity;
import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.activity.NewTabActivity;
import com.norreno.wintreasure.activity.TabActivity;
import com.norreno.wintreasure.activity.WelfareListActivity151112;
import com.norreno.wintreasure.activity.WelfareOneActivity151112;
import com.norreno.wintreasure.activity.shouyi.HuoDongActivity;
import com.norreno.wintreasure.entity.Welfares;
import com.norreno.wintreasure.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

@RunWith(AppTestRunner.class)
public class WelfareJobsTest {

	/** Starts the app logged in on the Home tab and waits for its welfare list. */
	static NewTabActivity home() {
		NewTabActivity tab = AppDriver.launchToTabs();
		// The list view exists only once Home's content is built, so it is checked for null before
		// its rows are counted.
		AppDriver.waitUntil("Home's welfares", () -> tab.findViewById(R.id.lv) != null && ((ListView) tab.findViewById(R.id.lv)).getCount() >= 12);
		return tab;
	}

	/** Taps a welfare on Home and grabs it; the screen shows the outcome. */
	static WelfareOneActivity151112 grab(NewTabActivity tab, int row) {
		// The offer screen must show 立即抢 before grabbing; the wait then lasts until the outcome
		// overlay dialog_rl is visible.
		AppDriver.tapRow((ListView) tab.findViewById(R.id.lv), row);
		WelfareOneActivity151112 one = AppDriver.next(WelfareOneActivity151112.class);
		assertTrue(AppDriver.texts(one).contains("立即抢"));
		AppDriver.click(one, R.id.grab_now);
		AppDriver.waitUntil("the outcome", () -> one.findViewById(R.id.dialog_rl).getVisibility() == View.VISIBLE);
		return one;
	}

	static JSONObject joined(Store.Account a, String id) {
		for (JSONObject j : a.list("welfares")) if (id.equals(j.getString("Id"))) return j;
		// Fails the test when the account never joined that welfare.
		throw new AssertionError("not joined: " + id);
	}

	@Test
	public void welfareListOverTwoPages() {
		AppDriver.loggedIn("13410000011");
		NewTabActivity tab = home();
		AppDriver.click(tab, R.id.grab_welfare);
		WelfareListActivity151112 list = AppDriver.next(WelfareListActivity151112.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.welfare_list)).getRefreshableView();
		AppDriver.waitUntil("page 1", () -> lv.getCount() == 10);
		assertTrue(AppDriver.texts(list).contains("厨房好帮手\n电饭煲\n￥299\n/台\n数量：\n3"));
		// Scrolling to the end and pulling up once more loads page two, which brings the list from
		// 10 to 12 rows.
		RecordJobsTest.dragToEnd(lv);
		RecordJobsTest.dragUp(lv);
		AppDriver.waitUntil("page 2", () -> lv.getCount() == 12);
		RecordJobsTest.dragToEnd(lv);
		assertTrue(AppDriver.texts(list).contains("记录美好\n自拍杆\n￥59"));
		lv.setSelection(0);
		AppDriver.waitUntil("the top", () -> !lv.canScrollList(-1));
		// Dragging down 600 px from the top refreshes the list from page 1.
		AppDriver.drag((View) lv.getParent(), 10, 610);
		assertNotEquals(12, lv.getCount()); // the list lets go of the old rows while page 1 loads again
		AppDriver.waitUntil("page 1 again", () -> lv.getCount() == 10);
	}

	@Test
	public void grabAGiftAndGiveTheDeliveryAddress() {
		Store.Account a = AppDriver.loggedIn("13410000012");
		JSONObject ad = AppDriver.savedAddress(a, "王五", "13410000099", "广东省", "深圳市", "南山区", "科技路1号", true);
		NewTabActivity tab = home();
		// Row 9 is the welfare with Id "10"; its winning outcome is recorded with IsWin "0".
		WelfareOneActivity151112 one = grab(tab, 9);
		assertTrue(AppDriver.texts(one).contains("恭喜您，抢到了\n坚果礼盒X1盒"));
		assertEquals("0", joined(a, "10").getString("IsWin"));
		AppDriver.click(one, R.id.dialog_detail_btn);
		HuoDongActivity detail = AppDriver.next(HuoDongActivity.class);
		// Hands the grab screen's result to Home, which then marks row 9 as won (IsWin 0) without
		// reloading.
		shadowOf(tab).receiveResult(one.getIntent(), shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
		assertEquals(0, ((Welfares) ((ListView) tab.findViewById(R.id.lv)).getAdapter().getItem(9)).IsWin);
		AppDriver.waitUntil("the detail", () -> AppDriver.texts(detail).contains("坚果礼盒"));
		RecordJobsTest.pickAddress(detail, R.id.detail_goods_merchant_address);
		AppDriver.waitForToast("收货地址修改成功");
		assertEquals(ad.getString("Id"), joined(a, "10").getString("AddressId"));
	}

	@Test
	public void detailsWelfareSetsTheAddressOfAWonGift() {
		Store.Account a = AppDriver.loggedIn("13410000013");
		JSONObject ad = AppDriver.savedAddress(a, "王五", "13410000099", "广东省", "深圳市", "南山区", "科技路1号", true);
		WelfareOneActivity151112 one = grab(home(), 10);
		AppDriver.click(one, R.id.grab_hide);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsWelfareActivity.class);
		// A goodsadress of "nullnullnullnull" is shown as 无, meaning no address set.
		intent.putExtra("id", "11").putExtra("name", "电影票").putExtra("win", "已中奖").putExtra("times", "2016-05-03 14:25").putExtra("goodsadress", "nullnullnullnull");
		Activity details = AppDriver.start(intent);
		assertTrue(AppDriver.texts(details).contains("电影票\n结果\n已中奖\n时间\n2016-05-03 14:25\n收货地址\n无"));
		RecordJobsTest.pickAddress(details, R.id.detail_welfare_adress);
		AppDriver.waitForToast("收货地址设置成功");
		assertEquals(ad.getString("Id"), joined(a, "11").getString("AddressId"));
		assertTrue(AppDriver.texts(details).contains("广东省深圳市南山区科技路1号"));
	}

	@Test
	public void staleTokenOnGrabbingAGiftOrLoadingMessagesGoesToLogin() {
		Store.Account a = AppDriver.loggedIn("13410000014");
		// Row 0's grab goes out after the token has changed, so the app sends the user to login.
		AppDriver.tapRow((ListView) home().findViewById(R.id.lv), 0);
		WelfareOneActivity151112 one = AppDriver.next(WelfareOneActivity151112.class);
		Backend.store.newToken(a); // logged in on another device
		AppDriver.click(one, R.id.grab_now);
		AppDriver.next(LoginActivity.class);

		TabActivity t = MessageJobsTest.tabs("13410000014", 1);
		MessageJobsTest.messages(t);
		Backend.store.newToken(a);
		View list = t.findViewById(R.id.list_message);
		// A pull-down on the message list with a stale token also ends at the login screen.
		AppDriver.drag(list, 5, 605);
		AppDriver.next(LoginActivity.class);
	}
}
