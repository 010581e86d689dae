/*
 * Handles the claim-all reply for mail: rewards in the packet are applied, every id under "Ids" is
 * removed from noticeMailMap and noticeMailList, the mail contents tree is emptied, and an open
 * "email_form" learns the outcome through deleteAllMail. An error reply gives the form
 * deleteAllMail(false, "").
 */
package com.jalmeno.zqzr.ui;

final class MailAllAwardTask extends ServerRequest {
    /**
     * Holds the string returned by applyRewards, handed to the form as deleteAllMail's second
     * argument.
     */
    String nextCursor = "";

    @Override
    public final int onResponse(String reason) {
        showError("Mail/GetAllAward", reason);

        SceneSwitcherAccess.getInstance();
        final DialogView form = SceneSwitcher.findActive("email_form");
        if (form != null) {
            MailScreen activeForm = (MailScreen)Util.castTo(MailScreen.class, form);

            activeForm.deleteAllMail(false, "");
        }

        return 0;
    }

    @Override
    public final boolean process() {
        // Set before applyRewards so the user callback reports under this request's name.
        GlobalServices.userCallback.prefix = "Mail/GetAllAward";
        this.nextCursor = GlobalServices.configLoader.applyRewards(packet, "", 1);

        final JsonArray jarray1 = (JsonArray)Util.castTo(JsonArray.class, packet.get("Ids"));
        JsonIterator it1 = jarray1.items.iterator();

        while (it1.hasNext()) {
            final JsonValue v1 = it1.next();
            GlobalServices.configLoader.noticeMailMap.remove(v1.asInt());

            // The whole list is scanned for each id, so every entry with that id is removed.
            ListIterator mails = GlobalServices.configLoader.noticeMailList.iterator();

            while (mails.hasNext()) {
                final MailEntry v4 = mails.next();

                if (v1.asInt() == v4.id) {
                    GlobalServices.configLoader.noticeMailList.remove(v4);
                }
            }
        }

        // Clearing the root drops every cached mail content at once, not only the claimed ids.
        GlobalServices.configLoader.mailContents.root = null;

        SceneSwitcherAccess.getInstance();
        final DialogView form = SceneSwitcher.findActive("email_form");
        if (form != null) {
            MailScreen activeForm = (MailScreen)Util.castTo(MailScreen.class,
                form);

            activeForm.deleteAllMail(true, this.nextCursor);
        }

        return false;
    }
}
