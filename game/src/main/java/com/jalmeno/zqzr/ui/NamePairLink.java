/*
 * A doubly linked entry that holds one NamePair through prev and next.
 */
package com.jalmeno.zqzr.ui;

class NamePairLink
{
	NamePairLink prev = null;
	NamePairLink next = null;
	NamePair pair = null;
}
