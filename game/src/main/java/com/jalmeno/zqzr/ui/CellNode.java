package com.jalmeno.zqzr.ui;

/**
 * Link in a CellList, walked by CellIterator; the links and the value start null.
 */
class CellNode
{
	CellNode left = null;
	CellNode right = null;
	Cell value = null;
}
