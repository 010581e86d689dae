/*
 * A doubly linked entry that holds one HeldValue through prev and next.
 */
package com.jalmeno.zqzr.ui;

class HeldValueLink
{
	HeldValueLink prev = null;
	HeldValueLink next = null;
	HeldValue value = null;
}
