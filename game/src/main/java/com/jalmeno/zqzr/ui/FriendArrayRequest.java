package com.jalmeno.zqzr.ui;

/**
 * Hero/SetFriendArray: Saves the friend (assist) heroes friendIds; lastFriendIds is the previous
 * list, kept on failure.
 */
final class FriendArrayRequest extends ServerRequest {
    String friendIds = "";
    String lastFriendIds = "";

    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("friend_form");
        if (dialog != null)
            ((FriendForm) Util.castTo(FriendForm.class, dialog)).updateLastFriendIds();
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Hero/SetFriendArray", errorCode);
        DialogView dialog = SceneSwitcher.findActive("friend_form");
        if (dialog != null)
            ((FriendForm) Util.castTo(FriendForm.class, dialog)).restoreSlots();
        return 0;
    }
}
