/*
 * Animation sprite whose named-event hook compares the event with the built-in animation events
 * and keeps no result.
 */
package com.jalmeno.zqzr.ui;

final class AnimationEventLogger extends AnimationSprite {
    AnimationEventLogger(){

    }

    @Override
    public final void onNamedEvent(DisplayObject source, String event) {
        if (event.compareTo("ANIMATION_LOOP_BEGIN") != 0 && event.compareTo("ANIMATION_BEGIN") != 0) {
            event.compareTo("ANIMATION_FINISH");
        }
    }
}
