/*
 * A doubly linked entry that holds one GuideRect through prev and next.
 */
package com.jalmeno.zqzr.ui;

class GuideRectLink
{
	GuideRectLink prev = null;
	GuideRectLink next = null;
	GuideRect rect = null;
}
