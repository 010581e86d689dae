package com.jalmeno.zqzr.ui;

/**
 * Link of a RequestQueue's job ring; prev, next and job start null.
 */
final class RingLink {
	RingLink prev = null;
	RingLink next = null;
	RequestJob job = null;
}
