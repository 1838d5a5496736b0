/*
 * Robolectric tests that drive the profile screens through AppDriver against the in-process
 * backend store. Each test logs an account in and sometimes fills its nick, sex and birthday
 * first. It then opens a screen from the Me tab, works its dialogs and pickers, and checks both
 * the views and the Account fields the backend kept after a save toast. The Account object is the
 * shared state: the test writes it before launch and reads it back after saving. Screens that end
 * with a result (birthday picker, gallery, crop) are answered by the test itself, which passes
 * their result to the caller with shadowOf(...).receiveResult.
 */
package com.norreno.wintreasure;

import static com.norreno.wintreasure.AppDriver.launchToTab;
import static com.norreno.wintreasure.AppDriver.text;
import static com.norreno.wintreasure.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreno.datepicker.wheelview.WheelView;
import com.norreno.wintreasure.activity.BirthActivity;
import com.norreno.wintreasure.activity.InfoActivity;
import com.norreno.wintreasure.activity.MyInfoActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Taps the info row on the given tab and returns the MyInfoActivity that AppDriver.next
	 * reports as started. The tab must already show ll_info, which is what launchToTab waits for.
	 */
	static MyInfoActivity openInfo(Activity tab) {
		AppDriver.click(tab, R.id.ll_info);
		return AppDriver.next(MyInfoActivity.class);
	}

	/**
	 * Polls until the view shows exactly the expected text, which also serves as the wait's label.
	 * The profile loads asynchronously, so asserting right after launch could see an empty or
	 * placeholder value.
	 */
	static void waitText(final Activity a, final int id, final String text) {
		AppDriver.waitUntil(text, () -> text.equals(text(a, id)));
	}

	@Test
	public void viewShowsPhoneNicknameSexAndBirthdayFromTheBackend() {
		// The backend's sex code "2" is shown as 女; the InfoActivity test shows that "1" is shown
		// as 男.
		Store.Account a = AppDriver.loggedIn("13210000011");
		a.nick = "小明";
		a.sex = "2";
		a.birthday = "1990-05-06";
		// launchToTab takes the tab's radio button and a view on that tab to wait for.
		MyInfoActivity info = openInfo(launchToTab(R.id.rbMe, R.id.ll_info));
		waitText(info, R.id.et_myname, "小明");
		assertEquals("13210000011", text(info, R.id.tv_phonenum));
		assertEquals("小明", text(info, R.id.title_names));
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("1990-05-06", text(info, R.id.tv_birth));
	}

	@Test
	public void editNicknameSexAndBirthdayThenSave() {
		Store.Account a = AppDriver.loggedIn("13210000012");
		Activity tab = launchToTab(R.id.rbMe, R.id.ll_info);
		MyInfoActivity info = openInfo(tab);
		// With no nickname set, the name field falls back to the phone number.
		waitText(info, R.id.et_myname, "13210000012");

		AppDriver.click(info, R.id.rel_name);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_name)).setText(" ");
		d.findViewById(R.id.bt_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.et_name)).setText("阿花");
		d.findViewById(R.id.bt_save).performClick();
		assertFalse(d.isShowing());
		assertEquals("阿花", text(info, R.id.et_myname));

		AppDriver.click(info, R.id.rel_sex);
		AppDriver.click(info, R.id.bt_woman);
		assertEquals("女", text(info, R.id.tv_sex));

		AppDriver.click(info, R.id.rel_birth);
		BirthActivity birth = AppDriver.next(BirthActivity.class);
		((WheelView) birth.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
		((WheelView) birth.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) birth.findViewById(R.id.day)).setCurrentItem(5);
		AppDriver.click(birth, R.id.user_on);
		assertTrue(birth.isFinishing());
		// BirthActivity has finished with its result, and the test delivers that result to
		// MyInfoActivity's onActivityResult by hand.
		shadowOf(info).receiveResult(birth.getIntent(), shadowOf(birth).getResultCode(), shadowOf(birth).getResultIntent());
		assertEquals("1990-05-06", text(info, R.id.tv_birth));

		AppDriver.click(info, R.id.tv_save);
		waitForToast("设置成功");
		// One save sends all three fields, and the backend stores 女 as the code "2".
		assertEquals("阿花 2 1990-05-06", a.nick + " " + a.sex + " " + a.birthday);

		// Opened again with nothing kept on the device (as after a reinstall), it shows what the backend keeps.
		info.getSharedPreferences("userInfo", 0).edit().clear().commit();
		MyInfoActivity again = openInfo(tab);
		waitText(again, R.id.et_myname, "阿花");
		assertEquals("女", text(again, R.id.tv_sex));
		assertEquals("1990-05-06", text(again, R.id.tv_birth));
	}

	@Test
	public void savingTheNicknameKeepsAnUnsetSexUnset() {
		Store.Account a = AppDriver.loggedIn("13210000015");
		Activity tab = launchToTab(R.id.rbMe, R.id.ll_info);
		MyInfoActivity info = openInfo(tab);
		// A fresh account has no sex, so it shows 未设置. Saving only the nickname stores sex as "0",
		// and it still reads 未设置 afterwards.
		waitText(info, R.id.tv_sex, "未设置");
		AppDriver.click(info, R.id.rel_name);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_name)).setText("阿草");
		d.findViewById(R.id.bt_save).performClick();
		AppDriver.click(info, R.id.tv_save);
		waitForToast("设置成功");
		assertEquals("阿草 0", a.nick + " " + a.sex);
		// Opened again, it shows the saved profile kept on the device.
		assertEquals("未设置", text(openInfo(tab), R.id.tv_sex));
	}

	@Test
	public void changeHeadPhotoFromTheGallery() throws Exception {
		Store.Account a = AppDriver.loggedIn("13210000013");
		MyInfoActivity info = openInfo(launchToTab(R.id.rbMe, R.id.ll_info));
		AppDriver.click(info, R.id.rel_choose_tou);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_gallary).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		// The gallery button starts a pick intent. The test plays the gallery by answering it with
		// a file Uri; the screen then starts a crop intent for that same Uri.
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// The gallery (the host's) hands back a picture; the crop screen hands back the cropped bitmap.
		File file = new File(info.getCacheDir(), "picked.jpg");
		Uri picked = Uri.fromFile(file);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The crop result carries the bitmap in the "data" extra, and receiving it triggers the
		// upload.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitForToast("上传成功");
		// a.head holds the bytes the backend received; checking one of them shows the upload
		// arrived and was encoded.
		assertEquals(0xd8, a.head[1] & 0xff);

		// The Me tab and the profile screen then show the uploaded image.
		final Activity tab = launchToTab(R.id.rbMe, R.id.ll_info);
		// The tab shows the head as a plain BitmapDrawable, while the profile screen shows it as
		// the image loader's RoundedDrawable. Each wait checks the drawable type to know that the
		// image has loaded.
		AppDriver.waitUntil("tab head image", () -> ((ImageView) tab.findViewById(R.id.iv_touxiang)).getDrawable() instanceof BitmapDrawable);
		final MyInfoActivity again = openInfo(tab);
		AppDriver.waitUntil("profile head image", () -> ((ImageView) again.findViewById(R.id.iv_choose_pic)).getDrawable() instanceof RoundedDrawable);
	}

	@Test
	public void infoScreenLoadsAndSavesTheProfile() {
		Store.Account a = AppDriver.loggedIn("13210000014");
		a.nick = "老王";
		a.sex = "1";
		a.birthday = "1980-02-03";
		Activity tab = launchToTab(R.id.rbMe, R.id.ll_info);
		Activity info = AppDriver.start(new Intent(tab, InfoActivity.class));
		waitText(info, R.id.text_link_name, "老王");
		assertEquals("男", text(info, R.id.info_gender));
		assertEquals("1980-02-03", text(info, R.id.text_birthday));

		AppDriver.type(info, R.id.text_link_name, "老李");
		AppDriver.click(info, R.id.info_gender);
		// In the gender alert, the negative button selects 女, as the wait that follows confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitText(info, R.id.info_gender, "女");
		AppDriver.click(info, R.id.text_birthday);
		AppDriver.waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so updateDate(1991, 6, 8) is shown and saved as
		// 1991-07-08.
		picker.updateDate(1991, 6, 8);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitText(info, R.id.text_birthday, "1991-07-08");
		AppDriver.click(info, R.id.btn_set);
		waitForToast("设置成功");
		// A successful save also closes InfoActivity.
		assertTrue(info.isFinishing());
		assertEquals("老李 2 1991-07-08", a.nick + " " + a.sex + " " + a.birthday);

		// Opened again, it saves the loaded 女 that the user did not pick again.
		Activity again = AppDriver.start(new Intent(tab, InfoActivity.class));
		// The second open loads sex "2" as 女. Saving without touching gender sends "2" again, not
		// an unset value.
		waitText(again, R.id.info_gender, "女");
		AppDriver.type(again, R.id.text_link_name, "老张");
		AppDriver.click(again, R.id.btn_set);
		AppDriver.waitUntil("the saved profile", () -> "老张".equals(a.nick));
		assertEquals("2", a.sex);
	}
}
