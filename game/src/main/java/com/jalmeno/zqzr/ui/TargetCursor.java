package com.jalmeno.zqzr.ui;

/**
 * In-order walk position over a MotivationTargetTree; value is the next node, null at the end.
 */
final class TargetCursor {
	TargetNode value = null;
}
