/*
 * Holds drawing state and scratch buffers; applyMatrix copies RenderState2.state's matrix into
 * RenderState2.canvas, but only while this object's own matrix is marked dirty.
 */
package com.jalmeno.zqzr.ui;

/**
 * The shared render state (RenderState2.state): the batch it draws into, the current matrix,
 * colour, clip and blend mode, and the stacks that RenderState2's push and pop calls use.
 */
final class RenderState3 {
	Canvas2 batch;
	Canvas2 canvas;
	ImageSurface font;
	int fontSize;
	float clipX, clipY, clipWidth, clipHeight;
	int blendMode;
	/**
	 * Room for 32 saved entries each: six floats per matrix, four per colour and per clip, one int
	 * per blend mode.
	 */
	float[] matrixStack = new float[6 * 32];
	float[] colorStack = new float[4 * 32];
	float[] clipStack = new float[4 * 32];
	int[] blendStack = new int[32];
	/**
	 * Top indices into the stacks above; all start at zero.
	 */
	int matrixTop, colorTop, clipTop, blendTop;
	int elapsed;
	int viewX, viewY, viewWidth, viewHeight;
	Matrix matrix;
	ImageSurface texture;
	int vertexCount, indexCount, triangleCount, drawStart, drawEnd, bufferIndex;
	float scaleX, scaleY, offsetX, offsetY;
	int flags;
	float alpha, red, green, blue;
	float[] vertices, texCoords, colors;
	int[] indices;
	/** The display root whose rotation SceneManager resets when it fits the design size. */
	DisplayObject camera;

	RenderState3() {
		batch = null;
		// A matrix is created and reset here, so matrix is never null after construction.
		Matrix matrix = new Matrix();
		matrix.reset();
		this.matrix = matrix;
		texture = null;
		vertexCount = 0;
		indexCount = 0;
		triangleCount = 0;
		drawStart = 0;
		drawEnd = 0;
		bufferIndex = 0;
		scaleX = 0.0F;
		scaleY = 0.0F;
		offsetX = 0.0F;
		offsetY = 0.0F;
		flags = 0;
		alpha = 0.0F;
		red = 0.0F;
		green = 0.0F;
		blue = 0.0F;
		vertices = new float[128];
		texCoords = new float[192];
		colors = new float[128];
		indices = new int[32];
	}

	public final void applyMatrix() {
		if (this.matrix.dirty) {
			// Any entry off the identity values (1 on the diagonal, 0 elsewhere) marks the canvas
			// as transformed; for example m02 = 5 with the rest at identity gives hasTransform
			// true.
			boolean hasTransform = RenderState2.state.matrix.m00 != 1.0F
					|| RenderState2.state.matrix.m10 != 0.0F
					|| RenderState2.state.matrix.m01 != 0.0F
					|| RenderState2.state.matrix.m11 != 1.0F
					|| RenderState2.state.matrix.m02 != 0.0F
					|| RenderState2.state.matrix.m12 != 0.0F;

			RenderState2.canvas.hasTransform = hasTransform;
			RenderState2.canvas.scaleX = RenderState2.state.matrix.m00;
			RenderState2.canvas.skewY = RenderState2.state.matrix.m10;
			RenderState2.canvas.skewX = RenderState2.state.matrix.m01;
			RenderState2.canvas.scaleY = RenderState2.state.matrix.m11;
			RenderState2.canvas.translateX = RenderState2.state.matrix.m02;
			RenderState2.canvas.translateY = RenderState2.state.matrix.m12;
			// Clearing the flag skips the copy on later calls until the matrix is marked dirty
			// again.
			this.matrix.dirty = false;
		}

	}
}
