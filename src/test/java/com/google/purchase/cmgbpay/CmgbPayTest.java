/*
 * Checks CmgbPay.orderByCmgb. The order is posted to the stub server's /cmgbpay endpoint and the
 * outcome comes back through the handler as a message with what 9. The handler keeps copies made
 * with Message.obtain, since the dispatched message may be recycled afterwards. An empty sign code
 * answers arg1 -1. Once PurchaseEndpoints.cmgbPaid is set, a code answers arg1 5 and returns the
 * order with paymode 5. The @After clears cmgbPaid for later tests.
 */
package com.google.purchase.cmgbpay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.purchase.OrderInfo;

import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import stubserver.PurchaseEndpoints;
import stubserver.StubServer;

@RunWith(TestRunner.class)
public class CmgbPayTest {

	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) { got.add(Message.obtain(m)); }
	};

	@After
	public void unpaid() {
		PurchaseEndpoints.cmgbPaid = false;
	}

	private Message order(Activity game, OrderInfo order, String signCode) throws Exception {
		got.clear();
		new CmgbPay(game, handler).orderByCmgb(game, order, "13800000000", signCode);
		// orderByCmgb answers asynchronously, so the test waits until the handler has received a
		// message before reading the request.
		TestApp.waitFor(() -> !got.isEmpty());
		// The posted body carries the order id, the price (600 here), the phone number and the
		// sign code, in that order.
		assertEquals("D=" + order.getOrderId() + "&V=600&P=13800000000&S=" + signCode,
				StubServer.last("/cmgbpay").value());
		assertEquals(9, got.get(0).what);
		return got.get(0);
	}

	@Test
	public void emptySignCodeAsksForTheCodeAndTheCodePays() throws Exception {
		Activity game = TestApp.start();
		OrderInfo order = new OrderInfo();
		order.setPrice(600);
		assertEquals(-1, order(game, order, "").arg1);
		PurchaseEndpoints.cmgbPaid = true;
		Message paid = order(game, order, "4321");
		assertEquals(5, paid.arg1);
		assertEquals(5, ((OrderInfo) paid.obj).getPaymode());
	}
}
