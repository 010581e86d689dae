package com.jalmeno.zqzr.ui;

/**
 * Head of a LinkedNodeList; declares no members, so it behaves exactly as a LinkedNode.
 */
final class LinkedNodeSentinel extends LinkedNode {
}
