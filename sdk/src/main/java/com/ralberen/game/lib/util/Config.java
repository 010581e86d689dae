/*
 * Static accessors for device and app details that go out with requests. The device values come
 * from OrientationUtil, the API level from Build, and the version code and name from the package
 * manager entry of the running package.
 */
package com.ralberen.game.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import unnamed.OrientationUtil;

/**
 * 设备与应用信息，随请求上报；设备信息与账号SDK的请求相同（OrientationUtil）
 */
public final class Config {

	public static String getIpAddress() {
		return OrientationUtil.getIp();
	}

	public static String getPhoneType() {
		return OrientationUtil.getPhoneType();
	}

	public static int getApiLevel() {
		// The running platform's API level; for example, 28 on Android 9.
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceId(Context context) {
		return OrientationUtil.getDeviceId(context);
	}

	public static String getImei(Context context) {
		return OrientationUtil.getImei(context);
	}

	public static String getImsi(Context context) {
		return OrientationUtil.getImsi(context);
	}

	public static String getMacAddress(Context context) {
		return OrientationUtil.getMac(context);
	}

	public static String getNetType(Context context) {
		return OrientationUtil.getNetType(context);
	}

	public static int getScreenWidth(Context context) {
		return OrientationUtil.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return OrientationUtil.getScreenHeight(context);
	}

	public static int getVersionCode(Context context) {
		try {
			// Flag 0 asks for the basic PackageInfo, which is enough to read the version fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup throws NameNotFoundException, the method returns 0 and does
			// not propagate the error.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the name falls back to an empty string.
			return "";
		}
	}

	public static String getAid(Context context) {
		return OrientationUtil.getAid(context);
	}

	public static String getPid(Context context) {
		return OrientationUtil.getPid(context);
	}
}
