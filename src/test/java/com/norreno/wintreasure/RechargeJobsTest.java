/*
 * Tests for phone recharge and for the recharge record list on the Earnings tab. A stub contacts
 * provider, registered under the contacts authority, gives the contact picker two rows. The first
 * test goes through number validation, an insufficient balance, picking a contact and finally a
 * successful recharge that lowers the account's balance and adds a record. The second test fills
 * the store with eleven records and checks that the list shows ten, then loads the last one on
 * scroll.
 */
package com.norreno.wintreasure;

import static com.norreno.wintreasure.AppDriver.*;
import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.activity.RechargeActivity;
import com.norreno.wintreasure.activity.shouyi.ChongzhiListActivity;
import com.norreno.wintreasure.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(AppTestRunner.class)
public class RechargeJobsTest {

	/** The phone's contacts, as the contacts provider answers a query for names and numbers. */
	public static class Contacts extends ContentProvider {
		/**
		 * Answers every query with the same two rows, each with two values, so the projection must
		 * have two columns (name, then number). MatrixCursor rejects a row whose length differs
		 * from the column count.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[]{"李四", "+86 138-0013-8000"});
			c.addRow(new Object[]{"王五", "010-62345678"});
			return c;
		}
		/**
		 * The other provider operations do nothing, because the picker only reads.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Builds row i's view fresh from the adapter and joins its texts with rowTexts, so the row can
	 * be checked without it being on screen.
	 */
	static String row(ListView lv, int i) {
		return rowTexts(lv.getAdapter().getView(i, null, lv));
	}

	@Test
	public void rechargePhoneFromEarningsTab() {
		// The provider has to be registered before the recharge screen queries contacts.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Store.Account a = loggedIn("13310000201");
		a.available = 8;
		click(launchToTab(R.id.rbAddress, R.id.earnings_chonghuafei), R.id.earnings_chonghuafei);
		RechargeActivity r = next(RechargeActivity.class);
		type(r, R.id.editText_recharge_phone_num, "12345678901");
		click(r, R.id.recharge_now);
		// "12345678901" fails the phone-number check and only toasts, without calling the backend.
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		type(r, R.id.editText_recharge_phone_num, "19912345678");
		click(r, R.id.recharge_now);
		// This number passes the check, but the amount selected by default is more than the 8
		// available, so the backend refuses it.
		waitForToast("您的余额不足");
		// Clears the recorded toasts so the next wait needs a new 余额不足 toast instead of matching
		// the old one.
		ShadowToast.reset();
		click(r, R.id.contract);
		ListView contacts = (ListView) r.findViewById(R.id.contractlist);
		assertEquals("李四\n+86 138-0013-8000\n", row(contacts, 0));
		tapRow(contacts, "李四");
		// Picking a contact turns "+86 138-0013-8000" into 13800138000: the country prefix, spaces
		// and dashes are dropped.
		assertEquals("13800138000", text(r, R.id.editText_recharge_phone_num));
		click(r, R.id.recharge_now);
		waitForToast("您的余额不足");
		// Refused recharges leave no record behind.
		assertEquals(0, a.list("recharges").size());
		click(r, R.id.money5);
		click(r, R.id.recharge_now);
		waitUntil("the recharge", () -> r.isFinishing());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// After choosing the 5 amount the balance drops from 8 to 3.
		assertEquals(3, a.available, 0.001);
		JSONObject c = a.list("recharges").get(0);
		assertEquals("13800138000 5.00", c.getString("ToTell") + " " + c.getString("Money"));
	}

	@Test
	public void rechargeRecordsFromEarningsTab() {
		Store.Account a = loggedIn("13310000202");
		// The records get ascending Ids and days. The list is newest first, so row 0 is record 11,
		// row 9 is record 2, and the second page holds only record 1.
		for (int i = 1; i <= 11; i++) {
			JSONObject c = new JSONObject();
			c.put("Id", "" + i);
			c.put("OrderNumber", "CZ" + i);
			c.put("ToTell", "13800138000");
			c.put("Money", i + ".00");
			c.put("State", "0");
			c.put("CreateTime", String.format("2026-01-%02dT10:00:00", i));
			a.list("recharges").add(c);
		}
		click(launchToTab(R.id.rbAddress, R.id.earnings_detail_chongzhi), R.id.earnings_detail_chongzhi);
		ChongzhiListActivity list = next(ChongzhiListActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.chongzhi_detail_xListView);
		ListView lv = pull.getRefreshableView();
		waitUntil("the first page", () -> lv.getCount() - lv.getFooterViewsCount() == 10);
		assertEquals("话费充值\n2026-01-11 10:00\n11.00\n", row(lv, 0));
		assertEquals("话费充值\n2026-01-02 10:00\n2.00\n", row(lv, 9));
		for (int i = 0; i < 5; i++) lv.scrollListBy(lv.getHeight());
		// Scrolling alone does not load more; the idle scroll state the list gets after scrolling
		// to its end is what requests page two. Footer views are excluded from every count.
		pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("the second page", () -> lv.getCount() - lv.getFooterViewsCount() == 11);
		assertEquals("话费充值\n2026-01-01 10:00\n1.00\n", row(lv, 10));
	}
}
