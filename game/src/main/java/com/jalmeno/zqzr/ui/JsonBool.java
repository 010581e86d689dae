/*
 * Holds one parsed JSON keyword, fixed at construction, and answers each of its four typed reads
 * from that single flag; JsonParser creates it for true and false.
 */
package com.jalmeno.zqzr.ui;

/** A JSON true or false; as a number 1 or 0. */
final class JsonBool extends JsonValue {
    final boolean value;

    JsonBool(boolean value) {
        this.value = value;
    }

    @Override
    int asInt() {
        return value ? 1 : 0;
    }

    @Override
    float asFloat() {
        return value ? 1.0F : 0.0F;
    }

    @Override
    String asString() {
        return value ? "true" : "false";
    }

    @Override
    boolean asBool() {
        return value;
    }
}
