/*
 * Animation sprite that turns its custom animation events into sounds through
 * BattleScene.playSoundByKey, at most remainingEvents of them.
 */
package com.jalmeno.zqzr.ui;

final class AnimEventCounter extends AnimationSprite {
    BattleScene eventHandler = null;
    /**
     * Starts at 1, so by default only the first custom event plays a sound and later ones are
     * ignored.
     */
    int remainingEvents = 1;

    AnimEventCounter() {
    }

    public final AnimEventCounter setup() {
        super.prepare();
        return this;
    }


    // forwards custom animation events, ignoring the built-in ones, until remainingEvents runs out
    @Override
    public final void onNamedEvent(DisplayObject source, String name) {
        if (name.compareTo("ANIMATION_LOOP_BEGIN") != 0 && name.compareTo("ANIMATION_BEGIN") != 0
                && name.compareTo("ANIMATION_FINISH") != 0 && this.remainingEvents > 0) {
            BattleScene.playSoundByKey(name);
            --this.remainingEvents;
        }
    }
}
