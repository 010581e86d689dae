package com.jalmeno.zqzr.ui;

/**
 * Hero/SetFriendArray: saves the heroes of the six friend slots. friendIds and lastFriendIds are
 * comma-separated hero_only_ids, slot 1 first (0 for an empty slot): the new arrangement, which the
 * form has already written into the heroes' hero_position (slot n is n+10), and the one before.
 */
final class FriendArrayRequest extends ServerRequest {
    String friendIds = "";
    String lastFriendIds = "";

    @Override
    public final boolean process() {
        GameScene.applyScreenFade(false, true, 0.5F);
        return false;
    }

    /**
     * A refused arrangement is undone: the heroes of the new one leave their slots and those of
     * the previous one go back to theirs.
     */
    @Override
    public final int onResponse(String errorCode) {
        showError("Hero/SetFriendArray", errorCode);
        String[] ids = Util.split(this.friendIds, ",");
        for (int i = 0; i < Util.arrayLength(ids); i++) {
            PlayerProperty hero = GlobalServices.configLoader.dataFile.get(Util.parseIntSafe(ids[i].trim()));
            if (hero != null)
                hero.putValue("hero_position", 0);
        }
        String[] lastIds = Util.split(this.lastFriendIds, ",");
        for (int i = 0; i < Util.arrayLength(lastIds); i++) {
            PlayerProperty hero = GlobalServices.configLoader.dataFile.get(Util.parseIntSafe(lastIds[i].trim()));
            if (hero != null)
                hero.putValue("hero_position", i + 11);
        }
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
