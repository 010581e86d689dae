/*
 * Turns the reply's Active object into an ActivityInfo with one ActivityItem per Items row, files
 * it by Id in the config loader's activities and rankings, then hides the loading indicator if
 * flag is set. onTimeout hides it the same way, so the indicator comes down whether the reply
 * arrives or the request times out.
 */
package com.jalmeno.zqzr.ui;

/**
 * Fetches a file named by a numeric id through the url template; flag: the loading indicator was
 * shown.
 */
final class OpenUrlByIdAction extends ServerRequest {
    boolean flag = false;

    @Override
    public final boolean process() {
        // An operation activity (Active/<id>): its tab, window and awards, kept by id in activities and listed in rankings.
        JsonObject active = (JsonObject) Util.castTo(JsonObject.class, this.packet.get("Active"));
        if (active != null) {
            // Every field read below has a default, so a missing key gives an empty string or 0
            // rather than failing.
            ActivityInfo info = new ActivityInfo();
            info.title = active.getString("Title", "");
            info.description = active.getString("Description", "");
            info.startTime = active.getString("StartTime", "");
            info.startOffset = active.getInt("StartOffset", 0);
            info.duration = active.getInt("Duration", 0);
            JsonIterator items = ((JsonArray) Util.castTo(JsonArray.class, active.get("Items"))).items.iterator();
            while (items.hasNext()) {
                JsonObject row = (JsonObject) Util.castTo(JsonObject.class, items.next());
                ActivityItem item = new ActivityItem();
                item.id = row.getString("Id", "");
                item.condition = row.getString("Condition", "");
                item.eventText = row.getString("EventText", "");
                item.target = row.getString("Target", "");
                item.requirement = row.getInt("Requirement", 0);
                item.limit = row.getInt("Limit", 0);
                item.rewardSpec = row.getString("Award", "");
                item.rewardId = row.getInt("RewardId", 0);
                item.rewardName = row.getString("RewardName", "");
                // Items are keyed by their Id string inside this activity's item map.
                info.items.put(item.id, item);
            }
            // A reply without Id files the activity under 0.
            GlobalServices.configLoader.activities.put(active.getInt("Id", 0), info);
            // The id is removed from rankings before it is added, so a repeated reply for the same
            // activity keeps one entry there.
            GlobalServices.configLoader.rankings.removeAll(active.getInt("Id", 0));
            GlobalServices.configLoader.rankings.add(active.getInt("Id", 0));
        }
        // Only a request that raised the indicator lowers it.
        if (this.flag)
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onTimeout() {
        // Same clean-up as process, so a lost reply does not leave the loading indicator up.
        if (this.flag)
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
