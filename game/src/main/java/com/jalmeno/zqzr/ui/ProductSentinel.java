package com.jalmeno.zqzr.ui;

/**
 * Head of a ProductList; declares no members, so it behaves exactly as a ShopItemLinkNode.
 */
final class ProductSentinel extends ShopItemLinkNode {
}
