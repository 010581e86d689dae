/*
 * Writes the whole inherited table as one JSON object and hands the text to GameScene2.saveState.
 * Each key becomes an entry holding its frameY as type and a value chosen by that type. json and
 * entry are scratch fields rebuilt on every serialize call.
 */
package com.jalmeno.zqzr.ui;

final class JsonSerializer extends PreferenceStore
{
    String json;
    String entry;

    JsonSerializer() {
        this.json = "";
        this.entry = "";
    }

    @Override
    public final int release() {
        super.release();
        return 0;
    }

    /**
     * Example: key a with type 0 and frameX 5, and key b with type 2 and looping set, give
     * {"a":{"type":0,"val":5},"b":{"type":2,"val":true}}. Entries come in the order first() and
     * successor() walk the table.
     */
    public final int serialize() {
        this.json = "{";
        int n = 0;
        final StringTreeIndex table = this.table;
        int i = 1;
        final MapCursor mapCursor = new MapCursor();
        mapCursor.tree = table;
        final AnimSlot entryCursor = new AnimSlot();
        entryCursor.node = mapCursor.tree.first();
        while (entryCursor.node != null) {
            final FrameInfoTreeNode next = entryCursor.node;
            entryCursor.node = entryCursor.node.successor();
            final String text = next.key;
            final FrameInfoTreeNode node = this.table.findNode(text);
            FrameInfo payload;
            if (node == null) {
                payload = null;
            }
            else {
                payload = node.payload;
            }
            this.entry = "\"" + text + "\":{\"type\":" + String.valueOf(payload.frameY) + ",\"val\":";
            int frameY = payload.frameY;
            if (frameY == 0) {
                this.entry = this.entry + String.valueOf(payload.frameX);
            }
            else if (frameY == 1) {
                this.entry = this.entry + String.valueOf(payload.scale);
            }
            else if (frameY == 2) {
                if (payload.looping) {
                    this.entry += "true";
                }
                else {
                    this.entry += "false";
                }
            }
            else if (frameY == 3) {
                this.entry = this.entry + "\"" + payload.frameName + "\"";
            }
            this.entry += "}";
            // n is 0 only for the first entry, so a comma goes before the second entry and every
            // later one.
            if (n != 0) {
                this.json += ",";
            }
            this.json += this.entry;
            n = i;
            ++i;
        }
        this.json += "}";
        GameScene2.saveState(this.json);
        return 0;
    }
}
