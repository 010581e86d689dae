package com.jalmeno.zqzr.ui;

/**
 * Position of an in-order walk over the input handler's tree (SplashScene steps node to its successor).
 */
final class InputTreeCursor {
	AvrValueTreeNode node = null;
}
