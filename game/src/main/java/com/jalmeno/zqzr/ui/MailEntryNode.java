package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one MailEntry and a color.
 */
final class MailEntryNode
{
	int key = 0;
	MailEntryNode left = null;
	MailEntryNode right = null;
	MailEntry value = null;
	int color = 0;
	MailEntryNode parent = null;
}
