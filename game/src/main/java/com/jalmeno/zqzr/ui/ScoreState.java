package com.jalmeno.zqzr.ui;

final class ScoreState extends LabelInfo {
	int wins = 0;
	int losses = 0;
	IntSubtractOrderSet stats = new IntSubtractOrderSet();
	int level = 0;
	boolean won = false;
	boolean paused = false;
	boolean finished = false;
	boolean locked = false;
}
