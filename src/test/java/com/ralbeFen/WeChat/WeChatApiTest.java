/*
 * Tests WeChatApi end to end: each test starts the app, inits the shared singleton and drives
 * sign-in, user info, sharing or init through it. Every call hands a callback that fills an
 * AtomicReference, and TestApp.waitFor idles the main looper until it is set. Requests that go to
 * the WeChat app only come back once appAnswers builds the wxapi entry activity that the app
 * started. StubServer records what reached WeChat's server, and the static answers in WeChatApp
 * set the outcome, so @After puts them back to ERR_OK for later tests.
 */
package com.ralbeFen.WeChat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.extra.platform.Utils;
import com.tencent.mm.WeChatApp;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** WeChatApi keeps its login across tests (one JVM); each test logs in itself where it needs to. */
@RunWith(TestRunner.class)
public class WeChatApiTest {

	/**
	 * The singleton, so a login or init from one test is still present in the next; tests that
	 * need a clean object build their own with new WeChatApi().
	 */
	private final WeChatApi api = WeChatApi.getInstance();
	private AppActivity activity;

	@Before
	public void start() throws Exception {
		activity = TestApp.start();
		// init completes asynchronously, so waiting on isInited is needed before any test calls
		// login or share.
		api.init(activity);
		TestApp.waitFor(api::isInited);
	}

	@After
	public void resetApp() {
		// Tests set these static answers to cancel or deny; without the reset a later test would
		// get the same failure.
		WeChatApp.authErrCode = BaseResp.ErrCode.ERR_OK;
		WeChatApp.shareErrCode = BaseResp.ErrCode.ERR_OK;
	}

