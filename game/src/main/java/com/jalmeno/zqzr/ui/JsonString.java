package com.jalmeno.zqzr.ui;

/** A JSON string; as a number it reads its leading number, 0 when there is none. */
final class JsonString extends JsonValue {
    final String text;

    JsonString(String text) {
        this.text = text;
    }

    final String value() {
        return text;
    }

    @Override
    int asInt() {
        return (int) JsonNumber.parseNumber(text.trim());
    }

    @Override
    float asFloat() {
        return (float) JsonNumber.parseNumber(text.trim());
    }

    @Override
    String asString() {
        return text;
    }

    @Override
    boolean asBool() {
        return text.equals("true") || text.equals("1");
    }
}
