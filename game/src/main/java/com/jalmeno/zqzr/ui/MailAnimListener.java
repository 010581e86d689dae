/*
 * Returns its BattleUnit to idle when an animation finishes.
 */
package com.jalmeno.zqzr.ui;

final class MailAnimListener extends AnimationSprite {
	BattleUnit animator;
	boolean playing2;
	
	MailAnimListener() {
		animator = null;
		playing2 = false;
	}
	
	@Override
	public final void onNamedEvent(DisplayObject sprite, String event) {
		// Only ANIMATION_FINISH acts, and animator must be assigned first; flags are also cleared
		// when playing2 is set during the action named action.
		if (event.compareTo("ANIMATION_LOOP_BEGIN") != 0 && event.compareTo("ANIMATION_BEGIN") != 0 && event.compareTo("ANIMATION_FINISH") == 0) {
			animator.idle();
			if (playing2 && currentActionName.compareTo("action") == 0) {
				animator.clearEventFlags();
			}
		}
	}
	
	public final MailAnimListener updateTweens() {
		super.prepare();
		return this;
	}
}
