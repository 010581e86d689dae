/*
 * Keeps a single static AssetPack reference shared across this package.
 */
package com.jalmeno.zqzr.ui;

final class AssetHolder {
	static AssetPack assets;
}
