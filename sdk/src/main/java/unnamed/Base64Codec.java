/*
 * Converts between bytes and standard Base64 text. encode packs every 3 bytes into four 6-bit
 * indexes into ALPHABET, breaks lines after 76 characters, and pads a 1- or 2-byte tail with '='.
 * decode skips whitespace, uses the count of trailing '=' to size the last group, and returns null
 * on any other unexpected byte.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * *
 *<br> 类描述 : base64编码和解码 Base64Codec.java
 */
public final class Base64Codec {

    /**
     * Encode byte[] into string base64.
     *
     * @param src
     * @param encode
     */
    public static final String encode(byte[] src, String encode) throws UnsupportedEncodingException{
        byte[] dst = new byte[(src.length * 4/3) + (src.length * 4/3)/76 +3];
        int len = (src.length/3)*3;
        int dstindex = 0;
        int lineindex = 0;
        int i = 0;

        for(i=0; i < len; i+=3) {

            // Example: "Man" (0x4D 0x61 0x6E) gives indexes 19, 22, 5 and 46, which is "TWFu".
            dst[dstindex++] = ALPHABET[(src[i] & 0xff) >> 2];
            dst[dstindex++] = ALPHABET[((src[i] & 0x03) << 4) |
                    ((src[i+1] & 0xff) >> 4)];
            dst[dstindex++] = ALPHABET[((src[i+1] & 0x0f) << 2) |
                    ((src[i+2] & 0xff) >> 6)];

            dst[dstindex++] = ALPHABET[(src[i+2] & 0x3f)];

            // dstindex minus lineindex counts the Base64 characters without the newlines already
            // written, so a newline follows every 19 full groups.
            if (((dstindex - lineindex) % 76) == 0 && dstindex != 0) {
                dst[dstindex++] = 0x0a;
                lineindex++;
            }
        }

        // One leftover byte yields two characters plus "==", and two leftover bytes yield three
        // characters plus "=". The charset name is applied only when the String is built below.
        switch ((src.length % 3)) {
            case 2: {
                dst[dstindex++] = ALPHABET[(src[i]& 0xff) >> 2];
                dst[dstindex++] = ALPHABET[((src[i] & 0x03) << 4) |
                        ((src[i+1] & 0xff) >> 4)];
                dst[dstindex++] = ALPHABET[((src[i+1] & 0x0f) << 2)];
                dst[dstindex++] = '=';
                break;
            }
            case 1: {
                dst[dstindex++] = ALPHABET[(src[i]& 0xff) >> 2];
                dst[dstindex++] = ALPHABET[(src[i] & 0x03) << 4];
                dst[dstindex++] = '=';
                dst[dstindex++] = '=';
                break;
            }
        }

        return new String(dst, 0, dstindex, encode);
    }



    public static final byte[] decode(byte[] src) {

        int length = src.length;

        // The capacity comes from the raw length, including whitespace and padding, so any input
        // shorter than 4 bytes returns an empty array.
        int size = (length/4)*3;

        if (size == 0) {
            return new byte[0];
        }

        byte[] buffer = new byte[size];
        int ibuffer = 0;
        int cache = 0;
        int shift = 0;
        int count = 0;

        // strip trailing whitespace and '=' padding, counting the padding characters
        while (true) {
            byte last = src[length-1];
            if (last == '\n' ||
                    last == '\r' ||
                    last == ' ' ||
                    last == '\t') {
                length--;
                continue;
            }
            if (last == '=') {
                shift++;
                length--;
                continue;
            }
            break;
        }

        // Each accepted character shifts six bits into cache. Every fourth one flushes the low 24
        // bits as three bytes, and the masks ignore the older bits that were shifted higher.
        for(int i=0; i < length; i++) {
            if (src[i] == '\n' ||
                    src[i] == '\r' ||
                    src[i] == ' ' ||
                    src[i] == '\t') continue;

            if (src[i] >= 'A' && src[i] <= 'Z') {
                cache = (cache << 6) + ((byte)src[i] - 'A');
            } else if (src[i] >= 'a' && src[i] <= 'z') {
                cache = (cache << 6) + ((byte)src[i] - 'a' + 26);
            } else if (src[i] >= '0' && src[i] <= '9') {
                cache = (cache << 6) + ((byte)src[i] - '0' + 52);
            } else if (src[i] == '+') {
                cache = (cache << 6) + (62);
            } else if (src[i] == '/') {
                cache = (cache << 6) + (63);
            } else {
                // Any other byte, including an '=' that is not at the end, makes decode return
                // null.
                return null;
            }

            if (count % 4 == 3) {

                buffer[ibuffer++] = (byte)((cache & 0x00ff0000)>> 16);
                buffer[ibuffer++] = (byte)((cache & 0x0000ff00) >> 8);
                buffer[ibuffer++] = (byte)(cache & 0x000000ff);
            }
            count++;
        }

        // Zero bits fill the padded group out to 24 bits. For "TWE=", cache holds 19, 22 and 4,
        // and shift 1 yields 0x4D 0x61; with two '=' only the first byte is kept.
        if (shift > 0) {
            cache = cache << shift*6;
            buffer[ibuffer++] = (byte)((cache & 0x00ff0000) >> 16);
            if (shift == 1) buffer[ibuffer++] = (byte)((cache & 0x0000ff00) >> 8);
        }

        byte[] rt = new byte[ibuffer];
        System.arraycopy(buffer, 0, rt, 0, ibuffer);

        return rt;
    }

    private static final byte[] ALPHABET = {
            'A','B','C','D','E','F','G','H','I','J','K','L','M',
            'N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
            'a','b','c','d','e','f','g','h','i','j','k','l','m',
            'n','o','p','q','r','s','t','u','v','w','x','y','z',
            '0','1','2','3','4','5','6','7','8','9',
            '+','/'
    };

}
