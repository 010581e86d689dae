/*
 * Keeps UiElement objects in a circular doubly linked list whose sentinel is eventList.m_head;
 * removal unlinks matching nodes and posts the element's elementIndex to dmeGame.handler.
 */
package com.jalmeno.zqzr.ui;

import android.os.Message;

final class EventRing {
	static EventItemList eventList;

	public static int removeEvent(UiElement removeEvent) {
		if (removeEvent != null) {
			EventItemList ring = EventRing.eventList;
			UiElementLinkNode node;
			// Walks left until back at the sentinel; an unlinked node keeps its own links, so the
			// walk continues.
			for (node = ring.m_head.left; node != ring.m_head; node = node.left){
				if (node.payload == removeEvent) 
				{
					node.left.right = node.right;
					node.right.left = node.left;
				}
			}

			Message msg = new Message();
			msg.what = removeEvent.elementIndex;
			dmeGame.handler.sendMessage(msg);
		}

		return 0;
	}

	public static UiElement createEvent() {
		UiElement event = new UiElement();
		EventItemList list = EventRing.eventList;
		UiElementLinkNode newNode = new UiElementLinkNode();
		UiElementLinkNode eventListHead = list.m_head;
		UiElementLinkNode eventListTail = list.m_head.right;
		// Splices the node between head and head.right, which is the head itself when empty.
		newNode.left = eventListHead;
		newNode.right = eventListTail;
		newNode.left.right = newNode;
		newNode.right.left = newNode;
		newNode.payload = event;
		return event;
	}
}
