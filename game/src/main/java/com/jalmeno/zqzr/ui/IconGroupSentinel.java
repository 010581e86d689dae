package com.jalmeno.zqzr.ui;

/**
 * Head of a IconGroupList; declares no members, so it behaves exactly as a TextLabelLinkNode.
 */
final class IconGroupSentinel extends TextLabelLinkNode {
}
