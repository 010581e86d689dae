package com.jalmeno.zqzr.ui;

/**
 * Task/LivenessTaskState: Reads the liveness points, the claimed liveness awards and the day's tasks' progress.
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
            // the day's tasks ("States" holds [TaskId, progress]): a row each, its name, progress and Go to its Link
            JsonArray states = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("States"));
            for (int i = 0; i < states.size(); ++i) {
                JsonArray state = (JsonArray) Util.castTo(JsonArray.class, states.get(i));
                RecordData task = GlobalServices.configLoader.gridModel.get(state.get(0).asInt());
                SpriteLayer row = new SpriteLayer().resetAndShow();
                row.playUi(form.itemList, "huoyuedu_1.json", "layer_activity_item", form);
                ((TextLabel) Util.castTo(TextLabel.class, row.findByName("activity_item_name", -2, 0, 0))).setText(GlobalServices.configLoader.localize(task.subtitle));
                ((TextLabel) Util.castTo(TextLabel.class, row.findByName("activity_item_progress", -2, 0, 0))).setText(String.valueOf(state.get(1).asInt()) + "/" + String.valueOf(task.kind));
                ((Button2) Util.castTo(Button2.class, row.findByName("activity_item_go", -2, 0, 0))).tagName = "10002_" + task.iconPath;
            }
        }
        // the activity form's liveness page put the fade up for this reply
        ActivityForm.fadeOutScene();
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        ActivityForm.fadeOutScene();
        showError("Task/LivenessTaskState", errorCode);
        return 0;
    }
}
