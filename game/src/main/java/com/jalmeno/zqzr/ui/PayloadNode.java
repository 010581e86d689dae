package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one Payload and a color.
 */
final class PayloadNode
{
	int key = 0;
	PayloadNode left = null;
	PayloadNode right = null;
	Payload value = null;
	int color = 0;
	PayloadNode parent = null;
}
