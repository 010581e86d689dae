package com.jalmeno.zqzr.ui;

/** A JSON number, kept as its source text; asInt drops the fraction. */
final class JsonNumber extends JsonValue {
    final String text;

    JsonNumber(String text) {
        this.text = text;
    }

    static double parseNumber(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    int asInt() {
        // Whole numbers beyond double precision still read exactly.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return (int) parseNumber(text);
        }
    }

    @Override
    float asFloat() {
        return (float) parseNumber(text);
    }

    @Override
    String asString() {
        return text;
    }

    @Override
    boolean asBool() {
        return parseNumber(text) != 0.0;
    }
}
