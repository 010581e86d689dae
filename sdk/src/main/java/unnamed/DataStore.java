/*
 * Stores and reads saved account data in three places. saveData writes the StringEncoder form of a
 * string to the "info" preferences and tries to copy it to external storage. getStoredData reads
 * the preference first, falls back to readSdCardData, and decodes either result with
 * StringEncoder. writeFileData and loadFileData keep an AccountValidator-encoded account in
 * info.txt under dataDir, and saveRecord keeps a row per user through UserDao. Failures are caught
 * and logged, so callers get null or "" instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public final class DataStore {

	private static String dataDir = (new StringBuilder()).append(
			Environment.getExternalStorageDirectory().getAbsolutePath())
			.append("/mydata/").toString();
	private static String fileName = "info.txt";

	/**
	 * Returns null when external storage is not mounted or when opening or reading throws;
	 * otherwise it returns the whole content as a string in the platform charset.
	 */
	private static String readSdCardData() {
		String result;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String basePath = (new StringBuilder()).append(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()).append(File.separator)
						.append("").toString();
				String absolutePath = (new StringBuilder()).append(basePath)
						.append("/").append("").toString();
				File file = new File(absolutePath);
				FileInputStream inputStream = new FileInputStream(file);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte readBuffer[] = new byte[1024];
				int read;
				while ((read = inputStream.read(readBuffer)) != -1)
					byteArrayOutputStream.write(readBuffer, 0, read);
				inputStream.close();
				byteArrayOutputStream.close();
				return new String(byteArrayOutputStream.toByteArray());
			}
			result = null;
		} catch (Exception exception) {
			exception.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Returns "" both when info.txt is absent and when reading fails, and shows a toast in the
	 * second case, so callers cannot tell the two apart from the result.
	 */
	public static String loadFileData(Context context) {
		boolean flag;
		String result;
		if (new File((new StringBuilder()).append(dataDir).append(fileName)
				.toString()).exists())
			flag = true;
		else
			flag = false;
		if (flag)
			try {
				result = readFileData(context);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "read erro", Toast.LENGTH_SHORT).show();
				result = "";
			}
		else
			result = "";
		return result;
	}

	public static void saveData(Context context, String str) {
		// The same encoded value goes to preferences and to the file, so getStoredData can decode
		// either one with StringEncoder.decode.
		String content = StringEncoder.encode(str);
		SharedPreferences.Editor editor = context.getSharedPreferences("info", 0).edit();
		editor.putString("data", content);
		// commit writes synchronously, so a getStoredData call made right after this sees the new
		// value.
		editor.commit();
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String directoryPath = (new StringBuilder()).append(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()).append(File.separator)
						.append("").toString();
				File directory = new File(directoryPath);
				if (!directory.exists())
					directory.mkdirs();
				directoryPath = (new StringBuilder()).append(directory)
						.append("").toString();
				FileOutputStream fileOutputStream = new FileOutputStream(
						directoryPath);
				fileOutputStream.write(content.toString().getBytes());
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts or updates the row for user s with the encoded s1 and the current time in
	 * milliseconds as a decimal string; the database is closed after either branch.
	 */
	public static void saveRecord(Context context, String s, String s1) {
		String encodedStr = StringEncoder.encode(s1);
		UserDao userDao = new UserDao(context);
		if (userDao.hasUser(s))
			userDao.updateUser(s, encodedStr,
					(new StringBuilder()).append(new Date().getTime())
							.toString());
		else
			userDao.insertUser(s, encodedStr,
					(new StringBuilder()).append(new Date().getTime())
							.toString());
		userDao.closeDatabase();
	}

	public static String getStoredData(Context context) {
		String result = null;
		String decryption = context.getSharedPreferences("info",
				Context.MODE_PRIVATE).getString("data", null);
		// An empty stored value counts as missing, so the external-storage copy is tried; the
		// result is null when neither source gives data.
		if (decryption == null || TextUtils.isEmpty(decryption)) {
			String temp = readSdCardData();
			if (temp != null)
				result = StringEncoder.decode(temp);
		} else {
			result = StringEncoder.decode(decryption);
		}
		return result;
	}

	public static void writeFileData(Context context, String str, String str1) {
		try {
			String encryption = AccountValidator.encodeAccount(str, str1);
			File directory = new File(dataDir);
			File file = new File((new StringBuilder()).append(dataDir)
					.append(fileName).toString());
			// A new directory gets a new file; otherwise the old file is deleted and recreated, so
			// its earlier content is replaced.
			if (!directory.exists()) {
				directory.mkdirs();
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(file);
			fileWriter.write(encryption);
			fileWriter.flush();
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "write error", Toast.LENGTH_SHORT).show();
		}
	}

	private static String readFileData(Context context) throws IOException {
		File file = new File((new StringBuilder()).append(dataDir)
				.append(fileName).toString());
		FileReader fileReader = new FileReader(file);
		StringBuffer buffer = new StringBuffer();
		int read;
		while ((read = fileReader.read()) != -1)
			buffer.append((char) read);
		fileReader.close();
		// Characters are read one at a time in the platform charset, and the whole text is passed
		// to AccountValidator.decodeAccount.
		return AccountValidator.decodeAccount(context, buffer.toString());
	}

}
