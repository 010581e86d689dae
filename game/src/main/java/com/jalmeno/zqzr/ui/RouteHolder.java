package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class RouteHolder {
	RouteList head;
	RouteNode current;

	RouteHolder() {
		head = (RouteList) null;
		current = (RouteNode) null;
	}
}
