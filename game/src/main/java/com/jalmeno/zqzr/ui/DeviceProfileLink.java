/*
 * A doubly linked entry that holds one DeviceProfile through prev and next.
 */
package com.jalmeno.zqzr.ui;

class DeviceProfileLink
{
	DeviceProfileLink prev = null;
	DeviceProfileLink next = null;
	DeviceProfile profile = null;
}
