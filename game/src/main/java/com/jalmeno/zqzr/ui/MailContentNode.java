package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one MailContent and a height.
 */
final class MailContentNode
{
	int key = 0;
	MailContentNode left = null;
	MailContentNode right = null;
	MailContent content = null;
	MailContentNode parent = null;
	int height = 0;
}
