package com.jalmeno.zqzr.ui;

/**
 * Head of a MailList; declares no members, so it behaves exactly as a MailEntryLinkNode.
 */
final class MailSentinel extends MailEntryLinkNode {
}
