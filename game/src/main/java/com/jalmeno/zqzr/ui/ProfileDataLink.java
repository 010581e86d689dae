/*
 * A doubly linked entry that holds one ProfileData through prev and next.
 */
package com.jalmeno.zqzr.ui;

class ProfileDataLink
{
	ProfileDataLink prev = null;
	ProfileDataLink next = null;
	ProfileData profile = null;
}
