/*
 * Tests WeChat payment (pay type 11) as the game reaches it through PayManager. start hands
 * WeChatApi the current activity, waits until agent 11 is inited and registers a callback that
 * stores the finished PayParams in result. pay sends a fixed order, lets the WeChat app answer
 * when the request reaches it and waits for that result. StubServer shows the unified order sent
 * to WeChat's server, WeChatApp.lastReq the request the app got; payErrCode defaults to
 * ERR_USER_CANCEL and @After restores it.
 */
package com.ralbeFen.WeChat;

import static org.junit.Assert.*;

import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.tencent.mm.WeChatApp;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(TestRunner.class)
public class WeChatPayTest {

	private AppActivity activity;
	/**
	 * Each test gets a new instance, so this starts empty; within one test it must be cleared
	 * between payments.
	 */
	private final AtomicReference<PayParams> result = new AtomicReference<PayParams>();

	@Before
	public void start() throws Exception {
		activity = TestApp.start();
		// WeChatAgent inits once per process; the game hands WeChatApi its current activity
		WeChatApi.getInstance().init(activity);
		TestApp.waitFor(() -> PayManager.getInstance().getPayAgent(11).isInited());
		PayManager.getInstance().setCallback(new PayManager.PayManagerCallback() {
			public void onInitFinish() {
			}

			public void onPayFinish(PayParams p) {
				result.set(p);
			}
		});
	}

	@After
	public void resetApp() {
		WeChatApp.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	}

	private PayParams pay(boolean appAnswers) throws Exception {
		PayParams p = new PayParams();
		p.setPayType(11);
		p.setPayId(1);
		p.setPayPrice(600);
		p.setUserdata("order-7");
		// The order: type 11, pay id 1, price 600, with order-7 as user data.
		PayManager.getInstance().pay(activity, p);
		// Only when the order is accepted does a request reach the app; otherwise no wxapi
		// activity starts and appAnswers would time out.
		if (appAnswers) WeChatApiTest.appAnswers();
		TestApp.waitFor(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void payOfType11IsPaidThroughTheUnifiedOrderAndTheWeChatApp() throws Exception {
		WeChatApp.payErrCode = BaseResp.ErrCode.ERR_OK;
		PayParams p = pay(true);
		// A payResult of 0 means paid.
		assertEquals(p.getReason(), 0, p.getPayResult());
		StubServer.Request order = StubServer.last("/pay/unifiedorder");
		// WeChat Pay's total_fee is in fen, so 600 goes out unchanged.
		assertTrue(order.body.contains("<total_fee><![CDATA[600]]></total_fee>"));
		assertTrue(order.body.contains("6元金币礼包"));
		assertTrue(order.body.contains("order-7"));
		PayReq req = (PayReq) WeChatApp.lastReq;
		assertEquals(WeChatApi.MCH_ID, req.partnerId);
		// The prepay id comes from the unified order answer and is passed to the app.
		assertTrue(req.prepayId.startsWith("wx"));
	}

	@Test
	public void unpaidAnswersMapToCancelledAndFailed() throws Exception {
		PayParams cancelled = pay(true);
		// ERR_USER_CANCEL (-2) maps to 2 and ERR_COMM (-1) to 1; the reason code is the app's
		// errCode as text.
		assertEquals(2, cancelled.getPayResult());
		assertEquals("-2", cancelled.getReasonCode());
		// Cleared so waitFor waits for the second answer instead of returning the first.
		result.set(null);
		WeChatApp.payErrCode = BaseResp.ErrCode.ERR_COMM;
		PayParams failed = pay(true);
		assertEquals(1, failed.getPayResult());
		assertEquals("-1", failed.getReasonCode());
	}

	@Test
	public void rejectedUnifiedOrderFailsWithoutReachingTheApp() throws Exception {
		String key = WeChatApi.API_KEY;
		// A different key makes the server refuse the order's signature, so pay fails with the
		// server's message and, as lastReq stays null, the app is never asked.
		WeChatApi.API_KEY = "0123456789abcdef0123456789abcdef";
		try {
			WeChatApp.lastReq = null;
			PayParams p = pay(false);
			assertEquals(1, p.getPayResult());
			assertTrue(p.getReason(), p.getReason().contains("签名错误"));
			assertNull(WeChatApp.lastReq);
		} finally {
			WeChatApi.API_KEY = key;
		}
	}
}
