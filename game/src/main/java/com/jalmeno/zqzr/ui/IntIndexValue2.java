/*
 * Plain data holder for one Talent.json row, with no methods; its numbers start at zero and its
 * texts empty.
 */
package com.jalmeno.zqzr.ui;

/**
 * One Talent.json row.
 */
final class IntIndexValue2 {
	int id = 0;
	String name = "";
	String description = "";
	int type = 0;
	int isShow = 0;
	String effect = "";
	int activeTime = 0;
	int lastingTime = 0;
	int priority = 0;
	String parameter1 = "";
	String parameter2 = "";
	String impactValue1 = "";
	String impactValue2 = "";
	String talentEffect1 = "";
	String talentEffect2 = "";
}
