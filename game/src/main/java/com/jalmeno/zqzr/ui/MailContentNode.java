package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one MailContent and a color.
 */
final class MailContentNode
{
	int key = 0;
	MailContentNode left = null;
	MailContentNode right = null;
	MailContent value = null;
	MailContentNode parent = null;
	int color = 0;
}
