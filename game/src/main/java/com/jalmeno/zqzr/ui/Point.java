package com.jalmeno.zqzr.ui;

/**
 * An integer position, such as the origin of one frame in an ImageSurface's texture.
 */
final class Point
{
	int	x;
	int	y;

	public final Point set(int x, int y)
	{
		this.x = x;
		this.y = y;
		return this;
	}
}
