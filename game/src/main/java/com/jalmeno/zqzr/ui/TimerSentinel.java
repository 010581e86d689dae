package com.jalmeno.zqzr.ui;

/**
 * Declares no members; it behaves exactly as a QueuedEntryLink.
 */
final class TimerSentinel extends QueuedEntryLink {
}
