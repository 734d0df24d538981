/*
 * Covers where the carrier agents refuse or translate an order. Refusals: an unknown pay type
 * gives -1, an agent used before init -2, a fee item that is missing or priced differently -3, and
 * a day or month limit -4. It also checks the command the UniWo agent sends for a negative id, and
 * how each SDK's result codes become pay results 0, 1 or 2. Setup comes from CarrierTestBase, so
 * every SDK starts unpaid and results gathers each finished order.
 */
package com.lanreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.lanreLio.PayAgents.CMGameAgent;
import com.lanreLio.PayAgents.MMAgent;
import com.unicom.dcLoader.Utils;

import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.Properties;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import mm.purchasesdk.Purchase;

/** The rules the carrier agents rest on: refusals, limits, the UniWo command and result codes. */
@RunWith(TestRunner.class)
public class CarrierRulesTest extends CarrierTestBase {

	@Test
	public void unknownTypeAndFeeItemAreRefused() throws Exception {
		// Type 4 has no agent and gives -1; fee item 1 at price 1000 and fee item 9 for type 7
		// both give -3.
		assertEquals(-1, pay(4, 1, 600).getPayResult());
		assertEquals(-3, pay(3, 1, 1000).getPayResult());
		assertEquals(-3, pay(7, 9, 600).getPayResult());
	}

	@Test
	public void agentsBeforeInitRefuseAndMmStartsItsInit() throws Exception {
		PayParams p = new PayParams();
		// A fresh agent, not the one PayManager initialised, refuses with -2 at once and hands the
		// same PayParams to the PayManager callback.
		new CMGameAgent().pay(activity, p);
		assertEquals(-2, p.getPayResult());
		assertSame(p, results.get(0));

		MMAgent mm = new MMAgent();
		// The first call on a fresh MM agent is refused but starts its init, so the later call on
		// the same agent reaches the SDK.
		mm.pay(activity, p);
		assertEquals(-2, p.getPayResult());
		assertTrue(mm.isInited());
		insertSim();
		p.setPayId(1);
		p.setPayPrice(600);
		mm.pay(activity, p);
		// Three results by now: the CMGame refusal, the first MM refusal and the answer to this
		// order.
		TestApp.waitFor(() -> results.size() == 3);
		assertEquals(1, p.getPayResult());
	}

	@Test
	public void mmRefusesInFlightModeWithoutSimAndPastItsLimitsWhenItHasAnMmid() throws Exception {
		Purchase.lastPayCode = null;
		// No SIM has been inserted yet, so the order is refused with the phone-information reason.
		assertEquals("无法获取手机信息，支付失败！", pay(2, 1, 600).getReason());
		insertSim();
		// With airplane mode on, the order is refused with -4 and the SDK is never called, as the
		// null lastPayCode shows.
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		assertEquals(-4, pay(2, 1, 600).getPayResult());
		assertNull(Purchase.lastPayCode);
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

		// Both result strings count as paid. After 2000 and 1000, the next order of 600 meets the
		// day limit.
		Purchase.nextResult = "1020000";
		assertEquals(0, pay(2, 3, 2000).getPayResult());
		Purchase.nextResult = "1090003";
		assertEquals(0, pay(2, 2, 1000).getPayResult());
		assertEquals("支付失败，已达到当日限额！", pay(2, 1, 600).getReason());

		// Without an mmid (config.properties has one) the limits are not checked.
		Field config = com.google.extra.platform.Utils.class.getDeclaredField("mConfig");
		config.setAccessible(true);
		Properties saved = (Properties) config.get(null);
		Properties noMmid = new Properties();
		noMmid.putAll(saved);
		noMmid.remove("mmid");
		config.set(null, noMmid);
		try {
			// Result 1 means the order reached the SDK and came back unpaid, rather than being
			// refused at the limit.
			assertEquals(1, pay(2, 1, 600).getPayResult());
		} finally {
			config.set(null, saved);
		}
	}

	@Test
	public void monthLimitRefusesWhenTheFeeFileSetsNoDayLimit() throws Exception {
		EgamePay.nextResult = EgamePay.SUCCESS;
		// The same 2000, 1000 and 600 sequence, but type 7 is refused with the month-limit reason
		// because the fee file sets it no day limit.
		assertEquals(0, pay(7, 3, 2000).getPayResult());
		EgamePay.nextResult = EgamePay.SUCCESS;
		assertEquals(0, pay(7, 2, 1000).getPayResult());
		PayParams p = pay(7, 1, 600);
		assertEquals(-4, p.getPayResult());
		assertEquals("支付失败，已达到当月限额！", p.getReason());
	}

	@Test
	public void uniWoNegativeIdWithPrice1000TakesTheMonthOrderCommand() throws Exception {
		// Id -1 with price 1000 sends a command containing month_order_10, which fails until
		// nextCommandResult is "1".
		assertEquals("兑换失败", pay(5, -1, 1000).getReason());
		assertTrue(Utils.lastCommand.contains("month_order_10"));
		Utils.nextCommandResult = "1";
		assertEquals(0, pay(5, -1, 1000).getPayResult());

		Utils.lastCommand = null;
		// Id -2 with price 2000 sends no command and ends unpaid with 1.
		assertEquals(1, pay(5, -2, 2000).getPayResult());
		assertNull(Utils.lastCommand);
	}

	@Test
	public void sdkResultCodesMapToPaidFailedCancelled() throws Exception {
		// For GameInterface and Utils, SDK codes 1, 2 and 3 map to pay results 0, 1 and 2.
		for (int code = 1; code <= 3; code++) {
			GameInterface.nextResult = code;
			assertEquals(code - 1, pay(3, 1, 600).getPayResult());
			Utils.nextResult = code;
			assertEquals(code - 1, pay(5, 1, 600).getPayResult());
		}
		EgamePay.nextResult = EgamePay.CANCEL;
		assertEquals(2, pay(7, 1, 600).getPayResult());
		// With the default FAILED answer, EgamePay gives result 1 and reason code ERROR_NOT_PAID.
		PayParams p = pay(7, 1, 600);
		assertEquals(1, p.getPayResult());
		assertEquals("" + EgamePay.ERROR_NOT_PAID, p.getReasonCode());
	}
}
