package com.jalmeno.zqzr.ui;

/**
 * Link in a LabelList, walked by LabelIterator; the links and the value start null.
 */
class LabelNode
{
	LabelNode left = null;
	LabelNode right = null;
	Label value = null;
}
