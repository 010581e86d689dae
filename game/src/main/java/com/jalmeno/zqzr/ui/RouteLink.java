/*
 * A doubly linked entry that holds one Route through previous and next.
 */
package com.jalmeno.zqzr.ui;

class RouteLink
{
	RouteLink previous = null;
	RouteLink next = null;
	Route value = null;
}
