/*
 * Two startup checks. Called directly with the application, DataUtil.getNewVersion returns code
 * "200" with the version number and download link the backend's data holds. Launching with no
 * account goes from StartActivity on to LoginActivity and finishes the start screen.
 */
package com.norreno.wintreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.activity.StartActivity;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.UpdataVersion;
import com.norreno.wintreasure.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void versionCheckGetsTheBackendsVersion() {
		OutCome<UpdataVersion> v = DataUtil.getNewVersion(RuntimeEnvironment.getApplication());
		assertEquals("200", v.getCode());
		assertEquals(Backend.data.getJSONObject("version").getString("VersionNumber"), v.getObject().getVersionNumber());
		assertEquals(Backend.data.getJSONObject("version").getString("DownLoadUrl"), v.getObject().getDownLoadUrl());
	}

	@Test
	public void launchWithNobodyLoggedInReachesLogin() {
		Activity start = AppDriver.launch();
		assertTrue(start instanceof StartActivity);
		AppDriver.next(LoginActivity.class);
		assertTrue(start.isFinishing());
	}
}
