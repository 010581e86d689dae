package com.jalmeno.zqzr.ui;

/**
 * One grow-task group's state from Task/GrowTaskState, [key, step, extra, state]: state 2 means the
 * current step is done and the next one is shown.
 */
final class TaskProgress {
	int key = 0;
	int step = 0;
	int extra = 0;
	int state = 0;
}
