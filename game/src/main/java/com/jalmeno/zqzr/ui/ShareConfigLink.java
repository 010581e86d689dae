/*
 * A doubly linked entry that holds one ShareConfig through prev and next.
 */
package com.jalmeno.zqzr.ui;

class ShareConfigLink
{
	ShareConfigLink prev = null;
	ShareConfigLink next = null;
	ShareConfig config = null;
}
