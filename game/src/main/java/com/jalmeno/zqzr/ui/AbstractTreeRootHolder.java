/*
 * Holds only the root of an AnimationStateTreeNode tree, starting empty.
 */
package com.jalmeno.zqzr.ui;

abstract class AbstractTreeRootHolder
{
    AnimationStateTreeNode root = null;
}
