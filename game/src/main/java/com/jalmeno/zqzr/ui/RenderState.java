/*
 * Static fields shared across the package; each reference starts null and scale starts at 0.
 */
package com.jalmeno.zqzr.ui;

final class  RenderState
{
	// fields
		static float scale;
		static LexicalComparator camera = null;
		static AscendingIntLookupTree textureCache = null;
		static ImageSurface fontCache = null;
		static FontCache soundCache = null;
}
