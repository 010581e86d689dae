/*
 * Popup panel with icons, a cover, a label and a progress bar whose value is eased toward
 * targetValue on each post-update; an optional timer is released once the bar arrives. A pending
 * cover placement also waits in onPostUpdate until the cover has loaded.
 */
package com.jalmeno.zqzr.ui;

final class ProgressPanel extends PopupLayer {
    SpriteSheet2 textures = null;
    SpriteImage iconA = null;
    ProgressBar2 progressBar = null;
    SpriteImage iconB = null;
    TextLabel label = null;

    int frame = 0;
    SpriteImage cover = null;
    int targetValue = 1;
    boolean pendingFlip = false;
    AnimatedNode timer = null;

    ProgressPanel() {
    }


    public final ProgressPanel init() {
        super.updateTweens();


        return this;
    }

    public final int cancelTimer() {

        // Does nothing when no timer is held, so it may be called again after release.
        if (timer != null) {
            timer.release();
            timer = null;
        }

        return 0;
    }

    @Override
    public final void onRelease() {
        if (label != null) {
            label.release();
        }

        if (cover != null) {
            cover.release();
        }

        if (iconB != null) {
            iconB.release();
        }

        if (iconA != null) {
            iconA.release();
        }

        if (progressBar != null) {
            progressBar.release();
        }

        this.cancelTimer();
    }


    @Override
    public final void onPostUpdate() {
        if (progressBar != null) {
            // move the bar at most one unit per update toward targetValue

            if (progressBar.value > targetValue) {
                // Worked example: value 3.4 with target 1 moves to 2.4, then 1.4, then snaps to 1
                // because the gap of 0.4 is under 1, and the timer is cancelled.
                if (progressBar.value - targetValue < 1.0F) {
                    progressBar.onProgress(targetValue);
                } else {
                    progressBar.onProgress(progressBar.value - 1.0F);
                }

                if (progressBar.value == targetValue) {
                    this.cancelTimer();
                }
            } else if (progressBar.value < targetValue) {
                if (targetValue - progressBar.value < 1.0F) {
                    progressBar.onProgress(targetValue);
                } else {
                    progressBar.onProgress(progressBar.value + 1.0F);
                }

                if (progressBar.value == targetValue) {
                    this.cancelTimer();
                }
            }
        }


        // The cover is placed at (106, 1) with pivot mode 1 only after it loads; until then
        // pendingFlip stays set and the check repeats.
        if (pendingFlip) {


            if (cover != null) {
                if (cover.loaded) {
                    cover.setX(106.0F);
                    cover.setY(1.0F);
                    cover.pivotMode = 1;
                    pendingFlip = false;
                }
            }
        }
    }
}
