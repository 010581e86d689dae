package com.jalmeno.zqzr.ui;

/**
 * Ring of Routes used by the XML reader: an element's children in document order, the routes that
 * share one path (RootRoute.cache), and the parser's stack of open elements. The head carries no
 * route; an empty list's head points at itself.
 */
final class RouteList {
	RouteLink head;

	RouteList() {
		this.head = new RouteLink();
		this.head.previous = this.head;
		this.head.next = this.head;
	}

	/** Links the route in at the tail and returns its link. */
	public final RouteLink add(Route route) {
		RouteLink link = new RouteLink();
		link.value = route;
		link.previous = this.head.previous;
		link.next = this.head;
		this.head.previous.next = link;
		this.head.previous = link;
		return link;
	}

	/** Links the route in at the front (head.next, the top of a stack) and returns its link. */
	public final RouteLink push(Route route) {
		RouteLink link = new RouteLink();
		link.value = route;
		link.previous = this.head;
		link.next = this.head.next;
		this.head.next.previous = link;
		this.head.next = link;
		return link;
	}

	/** Walks from the front to the tail. */
	public final RouteHolder iterator() {
		RouteHolder it = new RouteHolder();
		it.head = this;
		it.current = this.head.next;
		return it;
	}
}
