package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one DeviceProfile and a height.
 */
final class DeviceProfileNode
{
	int key = 0;
	DeviceProfileNode left = null;
	DeviceProfileNode right = null;
	DeviceProfile value = null;
	int height = 0;
	DeviceProfileNode parent = null;
}
