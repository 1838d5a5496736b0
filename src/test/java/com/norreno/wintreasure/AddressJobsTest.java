/*
 * Robolectric tests cover the address screens, starting from the list reached through the Me tab.
 * They add an address through the three region picker steps tagged ONE, TWO and THREE and the form
 * tagged FOUR, edit an address and make it the default, and delete one. They also choose an
 * address as a result for a prize and list addresses kept in the device database with the network
 * set to null. Addresses are seeded with AppDriver.savedAddress, and the JSONObjects it returns
 * are read after a save to see what the backend holds. The helpers wait on the loading dialog and
 * on fragment visibility, and turn adapter rows into strings for comparison.
 */
package com.norreno.wintreasure;

import static com.norreno.wintreasure.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.activity.AddressActivity;
import com.norreno.wintreasure.activity.AddressListActivity;
import com.norreno.wintreasure.db.DBAddressHelper;
import com.norreno.wintreasure.entity.Address;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(AppTestRunner.class)
public class AddressJobsTest {

	/** An address in Beijing the backend already keeps for the account. */
	static JSONObject keep(Store.Account a, String name, boolean isDefault) {
		// Fixed contact and Beijing region, so seeded rows differ only by name and default flag.
		return AppDriver.savedAddress(a, name, "13800000000", "北京市", "北京市", "东城区", "长安街1号", isDefault);
	}

	/** The Me tab's address row opens the list, which loads from the backend. */
	static AddressListActivity openList(Activity tab) {
		AppDriver.click(tab, R.id.rel_address);
		return loaded(AppDriver.next(AddressListActivity.class));
	}

