/*
 * Reversible byte scramble for stored strings. encode rotates each UTF-8 byte, XORs it with 0xb,
 * reverses the array and Base64-encodes the result; decode undoes these steps in the opposite
 * order.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class StringEncoder {

	public static String encode(String str) {
		String value = null;
		byte[] bytes = null;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bytes != null) {
			int count = bytes.length;
			for (int i = 0; i < count; i++) {
				int v = bytes[i] & 0xff;// 0-255
				// A worked byte: 0x41 rotates to 0x28, and XOR with 0xb gives 0x23; decode XORs
				// 0x23 back to 0x28 and rotates it left to 0x41.
				v = ((v << 5) & 0xff) | (v >> 3); // 循环右移3位
				v ^= 0xb;
				bytes[i] = (byte) (v & 0xff);
			}
			for (int i = 0; i < count / 2; i++) {
				Byte temp = bytes[i];
				bytes[i] = bytes[count - i - 1];
				bytes[count - i - 1] = temp;
			}
			value = new String(Base64.encode(bytes, Base64.NO_WRAP));
			// Empty input gives no Base64 characters, so null is returned instead of an empty
			// string.
			value = value.length() > 0 ? value : null;
		}
		return value;
	}

	public static String decode(String input) {
		byte[] bytes = null;
		try {
			bytes = Base64.decode(input.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bytes != null) {
			int count = bytes.length;
			for (int i = 0; i < count / 2; i++) {
				Byte temp = bytes[i];
				bytes[i] = bytes[count - i - 1];
				bytes[count - i - 1] = temp;
			}
			for (int i = 0; i < count; i++) {
				int v = ((bytes[i] & 0xff) ^ 0xb);
				v = ((v << 3) & 0xff) | (v >> 5); // 循环左移3位
				bytes[i] = (byte) (v & 0xff);
			}
			String value = null;
			try {
				value = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return value;
		}
		return null;
	}
}
