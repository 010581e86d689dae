/*
 * Keeps a ring of ShopItem products read from the "Recharge" array of a JSON file, and lets
 * subclasses act on one of them by key through onTask. loadRecharge fills entries, findEntry scans
 * it, and release empties the ring and then sets entries to null, so neither of the first two may
 * run after release.
 */
package com.jalmeno.zqzr.ui;

class RechargeTable extends LevelReporter {
    String      label      = "";
    int         maxItems   = 10;
    int         level      = 1;
    String      path       = "";
    ProductList entries    = new ProductList();
    boolean     loaded     = false;
    int         width      = 250;
    int         height     = 120;
    String      content    = "";

    /**
     * The default does nothing and returns 0, and UserCallback overrides it.
     */
    public int onTask(String key) {
        return 0;
    }

    public final int loadRecharge(String path) {
        // An empty path does nothing. Calling this twice adds a second copy of every product,
        // because entries is never cleared here.
        if (path.length() != 0) {
            content = InternalPath.resolvePath(path);
            
            if (content.length() == 0) {
                Util.fail("[" + path + "] load failed.");
            } else {
                JsonObject root = (JsonObject) Util.castTo(JsonObject.class, JsonParser.parse(content));
                JsonArray array = (JsonArray) Util.castTo(JsonArray.class, root.get("Recharge"));
                
                if (array == null) {
                    Util.fail("[" + path + "] File Error");
                } else {
                    JsonIterator iter = array.items.iterator();
                    
                    while (iter.hasNext()) {
                        Object item = iter.next();
                        JsonObject trigger = (JsonObject) Util.castTo(JsonObject.class, item);
                        ShopItem product = new ShopItem();
                        
                        // Missing keys fall back to Id "0", an empty Name and Price, Val 0 and
                        // Icon -1.
                        product.id = trigger.getString("Id", "0");
                        product.displayName = trigger.getString("Name", "");
                        product.priceText = trigger.getString("Price", "");
                        product.count = trigger.getInt("Val", 0);
                        product.slotIndex = trigger.getInt("Icon", -1);
                        
                        ProductList list = entries;
                        ShopItemLinkNode node = new ShopItemLinkNode();
                        ShopItemLinkNode head = list.head;
                        ShopItemLinkNode next = list.head.right;
                        
                        // Each product is placed right after head, so the file order A, B, C ends
                        // up as head, C, B, A.
                        node.left = head;
                        node.right = next;
                        node.left.right = node;
                        node.right.left = node;
                        node.payload = product;
                    }
                }
            }
        }
        return 0;
    }

    public final ShopItem findEntry(String key) {
        PoolCursor iter = entries.iterator();
        
        while (iter.hasNext()) {
            ShopItem item = iter.next();
            // compareTo returning 0 means exact string equality. If ids repeat, the first match
            // the cursor reaches wins, and null comes back when nothing matches.
            if (item.id.compareTo(key) == 0) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void release() {
        PoolCursor iter = entries.iterator();
        
        while (iter.hasNext()) {
            Object item = iter.next();
        }
        {
            // Pointing head at itself leaves an empty ring before entries is dropped and the
            // parent's release runs.
            ProductList list = entries;
            list.head.left = list.head;
            list.head.right = list.head;
        }
        entries = null;
        super.release();
    }
}
