package com.jalmeno.zqzr.ui;

/**
 * Head of a TaskItemList; declares no members, so it behaves exactly as a TaskItemNode.
 */
final class TaskItemSentinel extends TaskItemNode {
}
