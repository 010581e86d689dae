package com.jalmeno.zqzr.ui;

/**
 * A parsed JSON value (JsonParser). Numbers, strings and booleans convert to each other through
 * asInt, asFloat, asString and asBool; objects and arrays convert to 0, "" and false.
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
