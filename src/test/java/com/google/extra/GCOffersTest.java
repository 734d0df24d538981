/*
 * Robolectric tests for GCOffers. They check which AppWebView page each open call starts and with
 * which extras, and how activity links get level data appended to their Base64 payload. They also
 * check that the headline dialog uses the custom theme, and that level and pay data reach a local
 * stub server only when the switcher settings and the network allow. setUp starts the app and
 * drains already started activities, so nextPage returns only pages started by the test itself.
 */
package com.google.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.google.dmservice.Base64;
import com.google.dmservice.DaemonConfig;
import com.google.dmservice.MMPayUtils;
import com.google.dmservice.Util;
import com.google.psservice.R;

import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PlatformEndpoints;
import stubserver.StubServer;

@RunWith(TestRunner.class)
public class GCOffersTest {

	private Activity activity;
	private GCOffers offers;

	@Before
	public void setUp() throws Exception {
		activity = TestApp.start();
		offers = GCOffers.getInstance();
		// The empty loop discards every intent started during app start, so the first later
		// nextPage returns this test's own page.
		while (nextPage() != null) {
		}
	}

	@Test
	public void pagesOpenInAppWebView() {
		offers.openUserAgreement();
		// assertPage requires each extra to be present; an expected "" means the extra was sent
		// empty, since a missing extra reads as null and fails.
		assertPage(nextPage(), "file:///android_asset/agreement.html", "《用户协议》", "");
		offers.openAppWebDialog();
		assertPage(nextPage(), "http://portal.example:6501/d", "", "");
		offers.openDialogWebView("http://portal.example/news");
		assertPage(nextPage(), "http://portal.example/news", "Pay SDK Game", "");
		offers.openBonusWeb("http://portal.example/bonus");
		assertPage(nextPage(), "http://portal.example/bonus", "", "Bonus");
		offers.openActivityWeb("http://portal.example/act");
		Intent intent = nextPage();
		assertPage(intent, "http://portal.example/act", "【最新活动】", "Activity");

		// Launches the page from the captured intent to check that its WebView loaded linkUrl and
		// that its button finishes with RESULT_OK and echoes the flag extra.
		Activity page = Robolectric.buildActivity(AppWebView.class, intent).setup().get();
		View root = page.findViewById(android.R.id.content);
		assertEquals("http://portal.example/act", shadowOf(find(root, WebView.class)).getLastLoadedUrl());
		find(root, Button.class).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("Activity", shadowOf(page).getResultIntent().getStringExtra("flag"));
	}

	@Test
	public void activityWebAppendsLevelDataToThePayload() {
		// The payload after value= decodes to "uid=7"; the four arguments must come back appended
		// in order as level, score, coins and total, then re-encoded.
		offers.openActivityWeb("http://portal.example/act?value=" + Base64.encode("uid=7".getBytes()), 3, 120, 5, 40);
		String url = nextPage().getStringExtra("linkUrl");
		int at = url.indexOf("value=") + 6;
		assertEquals("http://portal.example/act?value=", url.substring(0, at));
		assertEquals("uid=7&level=3&score=120&coins=5&total=40", new String(Base64.decode(url.substring(at))));

		// Without value= in the URL, no page is started at all.
		offers.openActivityWeb("http://portal.example/act", 3, 120, 5, 40);
		assertNull(nextPage());
	}

	@Test
	public void headlineShowsWebDialogInCustomTheme() {
		offers.openHeadlineWeb("http://portal.example/notice");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		// The theme id is read by reflection from the dialog's context to prove the dialog uses
		// CustomThemeDialog.
		int theme = ReflectionHelpers.callInstanceMethod(dialog.getContext(), "getThemeResId");
		assertEquals(R.style.CustomThemeDialog, theme);
		WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
		assertEquals("http://portal.example/notice", shadowOf(web).getLastLoadedUrl());

		// inited with the application: no window to show it in, and no crash
		offers.init(activity.getApplicationContext());
		offers.openHeadlineWeb("http://portal.example/other");
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	// The shipped settings give the switcher pages that let the level data be posted
	@Test
	public void levelDataAndPayInfoReachTheStatsServer() throws Exception {
		TelephonyManager tm = (TelephonyManager) Util.context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// Fixed subscriber and device ids let the posted bodies be compared exactly.
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setDeviceId("861234567890123");
		assertEquals("http://portal.example:6501/act?value=", MMPayUtils.Switcher.activityUrl);
		assertEquals("", MMPayUtils.Switcher.bonusUrl);

		// The count taken before posting lets waitFor detect this post whatever earlier tests
		// sent.
		int levels = StubServer.received("/AlonePostServlet").size();
		offers.postLevelData(3, 120, 5, 40);
		TestApp.waitFor(() -> StubServer.received("/AlonePostServlet").size() > levels);
		StubServer.Request level = StubServer.last("/AlonePostServlet");
		assertEquals("POST", level.method);
		assertEquals("2001301&imsi=460001234567890&chlid=300008957001&appid=10001&imei=861234567890123"
				+ "&level=3&score=120&coins=5&total=40", level.value());

		// Cleared so that waitFor only passes on the answer to this post.
		PlatformEndpoints.payInfoAnswer = null;
		offers.postPayInfo(600, 90000);
		TestApp.waitFor(() -> PlatformEndpoints.payInfoAnswer != null);
		String pay = StubServer.last("/AdYouMiGetClient").value(); // the stand-in serves it over https alone
		// startsWith and contains are used around the mac part, whose value depends on the device.
		assertTrue(pay, pay.startsWith("301&prjid=2001&imei=861234567890123&imsi=460001234567890&mac="));
		assertTrue(pay, pay.contains("&pay=600&appid=10001&mmid=300008957001&online=90000"));
		assertEquals("ok", PlatformEndpoints.payInfoAnswer);
	}

	@Test
	public void levelDataNeedsASwitcherUrlAndNetwork() throws Exception {
		int levels = StubServer.received("/AlonePostServlet").size();
		// With activityUrl empty, the first post must send nothing; with bonusUrl set but no
		// active network, the second must send nothing either.
		MMPayUtils.Switcher.activityUrl = "";
		try {
			offers.postLevelData(1, 2, 3, 4);

			MMPayUtils.Switcher.bonusUrl = "http://portal.example/bonus";
			shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			offers.postLevelData(1, 2, 3, 4);
		} finally {
			// Runs in finally, so the config is reloaded even if a post throws.
			DaemonConfig.init(activity);
		}
		// With nothing sent there is no event to wait for, so a fixed pause gives any background
		// post time to arrive before the count is compared.
		Thread.sleep(300);
		assertEquals(levels, StubServer.received("/AlonePostServlet").size());
	}

	private Intent nextPage() {
		// Idling the main looper runs posted work that starts activities before the next started
		// intent is read; null means none are left.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		return started == null ? null : started.intent;
	}

	private static void assertPage(Intent intent, String url, String title, String flag) {
		assertEquals(AppWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("linkUrl"));
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(flag, intent.getStringExtra("flag"));
	}

	/**
	 * Depth-first search that returns the first view of the type, the root included, or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
