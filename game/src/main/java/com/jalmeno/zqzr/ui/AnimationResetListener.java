package com.jalmeno.zqzr.ui;

/**
 * 动画结束时重置场景动画状态的回调
 */
final class AnimationResetListener extends AnimationSprite {
    /**
     * Only ANIMATION_FINISH resets the scene. The other two event names already fail the last
     * comparison, so those checks never change the result.
     */
    @Override
    final public void onNamedEvent(DisplayObject source, String eventName) {
        if (eventName.compareTo("ANIMATION_LOOP_BEGIN") != 0 && eventName.compareTo("ANIMATION_BEGIN") != 0 && eventName.compareTo("ANIMATION_FINISH") == 0) {
            SceneState2 scene = GlobalServices.sceneManager.overlay;
            // Clears all four animation counters to 0 and then unloads the view, if there is one.
            scene.animationState = 0;
            scene.animationTimer = 0;
            scene.animationStep = 0;
            scene.animationFrame = 0;
            if(scene.animationView != null) {
                scene.animationView.unload();
            }
        }
    }

    /**
     * Re-runs prepare and returns this, so a call can be chained.
     */
    final public AnimationResetListener reset() {
        super.prepare();
        return this;
    }


}
