/*
 * Pays through PayManager with each carrier pay type, as the game does, and checks what reached
 * the SDK classes through their static fields. Pay type 2 goes to mm Purchase, 3 to GameInterface,
 * 5 to dcLoader Utils and 7 to EgamePay. CarrierTestBase resets every SDK to unpaid before each
 * test, so a test sets nextResult only for the orders it wants paid. Paid amounts add up across
 * orders within a test, which the day-limit test relies on. The last two tests check the
 * application-level agents and the forwarding of pause and resume.
 */
package com.lanreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import com.chinaMobile.MobileAgent;
import com.lanreLio.PayAgents.UniWoApplicationAgent;
import com.unicom.dcLoader.UnicomApplication;
import com.unicom.dcLoader.Utils;
import com.unicom.shield.unipay;

import org.cocos2dx.cpp.TestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import mm.purchasesdk.Purchase;

/** The carrier agents as the game reaches them after the start. */
@RunWith(TestRunner.class)
public class CarrierPayTest extends CarrierTestBase {

	@Test
	public void mmOrderIsUnpaidUntilTheSdkPaysAndAPaidOrderLogsCpsMm() throws Exception {
		// Without a subscriber id the MM agent refuses before reaching the SDK, so a SIM is
		// inserted first.
		insertSim();
		PayParams p = pay(2, 1, 600);
		assertEquals(1, p.getPayResult());
		assertEquals(Purchase.ORDER_FAILED, p.getReasonCode());
		// The fee item's pay code reaches the SDK even though this order ends unpaid.
		assertEquals("30000891234501", Purchase.lastPayCode);

		// Notes the event count so that the event logged by the paid order is read by its index.
		int events = MobileAgent.events.size();
		Purchase.nextResult = "1030000";
		p = pay(2, 1, 600);
		assertEquals(0, p.getPayResult());
		assertTrue(p.getTradeId().startsWith("30000891234501-"));
		String[] event = MobileAgent.events.get(events);
		assertEquals("CPS_MM", event[0]);
		// The label is comma separated; fields 0 and 2 and fields 4 to 7 are checked, with the
		// price of 600 shown as 6.0.
		String[] label = event[1].split(",");
		assertEquals("300008912345", label[0]);
		assertEquals("300008957001", label[2]);
		assertEquals("30000891234501|6元金币礼包|6.0|MM", label[4] + "|" + label[5] + "|" + label[6] + "|" + label[7]);
	}

	@Test
	public void cmgameBillsTheItemWithTheZeroPaddedSerial() throws Exception {
		GameInterface.nextResult = GameInterface.BILLING_SUCCESS;
		PayParams p = pay(3, 2, 1000);
		assertEquals(0, p.getPayResult());
		// Fee item 2 is billed as index "002", zero padded to three digits.
		assertEquals("002", GameInterface.lastBillingIndex);
		// The order serial is zero padded to 16 digits.
		assertEquals("0000300008957001", GameInterface.lastOrderSerial);
		assertEquals("武汉游戏科技有限公司", GameInterface.company);
	}

	@Test
	public void uniWoOrdersByPayCode() throws Exception {
		PayParams p = pay(5, 3, 2000);
		assertEquals(1, p.getPayResult());
		// An unpaid UniWo order reports result 1 with reason code "2".
		assertEquals("2", p.getReasonCode());
		// Fee item 3 is sent as pay code "003".
		assertEquals("003", Utils.lastPayCode);
	}

	@Test
	public void egamePaysByToolsAlias() throws Exception {
		EgamePay.nextResult = EgamePay.SUCCESS;
		PayParams p = pay(7, 1, 600);
		assertEquals(0, p.getPayResult());
		assertEquals("TOOL1支付成功", p.getReason());
		// The order is placed with the sms priority in its parameters.
		assertEquals("sms", EgamePay.lastParams.get("priority"));
	}

	@Test
	public void paidOrdersReachTheDayLimitAndTheNextIsRefused() throws Exception {
		GameInterface.nextResult = GameInterface.BILLING_SUCCESS;
		// 2000 and then 1000 are paid; the third order of 600 passes the day limit and is refused
		// with -4 before billing, which the null lastBillingIndex confirms.
		assertEquals(0, pay(3, 3, 2000).getPayResult());
		GameInterface.nextResult = GameInterface.BILLING_SUCCESS;
		assertEquals(0, pay(3, 2, 1000).getPayResult());
		GameInterface.lastBillingIndex = null;
		PayParams p = pay(3, 1, 600);
		assertEquals(-4, p.getPayResult());
		assertEquals("支付失败，已达到当日限额！", p.getReason());
		assertNull(GameInterface.lastBillingIndex);
	}

	@Test
	public void applicationAgentsRunWithTheApplication() {
		// The application agents ran while the application was created, before any test code.
		assertTrue(UniWoApplicationAgent.mApplication instanceof UnicomApplication);
		assertTrue(unipay.installs > 0 && UnicomApplication.creates > 0);
		assertTrue(new File(activity.getFilesDir(), "x900082.dat").exists());
		// CMGameApplicationAgent inits once libmegjb (the stand-in built from stubs/megjb.c) is loaded.
		assertTrue(ShadowLog.getLogsForTag("PayManager").stream().anyMatch(l -> l.msg.equals("CMGameApplicationAgent inited")));
	}

	@Test
	public void pauseAndResumeReachMobileAgentAndUnicom() {
		// Sums are taken before the calls, so the checks count only the one pause and one resume
		// made here.
		int mm = MobileAgent.pauses + MobileAgent.resumes, wo = Utils.pauses + Utils.resumes;
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		assertEquals(mm + 2, MobileAgent.pauses + MobileAgent.resumes);
		assertEquals(wo + 2, Utils.pauses + Utils.resumes);
	}
}
