/*
 * Listens for named display events and, when an animation finishes, zeroes the overlay scene's
 * four fight-value fields and unloads its fight-value layer if one exists; reset calls the
 * inherited prepare and returns the same instance for chaining.
 */
package com.jalmeno.zqzr.ui;

/**
 * 动画结束时重置场景动画状态的回调
 */
final class AnimationResetListener extends AnimationSprite {
    @Override
    final public void onNamedEvent(DisplayObject source, String eventName) {
        // Only ANIMATION_FINISH gets through; begin and loop-begin events leave the scene
        // untouched.
        if (eventName.compareTo("ANIMATION_LOOP_BEGIN") != 0 && eventName.compareTo("ANIMATION_BEGIN") != 0 && eventName.compareTo("ANIMATION_FINISH") == 0) {
            SceneState2 scene = GlobalServices.sceneManager.overlay;
            scene.pendingFightValue = 0;
            scene.lastFightTick = 0;
            scene.fightValueCurrent = 0;
            scene.fightValueTarget = 0;
            if(scene.fightValueLayer != null) {
                scene.fightValueLayer.unload();
            }
        }
    }

    final public AnimationResetListener reset() {
        super.prepare();
        return this;
    }


}
