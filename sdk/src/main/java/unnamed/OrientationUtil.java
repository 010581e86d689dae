/*
 * Static helpers that read device, network and manifest facts from the context, plus a portrait
 * check and a phone-number pattern. Most lookups catch failures and return an empty string, so
 * callers get text rather than an exception. getNetType, getDeviceId and the plain getters do not
 * catch.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Screen orientation, phone-number check, and the device facts every request carries.
 */
public final class OrientationUtil {

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isValidPhone(String phone) {
		// An 11-digit number: 1, then 3 to 9, then nine more digits. For example, 15900000000
		// matches, while 12900000000 and 1590000000 do not.
		return phone != null && Pattern.matches("1[3-9][0-9]{9}", phone);
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getIp() {
		try {
			// Returns the first non-loopback IPv4 address it finds, tested by a 4-byte address.
			// IPv6 addresses are skipped, and if none is found the result is empty.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
					if (!address.isLoopbackAddress() && address.getAddress().length == 4)
						return address.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPackageId(Context context) {
		return context.getPackageName();
	}

	/** Read from the manifest meta-data tz_gameid, like tz_channelid. */
	public static String getGameId(Context context) {
		return metaData(context, "tz_gameid");
	}

	public static String getChannelId(Context context) {
		return ChannelUtil.getChannelId(context);
	}

	public static String getAid(Context context) {
		return metaData(context, "tz_aid");
	}

	public static String getPid(Context context) {
		return metaData(context, "tz_pid");
	}

	public static String getImei(Context context) {
		try {
			// getDeviceId needs the phone-state permission; without it, or on any other error, the
			// catch returns an empty string.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumber(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			// The application context is used to get the Wi-Fi service; any failure here returns
			// an empty string.
			return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the type is empty; otherwise it is the network type name, such as
		// WIFI or MOBILE.
		return info == null ? "" : info.getTypeName();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Reads one manifest meta-data value as text. A missing bundle, a missing key or a failed
	 * lookup all give an empty string, and numeric values come back in their toString form.
	 */
	private static String metaData(Context context, String key) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(key);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
