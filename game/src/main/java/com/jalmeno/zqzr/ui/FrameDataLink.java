/*
 * A doubly linked entry that holds one FrameData through prev and next.
 */
package com.jalmeno.zqzr.ui;

class FrameDataLink
{
	FrameDataLink prev = null;
	FrameDataLink next = null;
	FrameData item = null;
}
