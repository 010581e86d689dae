/*
 * Computes an MD5 digest and writes it as uppercase hex, two characters per byte, which gives 32
 * characters for the 16-byte digest.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具类
 */
public final class Md5Util {

    /**
     * 计算指定字节数组的MD5摘要
     *
     * @param data 字节数组
     * @return 大写十六进制摘要字符串
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(data);
            byte[] resultByte = messagedigest.digest();
            StringBuilder buffer = new StringBuilder();
            for (byte b1 : resultByte) {
                // Masking turns the signed byte into 0 to 255: byte -1 becomes 255, written "FF",
                // and byte 10 becomes "A", which is padded below to "0A".
                String s = Integer.toHexString(b1 & 0xFF).toUpperCase();
                if (s.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(s).append("");
            }
            String result = buffer.toString();
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

}
