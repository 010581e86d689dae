package com.jalmeno.zqzr.ui;

/**
 * Head of a StringList; declares no members, so it behaves exactly as a TextLink.
 */
final class SentinelNodeB extends TextLink {
}
