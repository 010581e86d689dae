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

    /** Its values' texts in brackets ("[1003]"), so that an array does not read as an absent "" (LotteryLoader). */
    @Override
    String asString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            text.append(i > 0 ? "," : "").append(items.get(i).asString());
        }
        return text.append(']').toString();
    }
}