	/** Runs the wxapi entry activity that the WeChat app started, as Android would. */
	@SuppressWarnings("unchecked")
	static void appAnswers() throws Exception {
		// Polls the intents started so far, taking the first whose class sits in a ".wxapi."
		// package; getNextStartedActivity consumes each intent, so other starts are dropped on the
		// way, and waitFor fails after 10 s if none appears.
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		TestApp.waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().contains(".wxapi.")) next.set(i);
			return next.get() != null;
		});
		// The intent names the class only, so it is loaded by name and built with that same
		// intent; setup runs the lifecycle so the activity reads the answer from the extras and
		// hands it on.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.get().getComponent().getClassName());
		Robolectric.buildActivity(cls, next.get()).setup();
	}

	/**
	 * With force the WeChat app must answer; without it a kept token may answer at once or a
	 * refresh goes only to the server, so appAnswers is skipped when the callback is already set
	 * or force is false.
	 */
	private WeChatLoginResult login(boolean force) throws Exception {
		AtomicReference<WeChatLoginResult> got = new AtomicReference<WeChatLoginResult>();
		api.login(force, got::set);
		if (got.get() == null && force) appAnswers();
		TestApp.waitFor(() -> got.get() != null);
		return got.get();
	}

	/**
	 * A share always goes through the WeChat app, so appAnswers is called unconditionally.
	 */
	private WeChatShareResult share() throws Exception {
		AtomicReference<WeChatShareResult> got = new AtomicReference<WeChatShareResult>();
		api.share("http://portal.example/game", "Title", "Come and play", SendMessageToWX.Req.WXSceneSession, got::set);
		appAnswers();
		TestApp.waitFor(() -> got.get() != null);
		return got.get();
	}

	@Test
	public void loginGetsAnAccessTokenThroughTheWeChatApp() throws Exception {
		WeChatLoginResult r = login(true);
		// A retCode of 1 is success; the reason is the assertion message so a failure shows why.
		assertEquals(r.getReason(), 1, r.getRetCode());
		assertEquals(1, r.getWeChatLoginAuthResult().getRetCode());
		assertTrue(api.isLogined());
		assertSame(r, api.getLoginResult());
		assertFalse(r.getWeChatLoginAccessTokenResult().accessToken.isEmpty());
		// 7200 is the expires_in the token answer carries, in seconds.
		assertEquals(7200, r.getWeChatLoginAccessTokenResult().expiresIn);
		// the app info of getWxApp reached WeChat's server
		assertEquals(WeChatApi.APP_ID, StubServer.last("/sns/oauth2/access_token").param("appid"));
		// The code the app made for this sign-in is the one exchanged for the token.
		assertEquals(r.getWeChatLoginAuthResult().code, StubServer.last("/sns/oauth2/access_token").param("code"));
	}

	@Test
	public void updateUserInfoReturnsTheUserOfTheToken() throws Exception {
		// A forced login first, so a token exists for /sns/userinfo.
		WeChatLoginAccessTokenResult at = login(true).getWeChatLoginAccessTokenResult();
		AtomicReference<WeChatUserInfo> got = new AtomicReference<WeChatUserInfo>();
		api.updateUserInfo(got::set);
		TestApp.waitFor(() -> got.get() != null);
		assertEquals(got.get().getReason(), 1, got.get().getRetCode());
		assertEquals(at.openid, got.get().openid);
		// The server takes the user from the last part of the sign-in code, which WeChatApp ends
		// with USER.
		assertEquals(WeChatApp.USER, got.get().nickname);
		assertSame(got.get(), api.getUserInfo());
		assertEquals(at.accessToken, StubServer.last("/sns/userinfo").param("access_token"));
	}

	@Test
	public void updateUserInfoAfterACancelledLoginFails() throws Exception {
		// Clearing the stored login makes updateUserInfo sign in first, which goes to the app;
		// with ERR_USER_CANCEL that sign-in fails, and 0 with a fixed message comes back.
		ReflectionHelpers.setField(api, "mWeChatLoginResult", null);
		WeChatApp.authErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		AtomicReference<WeChatUserInfo> got = new AtomicReference<WeChatUserInfo>();
		api.updateUserInfo(got::set);
		appAnswers();
		TestApp.waitFor(() -> got.get() != null);
		assertEquals(0, got.get().getRetCode());
		assertEquals("更新用户信息错误，登录失败", got.get().getReason());
	}

	@Test
	public void shareSendsThePageWithTheIconAsThumbnail() throws Exception {
		WeChatShareResult r = share();
		assertEquals(1, r.getRetCode());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatApp.lastReq;
		assertEquals("http://portal.example/game", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("Title", req.message.title);
		assertEquals("Come and play", req.message.description);
		// Only checks that a thumbnail was sent, not its content.
		assertTrue(req.message.thumbData.length > 0);
	}

	@Test
	public void shareReportsCancelAndDenial() throws Exception {
		// A cancelled share gives retCode 2; a denied one gives 0, the general failure.
		WeChatApp.shareErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		assertEquals(2, share().getRetCode());
		WeChatApp.shareErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
		assertEquals(0, share().getRetCode());
	}

	@Test
	public void refusesBeforeInit() {
		// Never inited, so both calls answer at once with 0, with no looper idling needed.
		WeChatApi fresh = new WeChatApi();
		AtomicReference<WeChatLoginResult> login = new AtomicReference<WeChatLoginResult>();
		fresh.login(login::set);
		assertEquals(0, login.get().getRetCode());
		assertFalse(fresh.isLogined());
		AtomicReference<WeChatShareResult> share = new AtomicReference<WeChatShareResult>();
		fresh.share("http://portal.example/", "t", "c", 0, share::set);
		assertEquals(0, share.get().getRetCode());
	}

	@Test
	public void refusedAppInfoFailsInitThatCanBeAskedAgain() throws Exception {
		// Utils' shared config is changed in place through reflection; the finally restores
		// package_name so later tests and the second init see it again.
		Properties config = ReflectionHelpers.getStaticField(Utils.class, "mConfig");
		String pkg = config.getProperty("package_name");
		WeChatApi fresh = new WeChatApi();
		AtomicReference<Boolean> first = new AtomicReference<Boolean>();
		config.setProperty("package_name", ""); // getWxApp answers resultCode 1
		try {
			fresh.init(activity);
			fresh.initGetWXInfo(first::set);
			TestApp.waitFor(() -> first.get() != null);
		} finally {
			config.setProperty("package_name", pkg);
		}
		assertFalse(first.get());
		// A refused init leaves isInited false, and the init at the end shows it can still succeed
		// once the name is back.
		assertFalse(fresh.isInited());
		fresh.init(activity);
		TestApp.waitFor(fresh::isInited);
	}

	@Test
	public void cancelledOrDeniedAuthFails() throws Exception {
		WeChatApp.authErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		// Cancelling sign-in maps to 2; denying maps to 0 for both the login and its auth step.
		assertEquals(2, login(true).getRetCode());
		WeChatApp.authErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
		WeChatLoginResult r = login(true);
		assertEquals(0, r.getRetCode());
		assertEquals(0, r.getWeChatLoginAuthResult().getRetCode());
	}

	@Test
	public void tokenAnswerWithErrcodeFails() throws Exception {
		String secret = WeChatApi.APP_SECRET;
		// A wrong secret makes the token answer carry an errcode, seen locally as ERR_OTHER; the
		// finally restores the static for other tests.
		WeChatApi.APP_SECRET = "not-the-secret";
		try {
			WeChatLoginResult r = login(true);
			assertEquals(0, r.getRetCode());
			assertEquals(WeChatLoginAccessTokenResult.LocalRetCode.ERR_OTHER, r.getWeChatLoginAccessTokenResult().localRetCode);
		} finally {
			WeChatApi.APP_SECRET = secret;
		}
	}

	@Test
	public void stillValidTokenIsKeptAndExpiredOneRefreshed() throws Exception {
		WeChatLoginResult first = login(true);
		// Counting token requests shows whether a login hit /sns/oauth2/access_token again.
		int tokenRequests = StubServer.received("/sns/oauth2/access_token").size();
		// With a valid token login(false) hands back the same result object and sends nothing.
		assertSame(first, login(false));
		assertEquals(tokenRequests, StubServer.received("/sns/oauth2/access_token").size());

		WeChatLoginAccessTokenResult at = first.getWeChatLoginAccessTokenResult();
		String oldToken = at.accessToken;
		// 7201 s back is one second past the 7200 s lifetime, so isLogined turns false.
		at.loginTimeMillis -= 7201 * 1000L; // expired, still inside 30 days
		assertFalse(api.isLogined());
		// Without force and with an expired token, login refreshes through
		// /sns/oauth2/refresh_token using the kept refresh token, needing neither the app nor a
		// new code.
		WeChatLoginResult r = login(false);
		assertEquals(1, r.getRetCode());
		assertTrue(api.isLogined());
		assertNotEquals(oldToken, r.getWeChatLoginAccessTokenResult().accessToken);
		assertEquals(at.refreshToken, StubServer.last("/sns/oauth2/refresh_token").param("refresh_token"));
		assertEquals(tokenRequests, StubServer.received("/sns/oauth2/access_token").size());
	}
}
