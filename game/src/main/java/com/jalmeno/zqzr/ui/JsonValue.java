package com.jalmeno.zqzr.ui;

/**
 * A parsed JSON value (JsonParser). Numbers, strings and booleans convert to each other through
 * asInt, asFloat, asString and asBool; objects convert to 0, "" and false, arrays to 0, their text and false.
 */
class JsonValue {
    int asInt() {
        return 0;
    }

    float asFloat() {
        return 0.0F;
    }

    String asString() {
        return "";
    }

    boolean asBool() {
        return false;
    }
}
