package unnamed;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Account checks, the request/reply encoding, the stored-account encoding, the APK md5, messages
 * and small int settings.
 */
public final class AccountValidator {

	/** An account: a letter, then at least five letters, digits or underscores. */
	public static boolean isValidAccount(String account) {
		return account != null && Pattern.matches("[a-zA-Z][a-zA-Z0-9_]{5,}", account);
	}

	/** The request's parameters as JSON, in Base64 (the server stand-in reads the same form). */
	public static String encryptParams(Map map) {
		String json = new JSONObject(map).toString();
		return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** The reply's JSON from its Base64 form; null when there is no reply or it is not Base64. */
	public static String decryptResult(Context context, String result) {
		if (result == null)
			return null;
		try {
			return new String(Base64.decode(result, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			Logger.logError("reply is not Base64: " + result);
			return null;
		}
	}

	public static String encodeAccount(String account, String pwd) throws Exception {
		return StringEncoder.encode(new JSONObject().put("account", account).put("pwd", pwd).toString());
	}

	public static String decodeAccount(Context context, String data) {
		return StringEncoder.decode(data);
	}

	public static String getApkMd5(Context context) {
		try {
			InputStream in = new FileInputStream(context.getPackageCodePath());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			in.close();
			return Md5Util.md5Hex(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The float window shows unless it was hidden (DialogActivity) since the last init. */
	public static boolean isFloatEnabled(Context context) {
		return getInt(context, "hideFloat") == 0;
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int getInt(Context context, String key) {
		return context.getSharedPreferences("tz_sdk", Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		context.getSharedPreferences("tz_sdk", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
