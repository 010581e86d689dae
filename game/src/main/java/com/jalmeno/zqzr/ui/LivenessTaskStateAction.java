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
        // the liveness page shows the points: its text, its bar of the largest award's points and the bar's point
        ActivityForm form = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (form != null && form.pageLayers[0] != null) {
            form.livenessPoints = this.packet.getInt("Liveness", 0);
            form.activityText.setText(String.valueOf(form.livenessPoints));
            form.progressBar.onProgress(form.livenessPoints * 100.0f / form.maxLiveness);
            form.awardPointImg.setX(form.progressBar.x + form.progressBar.width * (form.progressBar.value / 100.0f - 0.5f));
        }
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
