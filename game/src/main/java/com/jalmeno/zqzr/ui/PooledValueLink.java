/*
 * A doubly linked entry that holds one PooledValue through prev and next.
 */
package com.jalmeno.zqzr.ui;

class PooledValueLink
{
	PooledValueLink prev = null;
	PooledValueLink next = null;
	PooledValue value = null;
}
