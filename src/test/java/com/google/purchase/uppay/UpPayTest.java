/*
 * Runs UpPay.orderByUp end to end. The order is posted to the stub server's /uppay endpoint, and
 * the serial it returns becomes the tn extra of the UpPayActivity intent. That activity launches
 * the plug-in, and the plug-in's reply ends the purchase through the OnPurchaseListener registered
 * on Purchase. The codes and maps lists collect each onBillingFinish call in arrival order.
 * UPPayAssistEx holds the static answers: payResult chooses the plug-in's reply and installed
 * whether it exists, and resetPlugin restores them after each test.
 */
package com.google.purchase.uppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.purchase.OnPurchaseListener;
import com.google.purchase.OrderInfo;
import com.google.purchase.Purchase;
import com.unionpay.UPPayAssistEx;

import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.PurchaseEndpoints;
import stubserver.StubServer;

@RunWith(TestRunner.class)
public class UpPayTest {

	private final List<Integer> codes = new ArrayList<Integer>();
	private final List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();

	@After
	public void resetPlugin() {
		UPPayAssistEx.payResult = "fail";
		UPPayAssistEx.installed = true;
	}

	// orders 10 yuan; the order server's serial opens UpPayActivity, which opens the plug-in
	private UpPayActivity orderUp() throws Exception {
		Activity game = TestApp.start();
		Purchase.getInstance().init(game, new OnPurchaseListener() {
			public void onInitFinish(int code) { }
			public void onBillingFinish(int code, HashMap<String, String> map) { codes.add(code); maps.add(map); }
			public void onQueryFinish(int code, HashMap<String, String> map) { }
			public void onBeforeApply() { }
			public void onAfterApply() { }
			public void onBeforeDownload() { }
			public void onAfterDownload() { }
		});
		OrderInfo order = new OrderInfo();
		order.setPrice(1000);
		order.setPaycode("UP01");
		new UpPay(game).orderByUp(game, order);
		// orderByUp works asynchronously; peek waits for the start without taking the intent,
		// which is taken below.
		TestApp.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		// The order id is posted with its underscores removed, and the server's serial is "TN"
		// followed by that id.
		String plainId = order.getOrderId().replace("_", "");
		// A price of 1000 is posted as V=10, that is, divided by 100.
		assertEquals("D=" + plainId + "&V=10", StubServer.last("/uppay").value());
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals("TN" + plainId, next.getStringExtra("tn"));
		return Robolectric.buildActivity(UpPayActivity.class, next).setup().get();
	}

	private void pluginAnswers(UpPayActivity act) throws Exception {
		Intent plugin = shadowOf(act).getNextStartedActivity();
		// Returns the plug-in's reply as the activity result; UpPayActivity turns it into a
		// billing callback and finishes.
		shadowOf(act).receiveResult(plugin, Activity.RESULT_OK, UPPayAssistEx.result());
		TestApp.waitFor(() -> !codes.isEmpty());
		assertTrue(act.isFinishing());
	}

	@Test
	public void orderByUpPaysThroughThePlugin() throws Exception {
		UPPayAssistEx.payResult = "success";
		pluginAnswers(orderUp());
		// A plug-in success reaches the listener as code 102, with the order's Paycode in the map.
		assertEquals(102, (int) codes.get(0));
		assertEquals("UP01", maps.get(0).get("Paycode"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pluginFailureOrCancelDoesNotPay() throws Exception {
		for (String answer : new String[] { "fail", "cancel" }) {
			codes.clear();
			UPPayAssistEx.payResult = answer;
			pluginAnswers(orderUp());
			// Both fail and cancel report code 0 and show the same failure toast.
			assertEquals(0, (int) codes.get(0));
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void missingPluginOffersToInstallItAndFails() throws Exception {
		UPPayAssistEx.installed = false;
		UpPayActivity act = orderUp();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The install dialog's positive button sets installed to true, yet this order still ends
		// with code 0 and the activity finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UPPayAssistEx.installed);
		TestApp.waitFor(() -> !codes.isEmpty());
		assertEquals(0, (int) codes.get(0));
		assertTrue(act.isFinishing());
	}
}
