/*
 * Drives the web pay flow. PayManager.pay with pay type 1 starts WapPayActivity, whose WebView
 * loads the linkUrl extra and exposes a "wap_pay" JavaScript interface. Tests call that interface,
 * or post billing messages to Purchase directly, and read the PayParams that the PayManager
 * callback appends to results. Because results persists within a test, the loop clears it before
 * each order, and result() returns the first entry once one exists. The last test calls
 * WebPay.orderByWebAlone directly to check the commit URL and its paymode gate.
 */
package com.google.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.extra.platform.Utils;
import com.google.purchase.web.WapPayActivity;
import com.google.purchase.web.WebPay;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(TestRunner.class)
public class PurchaseTest {

	private AppActivity game;
	private final List<PayParams> results = new ArrayList<PayParams>();

	// the game pays fee item 1 (QP0001, 600) with pay type 1; the web pay page opens
	private WapPayActivity payQp() throws Exception {
		game = TestApp.start();
		PayManager.getInstance().setCallback(new PayManager.PayManagerCallback() {
			public void onInitFinish() { }
			public void onPayFinish(PayParams p) { results.add(p); }
		});
		PayParams p = new PayParams();
		p.setPayType(1);
		p.setPayId(1);
		p.setPayPrice(600);
		PayManager.getInstance().pay(game, p);
		// The pay call starts WapPayActivity without waiting, so its intent is read at once; that
		// intent is then used to build and set up a real activity.
		Intent next = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(WapPayActivity.class, next).setup().get();
	}

	private WapPayActivity pageInterface(WapPayActivity page) {
		// The content view's first child is the page's root layout, and the WebView is expected as
		// its second child; a layout change in WapPayActivity breaks this lookup.
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) root.getChildAt(1);
		// Confirms that the WebView loaded exactly the linkUrl passed in the intent before its
		// interface is used.
		assertEquals(page.getIntent().getStringExtra("linkUrl"), shadowOf(web).getLastLoadedUrl());
		// The object registered under "wap_pay" is cast to the activity, so calling its callbacks
		// stands for the page's JavaScript calling them.
		return (WapPayActivity) shadowOf(web).getJavascriptInterface("wap_pay");
	}

	private PayParams result() throws Exception {
		// Only the first result is returned, so any caller that pays more than once must clear
		// results first.
		TestApp.waitFor(() -> !results.isEmpty());
		return results.get(0);
	}

	@Test
	public void qpPayOpensTheWebPageAtTheItemsPriceAndItsSuccessPays() throws Exception {
		WapPayActivity page = payQp();
		String url = page.getIntent().getStringExtra("linkUrl");
		// The fee item's price of 600 must appear as a query parameter. The url is passed as the
		// assertion message so that a failure shows it.
		assertTrue(url, url.startsWith("http://pay.example:8998/alimit?") && url.contains("&price=600&"));
		pageInterface(page).onPaySuccess();
		PayParams r = result();
		assertEquals(0, r.getPayResult());
		assertEquals("QP0001", r.getPayCode());
		assertEquals("102", r.getReasonCode());
		assertTrue(r.getTradeId().length() > 0);
		assertTrue(page.isFinishing());
	}

	@Test
	public void webPageFailureCancels() throws Exception {
		WapPayActivity page = payQp();
		pageInterface(page).onPayFailed();
		assertEquals(2, result().getPayResult());
		// A failure from the page reports the reason text that Purchase.getReason gives for code
		// 401.
		assertEquals(Purchase.getReason(401), results.get(0).getReason());
		assertTrue(page.isFinishing());
	}

	// 102 and 401 come from the web page above; 104 pays too, any other code fails
	@Test
	public void otherBillingCodesMapToPaidOrFailed() throws Exception {
		// Each pair is {billing code sent, expected pay result}: 104 gives 0 and 0 gives 1, and
		// the code itself becomes the reason code.
		int[][] cases = { { 104, 0 }, { 0, 1 } };
		for (int[] c : cases) {
			results.clear();
			WapPayActivity page = payQp();
			Message m = new Message();
			m.what = Purchase.MSG_BILLING;
			m.arg1 = c[0];
			// The jsonString extra carries the order, so the message concerns the same order the
			// page was opened for.
			m.obj = page.getIntent().getStringExtra("jsonString");
			Purchase.getInstance().sendPurchaseMessage(m);
			assertEquals(c[1], result().getPayResult());
			assertEquals("" + c[0], results.get(0).getReasonCode());
			assertEquals(Purchase.getReason(c[0]), results.get(0).getReason());
		}
	}

	@Test
	public void orderByWebAloneOpensTheCommitPageOnlyForPaymode1() throws Exception {
		game = TestApp.start();
		OrderInfo order = new OrderInfo();
		order.setPaymode(2);
		new WebPay().orderByWebAlone(game, order, "a1", "p1");
		assertNull(shadowOf(game).getNextStartedActivity());
		// With paymode 2 no activity starts, and a toast is shown instead.
		assertEquals("地址错误", ShadowToast.getTextOfLatestToast());
		order.setPaymode(1);
		order.setPrice(1000);
		order.setPaycode("QP0002");
		order.setSubject("gift");
		order.setUserdata("u7");
		new WebPay().orderByWebAlone(game, order, "a1", "p1");
		Intent next = shadowOf(game).getNextStartedActivity();
		// Parameter order matters for this exact match: empty username, price, alitype=0, the aid
		// and pid arguments, the mmid from Utils, subject, userdata and jsbridge=1.
		assertEquals("http://pay.example:8998/aComit?username=&price=1000&alitype=0&aid=a1&pid=p1&mid="
				+ Utils.get_mmid() + "&subject=gift&userdata=u7&jsbridge=1", next.getStringExtra("linkUrl"));
		assertTrue(next.getStringExtra("jsonString").contains("\"Paycode\":\"QP0002\""));
	}
}
