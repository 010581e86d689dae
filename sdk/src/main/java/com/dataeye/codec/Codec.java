package com.dataeye.codec;

import java.util.Base64;

/**
 * Turns a record's bytes into the text stored in the tables, and back.
 */
public class Codec {

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
