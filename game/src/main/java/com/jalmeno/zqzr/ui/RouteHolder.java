/*
 * Walks a RouteList through next links from current until it meets the list's head link.
 */
package com.jalmeno.zqzr.ui;

final class RouteHolder {
	RouteList head;
	RouteLink current;

	RouteHolder() {
		head = (RouteList) null;
		current = (RouteLink) null;
	}

	public final boolean hasNext() {
		// head and current must be set first, or reading head.head throws NullPointerException.
		return current != head.head;
	}

	/** Call only after hasNext returns true. */
	public final Route next() {
		Route result = current.value;
		current = current.next;
		return result;
	}
}
