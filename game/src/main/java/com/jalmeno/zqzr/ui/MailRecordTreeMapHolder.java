package com.jalmeno.zqzr.ui;

/**
 * Holds only a reference to an event level tree (MailRecordTreeMap), null until a caller sets it.
 */
final class MailRecordTreeMapHolder {
   MailRecordTreeMap tree = null;
}
