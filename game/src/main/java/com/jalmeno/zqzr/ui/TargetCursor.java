package com.jalmeno.zqzr.ui;

/**
 * In-order walk position over the hero and monster templates' tree; value is the next node, null at the end.
 */
final class TargetCursor {
	HeroTemplateTreeNode value = null;
}
