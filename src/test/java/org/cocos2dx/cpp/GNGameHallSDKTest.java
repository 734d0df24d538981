/*
 * Tests GNGameHallSDK's static helpers against a package manager that each test fills: installHall
 * adds the hall package with a version code, and a resolve entry makes the hall's HOME action
 * startable. Checks where the launch came from, whether the hall is installed, whether its version
 * allows game privilege, and what launching does with or without the hall.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(TestRunner.class)
public class GNGameHallSDKTest {

	private static final String HALL = "gn.com.android.gamehall";
	private static final String HALL_HOME = "gn.com.android.gamehall.action.HOME";

	private AppActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = TestApp.start();
		// as on a device: an intent that nothing handles is refused
		shadowOf(activity.getApplication()).checkActivities(true);
	}

	@Test
	public void installedHallIsFoundAndLaunched() {
		// 1020002704 lies in a supported range.
		installHall(1020002704);
		// Without this entry the started HOME intent would not resolve and, with checkActivities
		// on, would be refused.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = HALL;
		home.activityInfo.name = HALL + ".HomeActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(HALL_HOME), home);

		// Only the "from" extra GNGameHall_Privilege counts as coming from the hall.
		assertTrue(GNGameHallSDK.isFromGNGameHall(new Intent().putExtra("from", "GNGameHall_Privilege")));
		assertFalse(GNGameHallSDK.isFromGNGameHall(new Intent().putExtra("from", "launcher")));
		assertTrue(GNGameHallSDK.isGNGameHallInstalled(activity));
		assertTrue(GNGameHallSDK.isSupportGamePrivilege(activity.getPackageName()));

		// Drains earlier starts so the next intent read is the launch's.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		GNGameHallSDK.launchGNGameHall();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(HALL_HOME, started.getAction());
		assertEquals("wb.gc.xmxx.zxb.jinli", started.getStringExtra("packageName"));
		// No install prompt when the hall is present.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void withoutHallNothingIsSupportedAndLaunchAsksToInstall() {
		// Nothing installs the hall here, so both checks are false and launching shows the install
		// toast.
		assertFalse(GNGameHallSDK.isGNGameHallInstalled(activity));
		assertFalse(GNGameHallSDK.isSupportGamePrivilege(activity.getPackageName()));
		GNGameHallSDK.launchGNGameHall();
		assertEquals("请安装游戏大厅", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privilegeFollowsTheHallVersionRanges() {
		// Points either side of each boundary: below 1020002608 and 1020002700 to 1020002703 are
		// refused, 1020002608 to 1020002699 and 1020002704 supported; only these points are
		// checked.
		int[] refused = {1020002607, 1020002700, 1020002703};
		int[] supported = {1020002608, 1020002699, 1020002704};
		for (int version : refused) {
			installHall(version);
			assertFalse("" + version, GNGameHallSDK.isSupportGamePrivilege(activity.getPackageName()));
		}
		for (int version : supported) {
			installHall(version);
			assertTrue("" + version, GNGameHallSDK.isSupportGamePrivilege(activity.getPackageName()));
		}
	}

	/**
	 * Registers the hall package with the given versionCode, which isSupportGamePrivilege reads.
	 */
	private void installHall(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = HALL;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = HALL;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}
}
