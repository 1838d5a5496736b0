/*
 * Drives the withdrawal screens end to end against the in-process backend Store. Each test seeds
 * its own account through account(), using a distinct phone number so records never mix. It then
 * fills the form screens with AppDriver helpers and checks the toasts for rejected input. It ends
 * with underReview, which checks the review screen and that the store moved exactly the requested
 * amount from available to frozen in one withdrawal record.
 */
package com.norreno.wintreasure;

import static com.norreno.wintreasure.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.activity.AuditActivity;
import com.norreno.wintreasure.activity.WithdarwAlipayActivity;
import com.norreno.wintreasure.activity.WithdrawActivity;
import com.norreno.wintreasure.activity.WithdrawChoiceActivity;
import com.norreno.wintreasure.activity.WithdrawNewActivity;
import com.norreno.wintreasure.activity.WithdrawNextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(AppTestRunner.class)
public class WithdrawJobsTest {

	/** An account with a balance of 50 yuan and one bound card. */
	static Store.Account account(String phone) {
		Store.Account a = loggedIn(phone);
		// underReview subtracts from this same 50, so changing the seed balance means changing the
		// assertion there too.
		a.available = 50;
		// The card's last four digits appear in the summary checked in
		// withdrawToCardFromEarningsTab, and the full number is what underReview expects as the
		// target.
		CardJobsTest.card(a, "中国建设银行", "6217000010007777");
		return a;
	}

	/** The review screen is shown and the backend holds one withdrawal under review, moved from available to frozen. */
	static void underReview(Activity audit, Store.Account a, String money, String to) {
		assertTrue(texts(audit).contains("提现申请已提交，正在审核"));
		// For money "20.00", available must drop from 50 to 30 and frozen must become 20; the
		// 0.001 tolerance absorbs double rounding.
		assertEquals(50 - Double.parseDouble(money), a.available, 0.001);
		assertEquals(Double.parseDouble(money), a.frozen, 0.001);
		// Exactly one record means none of the earlier rejected submits (empty amount, excess
		// amount, wrong code) may have created a withdrawal.
		assertEquals(1, a.list("withdrawals").size());
		JSONObject w = a.list("withdrawals").get(0);
		// A missing key makes getString give null, which concatenation turns into the text "null".
		// So the field that is not the target must be present and empty. Money is compared as
		// text, so the store must format typed "20" as "20.00".
		assertEquals(money + " " + to, w.getString("Money") + " " + w.getString("BankNumber") + w.getString("Alipay"));
	}

	@Test
	public void withdrawToCardFromEarningsTab() {
		Store.Account a = account("13310000101");
		click(launchToTab(R.id.rbAddress, R.id.earnings_tixian), R.id.earnings_tixian);
		WithdrawNewActivity w = next(WithdrawNewActivity.class);
		waitUntil("the balance", () -> texts(w).contains("50.00"));
		// Each resume can start another card load, so this stacks loads and loading dialogs; the
		// next wait then requires every dialog shown so far to have been dismissed.
		for (int i = 0; i < 2; i++) { // left and come back twice while the cards load
			new Instrumentation().callActivityOnPause(w);
			new Instrumentation().callActivityOnResume(w);
		}
		waitUntil("no loading dialog left", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// A lone "." must count as no amount and give the enter-amount toast rather than a parse
		// failure.
		type(w, R.id.newwithdraw_money, ".");
		click(w, R.id.btn_newwithdraw_next);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// 60 exceeds the seeded balance of 50, so the balance check must reject it before the next
		// screen opens.
		type(w, R.id.newwithdraw_money, "60");
		click(w, R.id.btn_newwithdraw_next);
		assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
		type(w, R.id.newwithdraw_money, "20");
		click(w, R.id.btn_newwithdraw_next);
		WithdrawNextActivity n = next(WithdrawNextActivity.class);
		assertTrue(texts(n).contains("中国建设银行\n尾号7777银行卡\n￥20\n"));
		click(n, R.id.withdraw_yanzheng);
		String code = waitForSmsCode("13310000101");
		// Picks a code that is certain to differ from the sent one: if the sent code is 000000 it
		// types 111111, otherwise 000000.
		type(n, R.id.verification_num, code.equals("000000") ? "111111" : "000000");
		click(n, R.id.btn_newwithdraw_submit);
		waitForToast("验证码错误");
		assertEquals(0, a.list("withdrawals").size());
		type(n, R.id.verification_num, code);
		click(n, R.id.btn_newwithdraw_submit);
		underReview(next(AuditActivity.class), a, "20.00", "6217000010007777");
	}

	/** WithdrawChoiceActivity is declared but nothing starts it: it is opened over the running app, with the balance. */
	@Test
	public void withdrawToCardInWithdrawActivity() {
		Store.Account a = account("13310000102");
		Activity tab = launchToTabs();
		// WinnerPaid carries the balance the choice screen would otherwise receive from its
		// caller.
		Activity choice = start(new Intent(tab, WithdrawChoiceActivity.class).putExtra("WinnerPaid", "50.00"));
		click(choice, R.id.account_bank_card);
		WithdrawActivity w = next(WithdrawActivity.class);
		waitUntil("the balance and card", () -> texts(w).contains("50.00") && texts(w).contains("中国建设银行"));
		// Here a valid code is typed before the amount is fixed. The code typed below is submitted
		// again after the empty-amount rejection without a new request, so the rejected submit
		// must leave it usable.
		type(w, R.id.withdraw_money_edt, ".");
		click(w, R.id.withdraw_verification_btn);
		type(w, R.id.withdraw_verification_num, waitForSmsCode("13310000102"));
		click(w, R.id.btn_withdraw_submit);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		type(w, R.id.withdraw_money_edt, "30");
		click(w, R.id.btn_withdraw_submit);
		underReview(next(AuditActivity.class), a, "30.00", "6217000010007777");
	}

	@Test
	public void withdrawToAlipay() {
		Store.Account a = account("13310000103");
		Activity tab = launchToTabs();
		Activity choice = start(new Intent(tab, WithdrawChoiceActivity.class).putExtra("WinnerPaid", "50.00"));
		click(choice, R.id.account_alipay);
		WithdarwAlipayActivity w = next(WithdarwAlipayActivity.class);
		waitUntil("the balance", () -> texts(w).contains("50.00"));
		type(w, R.id.alipay_num, "zhang.san@example.com");
		type(w, R.id.alipay_money_edt, ".");
		click(w, R.id.btn_alipay_submit);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// 12.5 must come back as "12.50" in the record; underReview then expects available 37.5
		// and frozen 12.5.
		type(w, R.id.alipay_money_edt, "12.5");
		click(w, R.id.alipay_verification_btn);
		type(w, R.id.alipay_verification_num, waitForSmsCode("13310000103"));
		click(w, R.id.btn_alipay_submit);
		underReview(next(AuditActivity.class), a, "12.50", "zhang.san@example.com");
	}
}
