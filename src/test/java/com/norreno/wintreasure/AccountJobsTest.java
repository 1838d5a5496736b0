/*
 * Robolectric tests walk account tasks through the app's screens against the in-process backend:
 * registering, logging in, resetting a forgotten password, changing it from the Me tab and logging
 * out. Each test drives the screens with AppDriver's type and click and picks up the next started
 * screen with next. It waits for server replies with waitForToast, then checks Backend.store and
 * the SharedPreferences files the app writes. Every test uses its own phone number, so accounts
 * made by one never meet another.
 */
package com.norreno.wintreasure;

import static com.norreno.wintreasure.AppDriver.click;
import static com.norreno.wintreasure.AppDriver.launchToTab;
import static com.norreno.wintreasure.AppDriver.md5;
import static com.norreno.wintreasure.AppDriver.next;
import static com.norreno.wintreasure.AppDriver.type;
import static com.norreno.wintreasure.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.activity.NewTabActivity;
import com.norreno.wintreasure.activity.RegistActivity;
import com.norreno.wintreasure.activity.RegistUserActivity;
import com.norreno.wintreasure.activity.RetrunsActivity;
import com.norreno.wintreasure.activity.ReturnPWActivity;
import com.norreno.wintreasure.activity.SettingActivity;
import com.norreno.wintreasure.activity.UpdataPWActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

@RunWith(AppTestRunner.class)
public class AccountJobsTest {

	@Test
	public void registerFromLoginThenLogIn() {
		String phone = "13010000001";
		LoginActivity login = loginScreen();
		click(login, R.id.login_register);
		RegistUserActivity ask = next(RegistUserActivity.class);
		// Ten digits are rejected on the device, which is why the toast can be read at once
		// without waiting.
		type(ask, R.id.regists_edt_username, "1301000000");
		click(ask, R.id.regists_next);
		assertEquals("账号格式错误", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.regists_edt_username, phone);
		click(ask, R.id.regists_next);
		RegistActivity regist = next(RegistActivity.class);
		assertTrue(ShadowToast.showedToast("短信发送成功，请注意查收") && ask.isFinishing());
		String code = AppDriver.smsCode(phone);
		// Any code different from the one sent, so the server's check fails.
		type(regist, R.id.regist_edt_email, code.equals("000000") ? "111111" : "000000");
		type(regist, R.id.regist_edt_pw, "abc123");
		type(regist, R.id.regist_edt_pwagain, "abc123");
		click(regist, R.id.regist_btn);
		waitForToast("验证码错误");
		// A rejected code must not create the account.
		assertNull(Backend.store.account(phone));
		type(regist, R.id.regist_edt_email, code);
		click(regist, R.id.regist_btn);
		waitForToast("注册成功");
		assertTrue(regist.isFinishing());
		assertEquals(md5("abc123"), Backend.store.account(phone).pass);
		// The login screen under the registration flow is still open and is reused here.
		logIn(login, phone, "abc123");
		next(NewTabActivity.class);
	}

	@Test
	public void logInWithWrongThenRightPassword() {
		String phone = "13010000002";
		// Seeded straight into the backend with the hashed password, skipping the sign-up screens.
		Store.Account a = Backend.store.register(phone, md5("secret1"));
		LoginActivity login = loginScreen();
		logIn(login, phone, "secret2");
		waitForToast("输入密码有误");
		assertFalse(login.isFinishing());
		logIn(login, phone, "secret1");
		next(NewTabActivity.class);
		assertTrue(login.isFinishing());
		// A login writes the number, token and name into three separate preference files.
		assertEquals(phone, prefs("users").getString("usernum", null));
		assertEquals(a.token, prefs("getTokens").getString("token", null));
		assertEquals(phone, prefs("userInfo").getString("name", null));
	}

	@Test
	public void resetForgottenPassword() {
		String phone = "13010000003";
		Backend.store.register(phone, md5("oldpw1"));
		LoginActivity login = loginScreen();
		click(login, R.id.login_zhaomima);
		RetrunsActivity ask = next(RetrunsActivity.class);
		type(ask, R.id.return_edt_username, phone);
		click(ask, R.id.retruns_next);
		ReturnPWActivity reset = next(ReturnPWActivity.class);
		assertTrue(ask.isFinishing());
		type(reset, R.id.return_edt_email, AppDriver.smsCode(phone));
		type(reset, R.id.return_edt_pw, "newpw1");
		type(reset, R.id.return_edt_pwagain, "newpw2");
		click(reset, R.id.return_btn);
		// The mismatch is caught before any request is sent, so no wait is needed.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.return_edt_pwagain, "newpw1");
		click(reset, R.id.return_btn);
		waitForToast("修改密码成功");
		assertTrue(reset.isFinishing());
		assertEquals(md5("newpw1"), Backend.store.account(phone).pass);
		// The old password must stop working after the reset.
		logIn(login, phone, "oldpw1");
		waitForToast("输入密码有误");
		logIn(login, phone, "newpw1");
		next(NewTabActivity.class);
	}

	@Test
	public void changePasswordFromMeTab() {
		String phone = "13010000004";
		// A logged-in account whose current password this test takes to be 123456, as the second
		// attempt shows.
		Store.Account a = AppDriver.loggedIn(phone);
		Activity me = launchToTab(R.id.rbMe, R.id.rel_updatepassword);
		click(me, R.id.rel_updatepassword);
		UpdataPWActivity change = next(UpdataPWActivity.class);
		type(change, R.id.updata_edt_opw, "654321");
		type(change, R.id.updata_edt_pw, "pass789");
		type(change, R.id.updata_edt_pwagain, "pass789");
		click(change, R.id.updata_btn);
		waitForToast("旧密码输入错误");
		type(change, R.id.updata_edt_opw, "123456");
		click(change, R.id.updata_btn);
		// A successful change sends the user back to the login screen, while the stored token
		// stays the account's token.
		LoginActivity login = next(LoginActivity.class);
		assertTrue(ShadowToast.showedToast("密码修改成功") && change.isFinishing());
		assertEquals(md5("pass789"), a.pass);
		assertEquals(a.token, prefs("getTokens").getString("token", null));
		logIn(login, phone, "pass789");
		next(NewTabActivity.class);
	}

	@Test
	public void logOutFromSettings() {
		AppDriver.loggedIn("13010000005");
		click(launchToTab(R.id.rbMe, R.id.rel_setting), R.id.rel_setting);
		SettingActivity settings = next(SettingActivity.class);
		click(settings, R.id.lin_outapp);
		next(LoginActivity.class);
		assertTrue(settings.isFinishing());
		// Logging out clears the stored number.
		assertNull(prefs("users").getString("usernum", null));
	}

	/** The app launched with nobody logged in, at its login screen. */
	private static LoginActivity loginScreen() {
		AppDriver.launch();
		return next(LoginActivity.class);
	}

	/**
	 * Only fills in the fields and taps; callers wait for the outcome themselves.
	 */
	private static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.edt_username, phone);
		type(login, R.id.edt_password, password);
		click(login, R.id.login_btn);
	}

	/**
	 * Opens the same private preference files the app writes, through the test application.
	 */
	private static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
