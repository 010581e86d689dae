package com.jalmeno.zqzr.ui;

/**
 * One message queued on a peer's message list (UpList): its type and text. SceneManager hands a
 * type 5 message's text to the peer's onMessage and then blanks the entry.
 */
final class MessageEntry {
	int type = 0;
	String text = "";
}
