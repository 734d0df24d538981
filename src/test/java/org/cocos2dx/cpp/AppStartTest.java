/*
 * Checks a full start: Robolectric must have made AppApplication, TestApp.start builds the
 * launcher activity, the log must show two application agents inited, and PayManager must finish
 * init with an inited agent for each listed pay type.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;

import com.lanreLio.BasePayAgent;
import com.lanreLio.PayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Android creates the Application and the launcher Activity; this is also the README's start command. */
@RunWith(TestRunner.class)
public class AppStartTest {

	/**
	 * Every pay type the game is expected to have an agent for; each is looked up and awaited in
	 * turn.
	 */
	private static final int[] PAY_TYPES = { 1, 2, 3, 5, 7, 10, 11 };

	@Test
	public void startInitsEveryAgent() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
		AppActivity activity = TestApp.start();
		System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName()
				+ " and " + activity.getClass().getName());
		// Only prints the agent log lines for a reader; nothing here is asserted.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayManager")) {
			if (item.msg.contains("ApplicationAgent")) {
				System.out.println("application agent: " + item.msg);
			}
		}
		assertTrue(ShadowLog.getLogsForTag("PayManager").stream().anyMatch(l -> l.msg.equals("CMGameApplicationAgent inited")));
		assertTrue(ShadowLog.getLogsForTag("PayManager").stream().anyMatch(l -> l.msg.equals("UniWoApplicationAgent inited")));
		// PayManager must finish init before its agents are looked up.
		TestApp.waitFor(() -> PayManager.getInstance().isInitFinished());
		for (int type : PAY_TYPES) {
			final BasePayAgent agent = PayManager.getInstance().getPayAgent(type);
			TestApp.waitFor(agent::isInited);
			System.out.println("pay agent " + type + ": " + agent.getClass().getSimpleName() + " inited");
		}
	}
}
