package com.jalmeno.zqzr.ui;

final class RenderState3 {
	SpriteBatch colorState;
	Matrix buffer;
	ImageSurface texture;
	int vertexCount, indexCount, triangleCount, drawStart, drawEnd, bufferIndex;
	float scaleX, scaleY, offsetX, offsetY;
	int flags;
	float alpha, red, green, blue;
	float[] vertices, texCoords, colors;
	int[] indices;

	RenderState3() {
		colorState = null;
		Matrix matrix = new Matrix();
		matrix.reset();
		buffer = matrix;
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

	public final void applyColor() {
		// Copies the matrix only when marked dirty, and clears the mark so later calls skip the
		// copy.
		if (this.buffer.dirty) {
			// Only a=1, b=0, c=0, d=1, e=0, f=0 counts as no transform; any other value sets the
			// flag.
			boolean hasTransform = RenderState2.state.buffer.a != 1.0F
					|| RenderState2.state.buffer.b != 0.0F
					|| RenderState2.state.buffer.c != 0.0F
					|| RenderState2.state.buffer.d != 1.0F
					|| RenderState2.state.buffer.e != 0.0F
					|| RenderState2.state.buffer.f != 0.0F;

			RenderState2.canvas.hasTransform = hasTransform;
			RenderState2.canvas.scaleX = RenderState2.state.buffer.a;
			RenderState2.canvas.skewY = RenderState2.state.buffer.b;
			RenderState2.canvas.skewX = RenderState2.state.buffer.c;
			RenderState2.canvas.scaleY = RenderState2.state.buffer.d;
			RenderState2.canvas.translateX = RenderState2.state.buffer.e;
			RenderState2.canvas.translateY = RenderState2.state.buffer.f;
			this.buffer.dirty = false;
		}

	}
}
