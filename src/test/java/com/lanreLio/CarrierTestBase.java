/*
 * Before each test it resets the static answers of every SDK to unpaid, starts the game, registers
 * a PayManager callback that appends each finished order to results, and waits for PayManager
 * init. pay() builds an order, waits for one more result and asserts it is the same PayParams
 * object, so results holds orders in the order they were paid.
 */
package com.lanreLio;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestApp;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import mm.purchasesdk.Purchase;

/** Starts the game and pays through PayManager as the game does; the carrier SDKs answer unpaid. */
abstract class CarrierTestBase {

	AppActivity activity;
	final List<PayParams> results = new ArrayList<PayParams>();

	@Before
	public void startGame() throws Exception {
		// These statics outlive each test, so they are reset before the game starts and the agents
		// init.
		Purchase.nextResult = null;
		GameInterface.nextResult = 0;
		EgamePay.nextResult = EgamePay.FAILED;
		com.unicom.dcLoader.Utils.nextResult = 0;
		com.unicom.dcLoader.Utils.nextCommandResult = null;
		activity = TestApp.start();
		PayManager.getInstance().setCallback(new PayManager.PayManagerCallback() {
			public void onInitFinish() { }

			public void onPayFinish(PayParams payParams) {
				results.add(payParams);
			}
		});
		TestApp.waitFor(() -> PayManager.getInstance().isInitFinished());
	}

	void insertSim() {
		// Giving the shadow TelephonyManager a subscriber id makes the device report a SIM, which
		// the MM agent checks.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
	}

	PayParams pay(int type, int id, int price) throws Exception {
		PayParams p = new PayParams();
		p.setPayType(type);
		p.setPayId(id);
		p.setPayPrice(price);
		// The size is taken before paying, so the wait works whether the agent answers at once or
		// later.
		int n = results.size();
		PayManager.getInstance().pay(activity, p);
		TestApp.waitFor(() -> results.size() > n);
		assertSame(p, results.get(n));
		return p;
	}
}
