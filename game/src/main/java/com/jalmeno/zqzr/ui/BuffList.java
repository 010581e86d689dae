package com.jalmeno.zqzr.ui;

/**
 * Ring of a skill's buffs around a sentinel link; an empty ring points the sentinel at itself.
 */
final class BuffList {
	SkillBuffLink sentinel = new SkillBuffLink();

	BuffList() {
		this.sentinel.next = this.sentinel;
		this.sentinel.prev = this.sentinel;
	}

	public final PassiveBuffIterator iterator() {
		PassiveBuffIterator it = new PassiveBuffIterator();
		it.list = this;
		it.current = this.sentinel.next;
		return it;
	}
}
