/*
 * Plain record; BattleUnit looks these up by event name in a hero's event tree and reads elementId
 * to choose a chain effect.
 */
package com.jalmeno.zqzr.ui;

final class MotivationEvent {
    String key = "";
    String text = "";
    int priority = 0;
	String event = "";
	int elementId = 0;
}
