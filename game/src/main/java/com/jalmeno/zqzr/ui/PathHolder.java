package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class PathHolder {
	PathList head;
	PathNode current;

	PathHolder() {
		head = (PathList) null;
		current = (PathNode) null;
	}
}
