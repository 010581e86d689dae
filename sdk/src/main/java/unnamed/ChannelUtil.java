/*
 * Reads the channel id from the application's manifest meta-data under "tz_channelid" and returns
 * it as a string, or "" when it is absent or unreadable.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 
 * 获得渠道Id的工具类
 * 
 * {@link #getChannelId(Context)}
 * 
 */
public final class ChannelUtil {

	private static String channelId = null;

	/**
	 * 获得ChannelId的方法。
	 * 
	 * @param context
	 *            Android风格的上下文
	 * @return 渠道号
	 */
	public static String getChannelId(Context context) {

		// The static field is overwritten on every call, so each call queries the package manager
		// again.
		channelId = readChannelId(context);

		if (!TextUtils.isEmpty(channelId)) {

			return channelId;
		}
		return "";
	}

	/**
	 * 读取渠道id
	 * 
	 * @param context
	 *            上下文
	 * @return 渠道id
	 */
	private static String readChannelId(Context context) {
		String channelId = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getInt gives 0 when the key is missing or holds a string, so 0 triggers the
			// getString fallback; a stored int 0 then reads back as null and getChannelId returns
			// "".
			int id = appInfo.metaData.getInt("tz_channelid");
			channelId = id + "";
			if ("0".equals(channelId)) {
				channelId = appInfo.metaData.getString("tz_channelid");
			}
		} catch (Exception e) {
			// Any exception, including a missing meta-data bundle, leaves channelId as "".
			e.printStackTrace();
		}

		return channelId;
	}
}
