/*
 * Static helpers for an external game hall app: one checks a launch Intent for the hall's "from"
 * marker, others check whether the hall package is installed or whether its versionCode is
 * supported, and one starts the hall's home action. Every package lookup goes through
 * getInstalledPackageInfo, which returns null when the package is absent. Two of the methods take
 * their Context from the GCOffers singleton rather than a parameter.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.google.extra.GCOffers;

public class GNGameHallSDK {
	private static final String LAUNCH_GAME_EXTRA_FROM_VALUE = "GNGameHall_Privilege";
	private static final String GN_GAME_HALL_PACKAGENAME = "gn.com.android.gamehall";
	private static final String FROM = "from";

	/**
	 * 判断 Intent 中是否带有来自游戏大厅入口的键值，会员功能用
	 * 
	 * @param intent
	 *            启动 Intent
	 * @return 如果包含游戏大厅入口的key value对，返回true
	 */
	public static boolean isFromGNGameHall(Intent intent) {
		return intent != null && intent.getStringExtra(FROM) != null && LAUNCH_GAME_EXTRA_FROM_VALUE.equals(intent.getStringExtra(FROM));
	}

	/**
	 * 判断游戏大厅是否安装
	 */
	public static boolean isGNGameHallInstalled(Context context) {

		return getInstalledPackageInfo(context, GN_GAME_HALL_PACKAGENAME) != null;
	}

	/**
	 * 判断已安装的游戏大厅版本是否支持会员功能
	 */
	public static boolean isSupportGamePrivilege(String packagename) {
		boolean vip = false;
		if (getInstalledPackageInfo(GCOffers.getInstance().getContext(), GN_GAME_HALL_PACKAGENAME) != null) {
			PackageInfo gnGameHallPackageInfo = getInstalledPackageInfo(GCOffers.getInstance().getContext(), GN_GAME_HALL_PACKAGENAME);
			int versionCode = gnGameHallPackageInfo.versionCode;
			// Supported versions are 1020002608 through 1020002699 inclusive, or 1020002704 and
			// above. For example, 1020002650 passes and 1020002700 fails.
			if (

			1020002608 <= versionCode && versionCode <= 1020002699 ||

					versionCode >= 1020002704) {

				vip = true;

			}
		}

		return vip;
	}

	private static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
		PackageInfo packageInfo = null;
		PackageManager pm = context.getPackageManager();

		try {
			// A missing package throws NameNotFoundException, which is caught here, so callers get
			// null instead of an exception.
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageInfo;

	}
	
	public static void launchGNGameHall() {
		try{
				Intent intent = new Intent();
				intent.setAction("gn.com.android.gamehall.action.HOME");
				intent.putExtra("from", "示例工作室_消灭糖果星星_toGionee");
				intent.putExtra("source", "示例工作室_消灭糖果星星_toGionee");
				intent.putExtra("packageName", "wb.gc.xmxx.zxb.jinli");
				// A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
				if(!(GCOffers.getInstance().getContext() instanceof Activity)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				GCOffers.getInstance().getContext().startActivity(intent);
		}catch (Exception e) {
			Log.e("cyTest","open gamehall error");
			// Any failure to start, such as no app handling the action, is reported to the user as
			// a short toast asking them to install the game hall.
			Toast.makeText(GCOffers.getInstance().getContext(), "请安装游戏大厅", Toast.LENGTH_SHORT).show();
		}
		
	}
}
