package com.jalmeno.zqzr.ui;

import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GL device under Robolectric: every GLES10/GLES11 call does nothing, except that
 * glGenTextures hands out new non-zero ids, as a driver does (Canvas2 treats 0 as fatal).
 */
@Implements(GLES10.class)
public class ShadowGLES10 {
	private static int lastId;

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) {
		for (int i = 0; i < n; i++) {
			textures[offset + i] = ++lastId;
		}
	}
}
