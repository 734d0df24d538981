/*
 * Checks the update check that runs when the game starts, against the stub server's /update
 * endpoint. The first test lets the server offer a newer version, checks the posted request and
 * the dialog text, then clicks the positive button and expects a view intent for the APK download
 * URL. The second sets PlatformEndpoints.updateVersion to the current version and expects no
 * dialog. It resets that static in finally so later tests get the default answer again.
 */
package com.google.extra.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.PlatformEndpoints;
import stubserver.StubServer;

@RunWith(TestRunner.class)
public class UpdaterTest {

	@Test
	public void startOffersANewerVersion() throws Exception {
		Activity activity = TestApp.start();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(StubServer.last("/update").value().startsWith("1.0com.wb.gc.ljfk.tx2001"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));

		// Drains any intents started before the click, so the read after the click returns only
		// the one the positive button starts.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work posted by the click so that the activity start is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://update.example:8998/download/com.wb.gc.ljfk.tx-1.1.apk", download.getDataString());
	}

	@Test
	public void nothingShowsWithoutANewerVersion() throws Exception {
		// Counts earlier /update requests so the wait below ends on this start's request, not on
		// one left by a prior test.
		int asked = StubServer.received("/update").size();
		PlatformEndpoints.updateVersion = "1.0";
		try {
			TestApp.start();
			TestApp.waitFor(() -> StubServer.received("/update").size() > asked);
			// Nothing signals that no dialog will come, so the main looper is idled repeatedly for
			// about 300 ms to let a late dialog appear before asserting there is none.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			PlatformEndpoints.updateVersion = null;
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
