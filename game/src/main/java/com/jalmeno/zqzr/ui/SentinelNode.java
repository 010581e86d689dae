package com.jalmeno.zqzr.ui;

/**
 * Returning null from self lets callers tell this node from real entries.
 */
final class SentinelNode extends ResourceNode {
	@Override
	public final ResourceNode self() {
		return (ResourceNode) null;
	}
}
