package com.jalmeno.zqzr.ui;

/**
 * One run of text (or an inline image) queued by TextRenderer: where it goes, the colour it was
 * queued with, the character range and width, and its line-breaking flags.
 */
final class LineItem
{
	float		x;
	float		y;
	float		red;
	float		green;
	float		blue;
	float		alpha;
	boolean		hardBreak;
	boolean		shadow;
	boolean		laidOut;
	boolean		lineEnd;
	boolean		centered;
	float		width;
	int			start;
	int			end;
	FloatRect	image;
}
