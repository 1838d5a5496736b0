/*
 * Tests for the Earnings tab's record lists (cash wins, withdrawals, welfare prizes and physical
 * prizes) and their detail screens, along with helpers that WelfareJobsTest reuses. Each test puts
 * records into the account's lists in the backend store with rec and opens the list with open. It
 * pages with finger drags, first with the network off to check the failure toast, then taps a row
 * into its detail. For prizes, it picks a delivery address, and the backend must record that
 * address's Id on the prize. Page requests are counted from the backend's request log, read under
 * its lock.
 */
package com.norreno.wintreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.activity.AddressListActivity;
import com.norreno.wintreasure.activity.shouyi.HuoDongActivity;
import com.norreno.wintreasure.activity.shouyi.HuoDongListActivity;
import com.norreno.wintreasure.activity.shouyi.ShaoMaActivity;
import com.norreno.wintreasure.activity.shouyi.ShaoMaListActivity;
import com.norreno.wintreasure.activity.shouyi.TiXianActivity;
import com.norreno.wintreasure.activity.shouyi.TixianListActivity;
import com.norreno.wintreasure.activity.shouyi.XianJinActivity;
import com.norreno.wintreasure.activity.shouyi.XianJinlListActivity;
import com.norreno.wintreasure.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Store;

@RunWith(AppTestRunner.class)
public class RecordJobsTest {

	/**
	 * Builds a JSONObject from alternating key and value arguments; fastjson's true flag keeps the
	 * keys in insertion order. For example, rec("Id", "1", "Money", "1.00") gives
	 * {"Id":"1","Money":"1.00"}. Keys must be Strings, and an odd argument count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static JSONObject rec(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Starts the app (with an account logged in), opens a record list from the Earnings tab and waits for its rows. */
	static <T extends Activity> ListView open(int row, Class<T> screen, int listId, int rows) {
		// The launch always waits for earnings_xianjin as the sign that the Earnings tab is ready,
		// whichever row is then tapped.
		AppDriver.click(AppDriver.launchToTab(R.id.rbAddress, R.id.earnings_xianjin), row);
		T a = AppDriver.next(screen);
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// Waits for at least the given number of rows, not counting the footer.
		AppDriver.waitUntil("the rows", () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() >= rows);
		return lv;
	}

	/** Drags a pull-to-refresh list up with a finger from its bottom to its top. */
	static void dragUp(ListView lv) {
		// The drag goes to the list's parent, the pull-to-refresh container that handles the
		// gesture. It runs from 10 px above the bottom to 10 px below the top.
		View p = (View) lv.getParent();
		AppDriver.drag(p, p.getHeight() - 10, 10);
	}

	/** Pulls up at the list's end with no network, then again with it back. */
	static void dragToEndOfflineThenOnline(ListView lv) {
		// network(null) takes the device offline and returns the previous NetworkInfo, which is
		// restored afterwards. The offline pull must only toast, and the next pull then loads the
		// page.
		NetworkInfo net = AppDriver.network(null);
		dragToEnd(lv);
		AppDriver.waitForToast("网络连接失败，请检查网络");
		AppDriver.network(net);
		dragUp(lv);
	}

	static void dragToEnd(ListView lv) {
		// Stops once the last row is visible, or after 20 drags so a list that never grows cannot
		// loop forever.
		for (int n = 0; n < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; n++) dragUp(lv);
	}

	/** How many requests for the path the backend has answered. */
	static long asked(String path) {
		// The backend thread appends to this log, so it is read under the same lock. Each matching
		// line starts with "POST ", the path and a space.
		synchronized (backend.Backend.log) {
			return backend.Backend.log.stream().filter(l -> l.startsWith("POST " + path + " ")).count();
		}
	}

