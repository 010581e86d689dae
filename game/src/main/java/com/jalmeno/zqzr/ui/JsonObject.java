package com.jalmeno.zqzr.ui;

/**
 * A JSON object: its members by key in map. The typed getters return the given default when the
 * key is missing or null, and otherwise convert the value (JsonValue.asInt ...); opt is the same
 * read under another name.
 */
final class JsonObject extends JsonValue {
    final LexicalComparatorX map = new LexicalComparatorX();

    final JsonValue get(String key) {
        return map.get(key);
    }

    final void put(String key, JsonValue value) {
        map.put(key, value);
    }

    final int getInt(String key, int defaultValue) {
        JsonValue value = map.get(key);
        return value == null ? defaultValue : value.asInt();
    }

    final float getFloat(String key, float defaultValue) {
        JsonValue value = map.get(key);
        return value == null ? defaultValue : value.asFloat();
    }

    final String getString(String key, String defaultValue) {
        JsonValue value = map.get(key);
        return value == null ? defaultValue : value.asString();
    }

    final boolean getBoolean(String key) {
        JsonValue value = map.get(key);
        return value != null && value.asBool();
    }

    final int opt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    final float opt(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    final String opt(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    final JsonEntries entries() {
        return new JsonEntries(map);
    }
}
