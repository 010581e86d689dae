package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one Payload and a height.
 */
final class PayloadNode
{
	int key = 0;
	PayloadNode left = null;
	PayloadNode right = null;
	Payload payload = null;
	int height = 0;
	PayloadNode parent = null;
}
