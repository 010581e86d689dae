package com.jalmeno.zqzr.ui;

/**
 * Position in an ItemRecordList walk (ShopForm's category tabs): the list and the link to visit
 * next; both null until set.
 */
final class CategoryCursor {
	ItemRecordList list = null;
	ItemRecordLink node = null;
}
