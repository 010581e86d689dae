/*
 * A doubly linked entry that holds one SkillBuff through prev and next.
 */
package com.jalmeno.zqzr.ui;

class SkillBuffLink
{
	SkillBuffLink prev = null;
	SkillBuffLink next = null;
	SkillBuff buff = null;
}
