/*
 * A tree node that holds a PlayerRecord under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class PlayerRecordNode
{
	int key = 0;
	PlayerRecordNode left = null;
	PlayerRecordNode right = null;
	PlayerRecord payload = null;
	int height = 0;
	PlayerRecordNode parent = null;
}
