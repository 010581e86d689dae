/*
 * A ResourceNodeLink whose self() always returns null instead of itself.
 */
package com.jalmeno.zqzr.ui;

final class SentinelNode extends ResourceNodeLink {
	@Override
	public final ResourceNodeLink self() {
		return (ResourceNodeLink) null;
	}
}
