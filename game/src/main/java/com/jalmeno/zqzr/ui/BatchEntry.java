package com.jalmeno.zqzr.ui;

/**
 * One entry of Canvas2's draw batch: a run of vertices of one primitive type (type, or -1 for
 * the sentinel) on one texture, with the AND of the packed colours queued into it (colorMask).
 */
final class BatchEntry
{
	int			type;
	GlTexture	texture;
	int			vertexCount;
	int			colorMask	= -1;
}
