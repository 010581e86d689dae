/*
 * A doubly linked entry that holds one GuideHint through prev and next.
 */
package com.jalmeno.zqzr.ui;

class GuideHintLink
{
	GuideHintLink prev = null;
	GuideHintLink next = null;
	GuideHint hint = null;
}
