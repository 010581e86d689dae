package com.jalmeno.zqzr.ui;

/** A JSON array; its values in order in items. */
final class JsonArray extends JsonValue {
    final VwList items = new VwList();

    final JsonValue get(int index) {
        return items.get(index);
    }

    final int size() {
        return items.size();
    }
}
