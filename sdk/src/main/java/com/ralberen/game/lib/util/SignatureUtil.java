package com.ralberen.game.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import unnamed.Md5Util;

/**
 * 应用签名的MD5，用于更新检查
 */
public final class SignatureUtil {

	public static String getMd5(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null && signatures.length > 0) {
				return Md5Util.md5Hex(signatures[0].toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
