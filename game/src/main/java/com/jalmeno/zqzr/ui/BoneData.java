package com.jalmeno.zqzr.ui;

/**
 * A bone of an armature at rest: pose, parent name and its displays (one in display, several in
 * displays, displayCount telling which).
 */
final class BoneData
{
	int			id;
	String		name	= "";
	String		parent	= "";
	float		x;
	float		y;
	int			z;
	float		scaleX	= 1.0F;
	float		scaleY	= 1.0F;
	float		skewX;
	float		skewY;
	boolean		effectBySkeleton;
	int			displayCount;
	DisplayData	display;
	DisplayDataList	displays;
}
