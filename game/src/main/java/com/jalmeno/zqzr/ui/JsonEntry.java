package com.jalmeno.zqzr.ui;

/** One member of a JsonObject, as JsonEntries hands it out. */
final class JsonEntry {
    String key;
    JsonValue value;
}