	static AddressListActivity loaded(AddressListActivity list) {
		// Expects the list to have shown its loading dialog, and waits until the latest dialog is
		// closed.
		AppDriver.waitUntil("the address list", () -> !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	/** Back on the list once the address screen has closed: Android resumes it, and it reloads. */
	static AddressListActivity back(AddressListActivity list, Activity closed) {
		// The screen being left must already be finishing before the list is resumed.
		assertTrue(closed.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		return loaded(list);
	}

	/** The list's rows as shown: "name contact | address [default]". */
	static List<String> rows(AddressListActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_addlist);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		// A list with no adapter yields no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convert view builds each row afresh, so rows that are off screen are read
			// too.
			View row = adapter.getView(i, null, lv);
			// The address text is trimmed, and the default flag is read from the row's checkbox.
			rows.add(text(row, R.id.tv_add_name) + " | " + text(row, R.id.tv_add).trim()
					+ (((CheckBox) row.findViewById(R.id.cb_address)).isChecked() ? " [default]" : ""));
		}
		return rows;
	}

	/** Picks a row in the region picker step that the address screen shows under the tag. */
	static void pick(final AddressActivity a, final String tag, String name) {
		AppDriver.waitUntil(tag, () -> {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isVisible();
		});
		// Taps the row for the given name in that step's list.
		AppDriver.tapRow((ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_address), name);
	}

	static View form(final AddressActivity a) {
		AppDriver.waitUntil("the edit form", () -> {
			// The edit form is the fragment tagged FOUR, shown after the last picker step or when
			// a saved address opens.
			Fragment f = a.getSupportFragmentManager().findFragmentByTag("FOUR");
			return f != null && f.isVisible();
		});
		return a.getSupportFragmentManager().findFragmentByTag("FOUR").getView();
	}

	/**
	 * Sets the street, name and phone fields directly, without key events.
	 */
	static void fill(View form, String street, String name, String phone) {
		((TextView) form.findViewById(R.id.et_jiedao)).setText(street);
		((TextView) form.findViewById(R.id.et_name)).setText(name);
		((TextView) form.findViewById(R.id.et_phone)).setText(phone);
	}

	static AddressActivity openRow(AddressListActivity list, int position) {
		AppDriver.tapRow((ListView) list.findViewById(R.id.lv_addlist), position);
		return AppDriver.next(AddressActivity.class);
	}

	@Test
	public void listShowsTheEmptyTextThenTheAddresses() {
		Store.Account a = AppDriver.loggedIn("13210000021");
		Activity tab = AppDriver.launchToTab(R.id.rbMe, R.id.rel_address);
		AddressListActivity list = openList(tab);
		assertEquals("收货地址", text(list, R.id.title_names));
		assertEquals("点击“添加”新建收货地址", text(list, R.id.tv_addlist));
		// Before any address is saved, the list shows its empty hint and no rows.
		assertEquals(0, rows(list).size());

		keep(a, "张三", false);
		keep(a, "李四", true);
		// Opening the list again from the same tab starts a fresh list that loads both saved
		// addresses in backend order, with the default marked.
		list = openList(tab);
		assertEquals("[张三 13800000000 | 北京市 北京市 东城区 长安街1号, 李四 13800000000 | 北京市 北京市 东城区 长安街1号 [default]]",
				rows(list).toString());
	}

	@Test
	public void addAnAddressWithTheRegionPicker() {
		Store.Account a = AppDriver.loggedIn("13210000022");
		AddressListActivity list = openList(AppDriver.launchToTab(R.id.rbMe, R.id.rel_address));
		AppDriver.click(list, R.id.user_on);
		AddressActivity add = AppDriver.next(AddressActivity.class);
		pick(add, "ONE", "广东省");
		pick(add, "TWO", "深圳市");
		pick(add, "THREE", "南山区");
		View form = form(add);
		assertEquals("广东省 深圳市 南山区", text(form, R.id.tv_address));

		// An empty name and a 12-digit phone are both rejected on the device: the toasts appear at
		// once, the screen stays open and the backend still has no address.
		fill(form, "科技园1号", "", "13900000000");
		form.findViewById(R.id.bt_save).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		fill(form, "科技园1号", "王五", "139000000001");
		form.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(a.list("addresses").isEmpty());

		fill(form, "科技园1号", "王五", "13900000000");
		form.findViewById(R.id.bt_save).performClick();
		// Saving goes through the backend, so the test waits for the stored list to hold one
		// address before returning to the list.
		AppDriver.waitUntil("the saved address", () -> a.list("addresses").size() == 1);
		list = back(list, add);
		assertEquals("[王五 13900000000 | 广东省 深圳市 南山区 科技园1号]", rows(list).toString());
	}

	@Test
	public void editAnAddressAndMakeItTheDefault() {
		Store.Account a = AppDriver.loggedIn("13210000023");
		final JSONObject first = keep(a, "张三", false);
		JSONObject second = keep(a, "李四", true);
		AddressListActivity list = openList(AppDriver.launchToTab(R.id.rbMe, R.id.rel_address));
		AddressActivity edit = openRow(list, 0);
		View form = form(edit);
		assertEquals("北京市 北京市 东城区", text(form, R.id.tv_address));
		assertEquals("长安街1号", text(form, R.id.et_jiedao));

		// Tapping the region row reopens the picker at its first step.
		form.findViewById(R.id.rel_address_return).performClick();
		pick(edit, "ONE", "浙江省");
		pick(edit, "TWO", "杭州市");
		pick(edit, "THREE", "西湖区");
		form = form(edit);
		assertEquals("浙江省 杭州市 西湖区", text(form, R.id.tv_address));
		((TextView) form.findViewById(R.id.et_jiedao)).setText("文三路2号");
		// A key other than Back, such as volume up, must leave the edit screen open.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(edit.isFinishing());
		form.findViewById(R.id.rel_setdefault).performClick();
		// The toggle's label switches to the cancel-default text once the address is marked
		// default.
		assertEquals("取消设为默认地址", text(form, R.id.bt_setdefault));
		form.findViewById(R.id.bt_save).performClick();
		// The seeded JSONObject is read live, so the wait ends when the backend has applied the
		// edit.
		AppDriver.waitUntil("the saved address", () -> "文三路2号".equals(first.getString("Street")));
		assertEquals("浙江省 杭州市 西湖区 true", first.getString("Province") + " " + first.getString("City") + " "
				+ first.getString("Area") + " " + first.getBoolean("isDefault"));
		// Making one address the default clears the flag on the other.
		assertFalse(second.getBoolean("isDefault"));
		list = back(list, edit);
		assertEquals("[张三 13800000000 | 浙江省 杭州市 西湖区 文三路2号 [default], 李四 13800000000 | 北京市 北京市 东城区 长安街1号]",
				rows(list).toString());
	}

	@Test
	public void deleteAnAddress() {
		Store.Account a = AppDriver.loggedIn("13210000024");
		keep(a, "张三", true);
		AddressListActivity list = openList(AppDriver.launchToTab(R.id.rbMe, R.id.rel_address));
		assertEquals(1, rows(list).size());
		AddressActivity edit = openRow(list, 0);
		form(edit).findViewById(R.id.bt_del).performClick();
		// Waits for the backend to drop the address before returning to the list.
		AppDriver.waitUntil("the deleted address", () -> a.list("addresses").isEmpty());
		list = back(list, edit);
		assertEquals(0, rows(list).size());
	}

	@Test
	public void pickAnAddressForAPrize() {
		Store.Account a = AppDriver.loggedIn("13210000025");
		keep(a, "张三", false);
		JSONObject second = keep(a, "李四", true);
		Activity tab = AppDriver.launchToTab(R.id.rbMe, R.id.rel_address);
		// The jackpotaddress extra puts the list into pick mode, which shows a choose prompt
		// instead of the add hint.
		tab.startActivityForResult(new Intent(tab, AddressListActivity.class).putExtra("jackpotaddress", "jackpotaddress"), 1);
		AddressListActivity list = loaded(AppDriver.next(AddressListActivity.class));
		assertEquals("请选择收货地址", text(list, R.id.tv_addlist));
		AppDriver.tapRow((ListView) list.findViewById(R.id.lv_addlist), 1);
		// In pick mode, tapping a row finishes the list with result code 1 and the chosen Address
		// serialized in a bundle under address.
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultCode());
		Address chosen = (Address) shadowOf(list).getResultIntent().getBundleExtra("address").getSerializable("address");
		assertEquals(second.getIntValue("Id") + " 李四 13800000000 东城区 长安街1号 true", chosen.getId() + " " + chosen.getConsignee() + " "
				+ chosen.getContact() + " " + chosen.getArea() + " " + chosen.getStreet() + " " + chosen.isDefault());
	}

	@Test
	public void offlineListShowsTheAddressesKeptOnTheDeviceOnce() {
		AppDriver.loggedIn("13210000026");
		Activity tab = AppDriver.launchToTab(R.id.rbMe, R.id.rel_address);
		SQLiteDatabase db = new DBAddressHelper(tab).getWritableDatabase();
		// A device row marked default in the address table, with no backend copy.
		db.execSQL("insert into address (address_city, detail, name, phone, isdefault) values (?, ?, ?, ?, 1)", new Object[] {"北京市", "长安街1号", "张三", "13800000000"});
		db.close();
		AppDriver.network(null);
		AppDriver.click(tab, R.id.rel_address);
		AddressListActivity list = AppDriver.next(AddressListActivity.class);
		// Another pause and resume reloads the list; a single row afterwards shows the device rows
		// are not appended twice.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("张三 13800000000 | 北京市") && rows(list).get(0).endsWith("长安街1号 [default]"));
	}
}
