package com.dataeye;

/**
 * Stand-in for DataEye's DCItem: items used and gained become records in DataEye's store.
 */
public class DCItem {

    public static void consume(String itemId, String itemType, int count, String reason) {
        DCAccount.record("itemConsume", "itemId", itemId, "itemType", itemType, "count", String.valueOf(count), "reason", reason);
    }

    public static void get(String itemId, String itemType, int count, String reason) {
        DCAccount.record("itemGet", "itemId", itemId, "itemType", itemType, "count", String.valueOf(count), "reason", reason);
    }
}
