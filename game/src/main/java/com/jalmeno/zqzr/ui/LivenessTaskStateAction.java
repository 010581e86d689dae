package com.jalmeno.zqzr.ui;

/**
 * Task/LivenessTaskState: Reads the liveness points and the claimed liveness awards.
 */
final class LivenessTaskStateAction extends ServerRequest {
    @Override
    public final boolean process() {
        GlobalServices.configLoader.activeState.putValue("Liveness", this.packet.getInt("Liveness", 0));
        GlobalServices.configLoader.activeState.putValue("LivenessAwardState", this.packet.getInt("LivenessAwardState", 0));
        GlobalServices.configLoader.activeState.putValue("LivenessChange", 0);
        // the activity form's liveness page put the fade up for this reply
        ActivityForm.fadeOutScene();
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Task/LivenessTaskState", errorCode);
        return 0;
    }
}
