/*
 * Data holder for one mail's text, attachments and reward id list.
 */
package com.jalmeno.zqzr.ui;

final class MailContent {
	int id;
	String title;
	String body;
	String attachments;
	String rewardIds;
	int sortOrder;
	
	MailContent() {
		id = 0;
		title = "";
		body = "";
		attachments = "";
		rewardIds = "";
		sortOrder = 0;
	}
}
