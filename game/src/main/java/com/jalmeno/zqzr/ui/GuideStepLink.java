/*
 * A doubly linked entry that holds one GuideStep through prev and next.
 */
package com.jalmeno.zqzr.ui;

class GuideStepLink
{
	GuideStepLink prev = null;
	GuideStepLink next = null;
	GuideStep step = null;
}
