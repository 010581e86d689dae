package com.jalmeno.zqzr.ui;

/**
 * One action (movement) of an armature: its bone tracks and timing. frameTime is milliseconds
 * per frame and duration frameCount * frameTime.
 */
final class Animation
{
	String		name	= "";
	int			frameCount;
	boolean		loop;
	int			toFrame;
	int			drTween;
	int			dwEase;
	float		frameTime;
	float		duration;
	TrackList	tracks	= new TrackList();
}
