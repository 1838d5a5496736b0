/*
 * Covers the Scan tab. Each scan is fed through the camera's preview callback. scanTab logs in,
 * launches the app and rebuilds the tab activity from the intent the app started. frame renders
 * text as a QR image in a raw preview buffer, and scan delivers it and returns the result screen
 * once an outcome panel is visible. The tests then compare outcome images, dialog texts, started
 * intents and the records the backend Store kept for the account.
 */
package com.norreno.wintreasure.activity;

import static com.norreno.wintreasure.AppDriver.nextStartedIntent;
import static com.norreno.wintreasure.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norreno.wintreasure.activity.TabsJobsTest.shown;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norreno.wintreasure.AppDriver;
import com.norreno.wintreasure.AppTestRunner;
import com.norreno.wintreasure.R;
import com.norreno.wintreasure.activity.shouyi.ShaoMaActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Store;

/** Issue 10: scanning prize codes on the Scan tab, the result screen, and claiming a physical prize. */
@RunWith(AppTestRunner.class)
public class ScanJobsTest {

	static final String CINFO = "温馨提示：恭喜您购买到安心乳业有限公司生产的安心纯牛奶正牌产品，请放心使用";

	/** The running app of a logged-in user who let it use the camera, on its Scan tab. */
	static ActivityController<NewTabActivity> scanTab(String phone) {
		// Camera permission is granted before launch so the Scan tab can open the camera when
		// selected.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		AppDriver.loggedIn(phone);
		AppDriver.launch();
		// A one-slot array lets the lambda store the intent it finds, since a lambda can only
		// capture effectively final locals.
		Intent[] started = new Intent[1];
		AppDriver.waitUntil("the tab screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Building from the intent the app actually started keeps its extras; setup runs create,
		// start and resume.
		ActivityController<NewTabActivity> tabs = Robolectric.buildActivity(NewTabActivity.class, started[0]).setup();
		AppDriver.click(tabs.get(), R.id.rbFind);
		return tabs;
	}

	/** A 640x480 NV21 preview frame showing a QR code of the text. */
	static byte[] frame(String text) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// NV21 holds a full-size luminance plane (640*480 = 307200 bytes) followed by interleaved
		// chroma at quarter resolution (153600 bytes), 460800 in all.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Luminance 255 gives a white page behind the code.
		Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
		// Chroma 128 is neutral, so the frame has no colour cast.
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		// Dark modules get luminance 0; offsets 120 and 40 centre the 400-pixel square in the
		// frame, since (640-400)/2 = 120 and (480-400)/2 = 40.
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				if (qr.get(x, y)) nv21[(y + 40) * 640 + x + 120] = 0;
		return nv21;
	}

	/** Holds the text before the camera (the tab screen back in front) and returns the result screen once it shows the outcome. */
	static JackpotActivity scan(ActivityController<NewTabActivity> tabs, String text) throws Exception {
		// After a previous scan the tab was paused and its camera may be gone, so resuming reopens
		// it before the next frame.
		if (tabs.get().camera == null) tabs.resume();
		// invokePreviewCallback hands the buffer to the registered callback as if the camera had
		// captured it.
		shadowOf(tabs.get().camera).invokePreviewCallback(frame(text));
		JackpotActivity j = AppDriver.next(JackpotActivity.class);
		// Pausing matches the tab going behind the result screen; the next scan resumes it again.
		tabs.pause();
		// One of the three panels must become visible: prize details, not won, or a plain web
		// link.
		AppDriver.waitUntil("the outcome", () -> shown(j, R.id.jackpot_detail_lin) || shown(j, R.id.jackpot_not_lin) || shown(j, R.id.jackpot_web_lin));
		return j;
	}

