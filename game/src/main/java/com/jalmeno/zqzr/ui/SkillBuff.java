package com.jalmeno.zqzr.ui;

/**
 * One buff of a skill: id, rounds, probability and parameters.
 */
final class SkillBuff {
	int buffId = 0;
	int lastingRound = 0;
	int probability = 0;
	int param1 = 0;
	int param2 = 0;
	int param3 = 0;
	int activeTime = 0;
}
