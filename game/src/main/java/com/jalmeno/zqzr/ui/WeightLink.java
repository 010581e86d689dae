package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list carrying one float weight, initially zero.
 */
class WeightLink
{
	WeightLink prev = null;
	WeightLink next = null;
	float weight = 0.0F;
}
