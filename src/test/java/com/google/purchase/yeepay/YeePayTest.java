/*
 * Checks YeePay.orderByYee, which posts the card fields held in YeePayConfig to /yeepay and shows
 * the server's verdict as a toast. orderToast waits until the toast count rises past the count it
 * is given, so each call reads the toast from its own order. The server refuses until
 * PurchaseEndpoints.yeeAccepted is set, and the @After sets it back to false.
 */
package com.google.purchase.yeepay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.purchase.OrderInfo;

import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.PurchaseEndpoints;
import stubserver.StubServer;

@RunWith(TestRunner.class)
public class YeePayTest {

	@After
	public void refused() {
		PurchaseEndpoints.yeeAccepted = false;
	}

	private String orderToast(Activity game, int toastsBefore) throws Exception {
		// A fresh OrderInfo is enough here, because every posted field comes from the static
		// YeePayConfig values.
		new YeePay(game).orderByYee(game, new OrderInfo());
		TestApp.waitFor(() -> ShadowToast.shownToastCount() > toastsBefore);
		assertEquals("D=Y1&KV=50&KN=1234567&KP=7654321&KD=SZX&UN=player",
				StubServer.last("/yeepay").value());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void orderByYeePostsTheCardAndToastsTheAnswer() throws Exception {
		Activity game = TestApp.start();
		// These static fields stay set after the test; each one supplies one field of the posted
		// body checked in orderToast.
		YeePayConfig.D = "Y1";
		YeePayConfig.KV = "50";
		YeePayConfig.KN = "1234567";
		YeePayConfig.KP = "7654321";
		YeePayConfig.KD = "SZX";
		YeePayConfig.UN = "player";
		// While the server refuses, the order shows the network-failure toast.
		assertEquals("请求失败，请检查网络", orderToast(game, ShadowToast.shownToastCount()));
		PurchaseEndpoints.yeeAccepted = true;
		assertEquals("提交成功，1-10分钟到账，客服电话：0000 - 12345678", orderToast(game, ShadowToast.shownToastCount()));
	}
}
