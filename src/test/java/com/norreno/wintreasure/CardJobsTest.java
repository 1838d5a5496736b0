/*
 * Tests the bank-card screens end to end by driving the app through AppDriver, seeding cards
 * directly into the backend's account store and then checking both what the screens show and what
 * the store keeps. Each test logs a distinct phone number in, so accounts seeded by one test do
 * not show up in another. A bind or an unbind is judged twice: by the row or toast on screen and
 * by the account's "cards" list, which cards() flattens into one string.
 */
package com.norreno.wintreasure;

import static com.norreno.wintreasure.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.activity.BoundActivity;
import com.norreno.wintreasure.activity.BoundListActivity;
import com.norreno.wintreasure.activity.CardChoiceActivity;
import com.norreno.wintreasure.activity.RBoundsActivity;
import com.norreno.wintreasure.activity.ReboundActivity;
import com.norreno.wintreasure.activity.WithdrawNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

@RunWith(AppTestRunner.class)
public class CardJobsTest {

	/** A card bound on the backend, as a bind leaves it. */
	static void card(Store.Account a, String name, String number) {
		// The bank id is stored as a string taken from the store's id counter, so each seeded card
		// gets its own id.
		JSONObject c = new JSONObject();
		c.put("bankId", String.valueOf(Backend.store.nextId()));
		c.put("bankName", name);
		c.put("bankNumber", number);
		a.list("cards").add(c);
	}

	static String cards(Store.Account a) {
		String s = "";
		// Each card becomes its name followed by its number and a ";", in list order, so one
		// string equality checks the contents, the order and the count together.
		for (JSONObject c : a.list("cards")) s += c.getString("bankName") + c.getString("bankNumber") + ";";
		return s;
	}

	@Test
	public void bindCardFromMeTab() {
		loggedIn("13310000001");
		// launchToTab waits for the card entry to exist on the Me tab before it is clicked.
		click(launchToTab(R.id.rbMe, R.id.rel_mybandcard), R.id.rel_mybandcard);
		click(next(RBoundsActivity.class), R.id.user_on);
		BoundActivity bound = next(BoundActivity.class);
		click(bound, R.id.spinner_bank);
		BoundListActivity list = next(BoundListActivity.class);
		tapRow((ListView) list.findViewById(R.id.bound_banklist), "交通银行");
		// The chosen bank does not reach BoundActivity by itself in Robolectric, so the list's
		// result code and intent are handed back to it here.
		shadowOf(bound).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// This 15-digit number is rejected with a toast, and no new screen is started; the
		// 19-digit number typed next is accepted.
		type(bound, R.id.edt_banknum, "622260011001234");
		type(bound, R.id.edt_human, "张三");
		type(bound, R.id.edt_humans_num, "110101199001011234");
		click(bound, R.id.btn_bound);
		assertEquals("银行卡号格式错误", ShadowToast.getTextOfLatestToast());
		type(bound, R.id.edt_banknum, "6222600110012345678");
		click(bound, R.id.btn_bound);
		RBoundsActivity after = next(RBoundsActivity.class);
		ListView lv = (ListView) after.findViewById(R.id.card_rebounds);
		// The row is labelled with the last four digits of the number, so 6222600110012345678 is
		// shown as its 5678 tail.
		View r = lv.getAdapter().getView(rowWith(lv, "尾号5678银行卡"), null, lv);
		assertEquals("交通银行\n尾号5678银行卡\n", rowTexts(r));
		// The bank's icon is identified by the drawable resource the image view was created from.
		assertEquals(R.drawable.ic_jiaotong, shadowOf(((ImageView) r.findViewById(R.id.delete_img)).getDrawable()).getCreatedFromResId());
		assertEquals("交通银行6222600110012345678;", cards(Backend.store.account("13310000001")));
	}

	@Test
	public void unbindCardFromMeTab() {
		Store.Account a = loggedIn("13310000002");
		card(a, "中国银行", "6216610000001111");
		card(a, "招商银行", "6225880000002222");
		click(launchToTab(R.id.rbMe, R.id.rel_mybandcard), R.id.rel_mybandcard);
		RBoundsActivity cards = next(RBoundsActivity.class);
		ListView lv = (ListView) cards.findViewById(R.id.card_rebounds);
		tapRow(lv, "尾号2222");
		// Confirming the dialog for the 2222 row starts its unbind.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		tapRow(lv, 0); // another row tapped before the server answers
		// The list drops to one row, and the next assertions show that the removed row is the 2222
		// card and not row 0, which was tapped meanwhile.
		waitUntil("the unbind", () -> lv.getAdapter().getCount() == 1);
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("中国银行\n尾号1111银行卡\n", rowTexts(lv.getAdapter().getView(0, null, lv)));
		assertEquals("中国银行6216610000001111;", cards(a));
		a.list("cards").clear(); // unbound on another device meanwhile
		// This is the dialog opened by the tap on row 0, so confirming it asks to unbind the 1111
		// card, which the backend no longer holds.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitForToast("未找到该银行卡");
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** ReboundActivity is declared but nothing starts it: it is opened over the running app. */
	@Test
	public void unbindCardInReboundActivity() {
		Store.Account a = loggedIn("13310000003");
		Activity tab = launchToTab(R.id.rbMe, R.id.rel_mybandcard);
		ReboundActivity none = (ReboundActivity) start(new Intent(tab, ReboundActivity.class));
		// With no cards, the progress dialog must close while the screen stays open.
		waitUntil("no cards", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(none.isFinishing()); // a user with no cards stays logged in
		card(a, "中国银行", "6216610000003333");
		card(a, "平安银行", "6221550000004444");
		ReboundActivity rebound = (ReboundActivity) start(new Intent(tab, ReboundActivity.class));
		Spinner sp = (Spinner) rebound.findViewById(R.id.rebound_banknum_spinner);
		// The spinner is filled only after the cards load, so the wait covers both a missing
		// adapter and a partly filled one.
		waitUntil("the cards", () -> sp.getAdapter() != null && sp.getAdapter().getCount() == 2);
		sp.setSelection(1);
		waitUntil("the card picked", () -> texts(rebound).contains("平安银行"));
		click(rebound, R.id.btn_rebound);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A successful unbind finishes the screen.
		waitUntil("the unbind", () -> rebound.isFinishing());
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("中国银行6216610000003333;", cards(a));
	}

	@Test
	public void chooseCardForWithdrawal() {
		Store.Account a = loggedIn("13310000004");
		card(a, "中国银行", "6216610000005555");
		card(a, "兴业银行", "6229090000006666");
		Activity tab = launchToTabs();
		waitUntil("the Home tab", () -> tab.findViewById(R.id.ll_money) != null);
		click(tab, R.id.ll_money);
		WithdrawNewActivity w = next(WithdrawNewActivity.class);
		// Before any choice is made, the withdrawal screen shows the first bound card.
		waitUntil("the first card", () -> texts(w).contains("中国银行\n尾号5555银行卡"));
		click(w, R.id.cards_choice_now);
		CardChoiceActivity choice = next(CardChoiceActivity.class);
		tapRow((ListView) choice.findViewById(R.id.card_choice), "6666");
		// Picking a card starts a fresh withdrawal screen instead of returning a result to the old
		// one.
		WithdrawNewActivity w2 = next(WithdrawNewActivity.class);
		waitUntil("the chosen card", () -> texts(w2).contains("兴业银行\n尾号6666银行卡"));
		assertEquals(R.drawable.ic_xingye, shadowOf(((ImageView) w2.findViewById(R.id.bank_img)).getDrawable()).getCreatedFromResId());
	}
}
