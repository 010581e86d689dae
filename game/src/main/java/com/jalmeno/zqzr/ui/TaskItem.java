package com.jalmeno.zqzr.ui;

/**
 * Entry held by TaskItemNode (the nodes of TaskItemList); no member of it is read anywhere in the game, so it declares none.
 */
final class TaskItem {
}
