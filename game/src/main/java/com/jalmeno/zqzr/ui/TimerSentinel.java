package com.jalmeno.zqzr.ui;

/**
 * Declares no members; it behaves exactly as a TimerNode.
 */
final class TimerSentinel extends TimerNode {
}