	/** The outcome image shown, compared with the drawable that stands for it. */
	static void image(Activity a, int id, int drawable) {
		assertTrue(((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(a.getResources(), drawable)));
	}

	@Test
	public void scanCashPhysicalNotWonTwiceAndPlainLink() throws Exception {
		ActivityController<NewTabActivity> tabs = scanTab("13110000011");
		JackpotActivity j = scan(tabs, "http://s.ttomg.com/c?code=100,001");
		image(j, R.id.jackpot_detail_aboutimg, R.drawable.ic_win);
		assertEquals(CINFO, text(j, R.id.jackpot_detail));
		AppDriver.click(j, R.id.jackpot_detail_button);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("现金 5.00", text(d, R.id.dialog_money_text));
		d.findViewById(R.id.dialog_chong_btn).performClick();
		// Only the started intent is checked; the recharge screen itself is never created.
		assertEquals(RechargeActivity.class.getName(), nextStartedIntent().getComponent().getClassName());

		j = scan(tabs, "http://s.ttomg.com/c?code=100002");
		image(j, R.id.jackpot_detail_aboutimg, R.drawable.ic_win);
		AppDriver.click(j, R.id.jackpot_detail_button);
		d = ShadowDialog.getLatestDialog();
		assertEquals("安心纯牛奶  X1箱", text(d, R.id.dialog_detail_text));
		d.findViewById(R.id.dialog_detail_btn).performClick();
		Intent prize = nextStartedIntent();
		assertEquals(ShaoMaActivity.class.getName(), prize.getComponent().getClassName());
		// The prize screen must receive the id of the physical record the backend stored for this
		// code.
		JSONObject rec = Backend.store.account("13110000011").list("physical").get(0);
		assertEquals("100002", rec.getString("Code"));
		assertEquals(rec.getString("Id"), prize.getStringExtra("id"));

		j = scan(tabs, "http://s.ttomg.com/c?code=100003");
		image(j, R.id.jackpot_detail_aboutimg, R.drawable.ic_nowin);
		assertEquals("更多福利", text(j, R.id.jackpot_detail_button));
		AppDriver.click(j, R.id.jackpot_detail_button);
		assertEquals(WelfareListActivity151112.class.getName(), nextStartedIntent().getComponent().getClassName());

		// Repeats the first code without the comma and expects a different image, so the test
		// requires the first scan to have been recorded as this same code.
		j = scan(tabs, "http://s.ttomg.com/c?code=100001");
		image(j, R.id.jackpot_detail_aboutimg, R.drawable.ic_duoci);
		assertEquals("更多福利", text(j, R.id.jackpot_detail_button));

		j = scan(tabs, "http://www.appsite.example/about");
		assertEquals("http://www.appsite.example/about", text(j, R.id.jackpot_web_about));
		AppDriver.click(j, R.id.jackpot_web_button);
		Intent web = nextStartedIntent();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.appsite.example/about", web.getDataString());

		// The tab is brought back in front before switching tabs, since scan left it paused.
		tabs.resume();
		AppDriver.click(tabs.get(), R.id.rbAddress);
		// The balance must end at the one cash prize of 5.00; the repeated code must not have paid
		// again.
		AppDriver.waitUntil("the balance", () -> text(tabs.get(), R.id.detail_yue_num).equals("￥5.00"));
		assertEquals(5.0, Backend.store.account("13110000011").available, 0.001);
	}

	@Test
	public void claimAPhysicalPrizeWithADeliveryAddress() throws Exception {
		Store.Account a = AppDriver.loggedIn("13110000012");
		JSONObject ad = AppDriver.savedAddress(a, "张三", "13110000012", "浙江省", "杭州市", "西湖区", "文三路1号", true);
		JackpotActivity j = scan(scanTab("13110000012"), "http://s.ttomg.com/c?code=100007");
		AppDriver.click(j, R.id.jackpot_address);
		// Peeking leaves the intent queued so next can still build the list screen from it, and
		// keeps it for routing the result back below.
		Intent pick = shadowOf(j).peekNextStartedActivityForResult().intent;
		AddressListActivity list = AppDriver.next(AddressListActivity.class);
		AppDriver.waitUntil("the addresses", () -> AppDriver.texts(list).contains("文三路1号"));
		AppDriver.tapRow((ListView) list.findViewById(R.id.lv_addlist), 0);
		// Robolectric does not pass a result between activities by itself, so the list's result is
		// handed to the prize screen here.
		shadowOf(j).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The address shows as province, city, district and street joined with no separators.
		assertEquals("浙江省杭州市西湖区文三路1号", text(j, R.id.jackpot_address));

		AppDriver.click(j, R.id.jackpot_award);
		AppDriver.waitForToast("领奖成功");
		// Claiming finishes the result screen and returns to the capture screen.
		assertTrue(j.isFinishing());
		assertEquals(MipcaActivityCapture.class.getName(), nextStartedIntent().getComponent().getClassName());
		// The stored physical record must point at the saved address's Id.
		assertEquals(ad.getString("Id"), a.list("physical").get(0).getString("AddressId"));
	}

	@Test
	public void prizeScreenShowsItsLayout() {
		// Started with no extras, the screen must show only its fixed heading.
		Activity shiwu = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), JackpotshiwuActivity.class));
		assertEquals("恭喜您获得实物奖品\n", AppDriver.texts(shiwu));
	}
}
