package com.jalmeno.zqzr.ui;

/**
 * Walk over a skill's BuffList in the order the buffs were appended; it ends back at the
 * sentinel.
 */
final class PassiveBuffIterator {
	BuffList list = null;
	SkillBuffLink current = null;

	public final boolean hasNext() {
		return this.current != this.list.sentinel;
	}

	public final SkillBuff next() {
		SkillBuffLink link = this.current;
		this.current = link.next;
		return link.buff;
	}
}
