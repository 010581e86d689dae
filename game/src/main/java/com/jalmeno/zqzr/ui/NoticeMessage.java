package com.jalmeno.zqzr.ui;

/**
 * The server's notice (NoticeMsg): its title and text. pending starts true and is cleared once the
 * city scene has shown the notice.
 */
final class NoticeMessage {
	String title = "";
	String description = "";
	boolean pending = true;
}