	/** Taps the delivery address of a detail screen and picks the account's first address. */
	static void pickAddress(Activity detail, int id) {
		AppDriver.click(detail, id);
		AddressListActivity picker = AppDriver.next(AddressListActivity.class);
		ListView lv = (ListView) picker.findViewById(R.id.lv_addlist);
		AppDriver.waitUntil("the addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		AppDriver.tapRow(lv, 0);
		// The picker has finished with the chosen address, and the test hands its result to the
		// detail screen.
		shadowOf(detail).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void cashWinsOverTwoPagesAndTheirDetail() {
		Store.Account a = AppDriver.loggedIn("13410000001");
		for (int i = 1; i <= 12; i++)
			a.list("scans").add(rec("Id", "" + i, "Code", "10000" + i % 10, "Money", i + ".00", "CreateTime", String.format("2016-05-%02dT14:25:30", i)));
		ListView lv = open(R.id.earnings_xianjin, XianJinlListActivity.class, R.id.detail_xListView, 10);
		assertTrue(AppDriver.texts((Activity) lv.getContext()).contains("安心乳业有限公司\n100002\n16/05/12 14:25\n￥\n12.00"));
		dragToEndOfflineThenOnline(lv);
		AppDriver.waitUntil("page 2", () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 12);
		AppDriver.tapRow(lv, 11);
		String detail = AppDriver.texts(AppDriver.next(XianJinActivity.class));
		assertTrue(detail, detail.contains("现金中奖") && detail.contains("100001") && detail.contains("16/05/01 14:25") && detail.contains("￥1.00"));
	}

	@Test
	public void withdrawalsAndTheirDetail() {
		Store.Account a = AppDriver.loggedIn("13410000002");
		a.list("withdrawals").add(rec("Id", "7", "OrderNumber", "TX201605031425307", "Mode", "bank", "BankName", "中国银行", "BankNumber", "6217000011112222",
				"Alipay", "", "Money", "30.00", "State", "0", "CreateTime", "2016-05-03T14:25:30"));
		ListView lv = open(R.id.earnings_detail_tixian, TixianListActivity.class, R.id.tixian_detail_xListView, 1);
		String row = AppDriver.texts((Activity) lv.getContext());
		// State "0" is shown as [审核中].
		assertTrue(row, row.contains("中国银行\n6217000011112222\n16/05/03 14:25\n30.00\n[审核中]"));
		AppDriver.tapRow(lv, 0);
		String detail = AppDriver.texts(AppDriver.next(TiXianActivity.class));
		assertTrue(detail, detail.contains("提现") && detail.contains("中国银行") && detail.contains("6217000011112222") && detail.contains("TX201605031425307"));
	}

	@Test
	public void welfarePrizesOverTwoPagesAndTheirDeliveryAddress() {
		Store.Account a = AppDriver.loggedIn("13410000003");
		for (int i = 1; i <= 12; i++)
			a.list("welfares").add(rec("Id", "" + i, "IsWin", "0", "CreateTime", String.format("2016-05-%02dT14:25:30", i), "AddressId", ""));
		// Index 1 is record Id 2. Newest first, that record sits at row 10, which is the row
		// tapped below.
		JSONObject won = a.list("welfares").get(1);
		JSONObject ad = AppDriver.savedAddress(a, "王五", "13410000099", "广东省", "深圳市", "南山区", "科技路1号", true);
		ListView lv = open(R.id.earnings_huodong, HuoDongListActivity.class, R.id.mywin_listview, 10);
		dragToEndOfflineThenOnline(lv);
		AppDriver.waitUntil("page 2", () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 12);
		dragToEnd(lv);
		assertTrue(AppDriver.texts((Activity) lv.getContext()).contains("蓝牙耳机\n2016-05-02T14:25:30"));
		AppDriver.tapRow(lv, 10);
		HuoDongActivity detail = AppDriver.next(HuoDongActivity.class);
		AppDriver.waitUntil("the detail", () -> AppDriver.texts(detail).contains("蓝牙耳机"));
		assertTrue(AppDriver.texts(detail).contains("抢礼品"));
		pickAddress(detail, R.id.detail_goods_merchant_address);
		AppDriver.waitForToast("收货地址修改成功");
		assertEquals(ad.getString("Id"), won.getString("AddressId"));
		assertTrue(AppDriver.texts(detail).contains("广东省深圳市南山区科技路1号"));
		backend.Backend.store.newToken(a); // the list's token is now stale: a pull-down is refused
		lv.setSelection(0);
		// Scrolls back to the top, because the downward drag only refreshes from there.
		AppDriver.waitUntil("the list's top", () -> !lv.canScrollList(-1));
		AppDriver.drag((View) lv.getParent(), 10, 610);
		AppDriver.waitForToast("登录已失效，请重新登录");
		// A refused refresh must still take down the loading text.
		assertFalse(AppDriver.texts((Activity) lv.getContext()).contains("正在加载…"));
	}

	@Test
	public void physicalPrizesAndTheirDeliveryAddress() {
		Store.Account a = AppDriver.loggedIn("13410000004");
		for (int i = 1; i <= 9; i++) // with the prize below, exactly ten: a full page, then an empty one
			a.list("physical").add(rec("Id", "" + backend.Backend.store.nextId(), "Code", "100003", "PrizeName", "毛巾" + i, "Img", "", "Title", "扫码赢好礼",
					"CreateTime", "2016-05-01T10:00:00", "AddressId", ""));
		JSONObject prize = rec("Id", "" + backend.Backend.store.nextId(), "Code", "100002", "PrizeName", "安心纯牛奶", "Img", "http://api.appserver.example/img/prize_milk.png",
				"Unit", "箱", "Title", "扫码赢好礼", "CreateTime", "2016-05-03T14:25:30", "AddressId", "");
		a.list("physical").add(prize);
		JSONObject ad = AppDriver.savedAddress(a, "王五", "13410000099", "广东省", "深圳市", "南山区", "科技路1号", true);
		ListView lv = open(R.id.earnings_scan, ShaoMaListActivity.class, R.id.huodong_detail_xListView, 10);
		Activity list = (Activity) lv.getContext();
		assertTrue(AppDriver.texts(list).contains("安心纯牛奶\n2016-05-03T14:25:30"));
		// Takes the request count before scrolling, so the wait can tell when the empty page's
		// request has been answered.
		long pages = asked("/Api/Activity/ScanCodeRecordPhy");
		dragToEnd(lv);
		AppDriver.waitUntil("the empty page's load to end", () -> asked("/Api/Activity/ScanCodeRecordPhy") > pages && !AppDriver.texts(list).contains("正在加载…"));
		assertEquals(10, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertTrue(AppDriver.texts(list).contains("没有更多数据了"));
		// Row 0 is the milk prize, whose later CreateTime puts it first.
		AppDriver.tapRow(lv, 0);
		ShaoMaActivity detail = AppDriver.next(ShaoMaActivity.class);
		AppDriver.waitUntil("the detail", () -> AppDriver.texts(detail).contains("安心纯牛奶"));
		assertTrue(AppDriver.texts(detail).contains("扫一扫\n"));
		pickAddress(detail, R.id.detail_goods_merchant_address);
		AppDriver.waitForToast("收货地址修改成功");
		assertEquals(ad.getString("Id"), prize.getString("AddressId"));
	}
}
