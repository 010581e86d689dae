/*
 * Holds one shop entry's id, display name, price text, count and slot index.
 */
package com.jalmeno.zqzr.ui;

final class ShopItem
{
    String   id = "1";
    String   displayName = "10\u6c34\u6676";
    String   priceText = "\uffe51";
    int      count = 10;
    
    int      slotIndex = 0xffffffff;
}
