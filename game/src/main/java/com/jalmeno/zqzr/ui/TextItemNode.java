package com.jalmeno.zqzr.ui;

/**
 * Tree node holding one TextContent, walked in order by NodeIterator through its parent links.
 */
final class TextItemNode
{
	TextItemNode left = null;
	TextItemNode right = null;
	TextItemNode parent = null;
	TextContent content = null;
}
