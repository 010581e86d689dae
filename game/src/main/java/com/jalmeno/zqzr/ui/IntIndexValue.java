package com.jalmeno.zqzr.ui;

/**
 * One glyph of a bitmap font (BMFont "char" line or its binary .xd3 record): its id, source
 * rectangle on page image page, draw offset and advance, and the channel it is stored in.
 */
final class IntIndexValue
{
	int	id;
	int	x;
	int	y;
	int	width;
	int	height;
	int	offsetX;
	int	offsetY;
	int	advance;
	int	page;
	int	channel;
}
