package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one MailEntry and a height.
 */
final class MailEntryNode
{
	int key = 0;
	MailEntryNode left = null;
	MailEntryNode right = null;
	MailEntry entry = null;
	int height = 0;
	MailEntryNode parent = null;
}
