/*
 * Reads the app's settings from assets/config.properties, caching them after one good load, and
 * looks up device identifiers from the telephony and Wi-Fi services. Every lookup goes through the
 * Context in dmservice Util, so that must be set before any call. Each getter turns a failure or a
 * missing value into an empty string or its default instead of throwing. generateSign hashes a
 * value joined with a number into hex.
 */
package com.google.extra.platform;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.dmservice.Util;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Device values from the system, and the app's values from assets/config.properties.
 */
public class Utils {

	private static final String CONFIG_FILE = "config.properties";
	private static final String NO_MMID = "000000000000";

	private static Properties mConfig = null;

	/**
	 * A failed load returns def and leaves the cache null, so the next call reads the file again;
	 * after one success the file is never reread.
	 */
	public static String getConfig(String key, String def) {
		if (mConfig == null) {
			Properties config = new Properties();
			try {
				InputStream is = Util.context.getAssets().open(CONFIG_FILE);
				config.load(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return def;
			}
			mConfig = config;
		}
		return mConfig.getProperty(key, def);
	}

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) Util.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Any failure, such as a missing permission, gives an empty string, the same as a null id.
	 */
	public static String get_imsi() {
		try {
			String imsi = getTelephonyManager().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String get_imei() {
		try {
			String imei = getTelephonyManager().getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String macaddress() {
		try {
			WifiManager wm = (WifiManager) Util.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Without an mmid key, or without a readable file, the NO_MMID placeholder is returned.
	 */
	public static String get_mmid() {
		return getConfig("mmid", NO_MMID);
	}

	public static String get_package_name() {
		return getConfig("package_name", "");
	}

	public static String get_app_ver() {
		return getConfig("app_ver", "");
	}

	public static String get_appid() {
		return getConfig("appid", "");
	}

	public static String get_prjid() {
		return getConfig("prjid", "");
	}

	public static String get_lsn() {
		return getConfig("lsn", "");
	}

	/**
	 * MD5 of value followed by ran, in lower-case hex.
	 */
	public static String generateSign(String value, int ran) {
		try {
			// The value and the number are joined as text, so "abc" with 42 hashes the bytes of
			// "abc42".
			byte[] digest = MessageDigest.getInstance("MD5").digest((value + ran).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so %02x always writes two digits and
				// the 16-byte digest becomes 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
