/*
 * Recursive-descent JSON reader: parse makes one parser per text, and readValue dispatches on the
 * next non-space character to readObject, readArray, readString or the keyword and number scans,
 * which call back into readValue for nested values. All of them share the cursor pos, and each
 * leaves it just past what it consumed. peek skips whitespace before every token, so no caller
 * skips it itself. After the top value only whitespace may remain.
 */
package com.jalmeno.zqzr.ui;

/**
 * Parses JSON text into JsonObject, JsonArray, JsonString, JsonNumber and JsonBool values; a JSON
 * null gives null. Malformed text fails through Util.fail.
 */
final class JsonParser {
    private final String text;
    private int pos;

    private JsonParser(String text) {
        this.text = text;
    }

    static JsonValue parse(String text) {
        JsonParser parser = new JsonParser(text);
        JsonValue value = parser.readValue();
        parser.skipSpace();
        // pos reaches the length only when the whole text was consumed, so "{} x" is reported as
        // trailing text.
        if (parser.pos != text.length()) {
            parser.error("trailing text");
        }
        return value;
    }

    private void error(String what) {
        Util.fail("[json] " + what + " at " + pos);
    }

    private void skipSpace() {
        // Any character up to and including the space counts as whitespace, tabs and newlines
        // among them.
        while (pos < text.length() && text.charAt(pos) <= ' ') {
            pos++;
        }
    }

    private char peek() {
        skipSpace();
        if (pos >= text.length()) {
            error("unexpected end");
        }
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (peek() != c) {
            error("expected '" + c + "'");
        }
        pos++;
    }

    private JsonValue readValue() {
        char c = peek();
        if (c == '{') {
            return readObject();
        }
        if (c == '[') {
            return readArray();
        }
        if (c == '"') {
            return new JsonString(readString());
        }
        // Keywords match as prefixes, so "truex" reads true and leaves "x" for the caller's
        // separator or trailing check.
        if (text.startsWith("true", pos)) {
            pos += 4;
            return new JsonBool(true);
        }
        if (text.startsWith("false", pos)) {
            pos += 5;
            return new JsonBool(false);
        }
        if (text.startsWith("null", pos)) {
            pos += 4;
            // A JSON null becomes a Java null, which readObject and readArray pass on to put and
            // add.
            return null;
        }
        int start = pos;
        // The scan accepts any run of these characters without checking its form; "1.2.3" becomes
        // a JsonNumber that JsonNumber later reads as 0.
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) != -1) {
            pos++;
        }
        if (start == pos) {
            error("unexpected '" + c + "'");
        }
        return new JsonNumber(text.substring(start, pos));
    }

    private JsonObject readObject() {
        JsonObject object = new JsonObject();
        expect('{');
        if (peek() == '}') {
            pos++;
            return object;
        }
        while (true) {
            if (peek() != '"') {
                error("expected a key");
            }
            String key = readString();
            expect(':');
            object.put(key, readValue());
            char c = peek();
            // The separator is consumed before it is checked, so on "}" pos already sits past the
            // object.
            pos++;
            if (c == '}') {
                return object;
            }
            if (c != ',') {
                error("expected ',' or '}'");
            }
        }
    }

    private JsonArray readArray() {
        JsonArray array = new JsonArray();
        expect('[');
        if (peek() == ']') {
            pos++;
            return array;
        }
        while (true) {
            array.items.add(readValue());
            char c = peek();
            pos++;
            if (c == ']') {
                return array;
            }
            if (c != ',') {
                error("expected ',' or ']'");
            }
        }
    }

    private String readString() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length()) {
                error("unterminated string");
            }
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= text.length()) {
                error("unterminated string");
            }
            char e = text.charAt(pos++);
            switch (e) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    if (pos + 4 > text.length()) {
                        error("bad escape");
                    }
                    sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                    break;
                // Any other escaped character, such as a quote, backslash or slash, is kept
                // literally.
                default: sb.append(e);
            }
        }
    }
}
