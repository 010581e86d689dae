/*
 * Empty subclass of FlagHolder that adds no state or behaviour.
 */
package com.jalmeno.zqzr.ui;

class MailDialogView extends FlagHolder {
	MailDialogView() {
	}
}
