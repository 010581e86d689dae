/*
 * Mail list row; MailScreen uses its id, type, status, times and duration.
 */
package com.jalmeno.zqzr.ui;

final class MailEntry {
	int status;
	int sentTime;
	int id;
	int duration;
	String title;
	String sendTime;
	int type;
	
	MailEntry() {
		status = 0;
		sentTime = 0;
		id = 0;
		duration = 0;
		title = "";
		sendTime = "";
		type = 0;
	}
}
