/*
 * Parses one mail's content from the "Mail" array, read in order as id, title key, comma-separated
 * arguments, reward ids, body and sort order. A "Temp:<name>" title is localized, and the
 * localized content template has its numbered placeholders filled from the arguments; other titles
 * and arguments are kept raw. The MailContent goes to mailContents for mailType 1 or
 * altMailContents for mailType 2, and an open "email_form" is told through onAwardClicked.
 */
package com.jalmeno.zqzr.ui;

final class MailFetchTask extends ServerRequest {
    int mailType = 0;
    int mailStatus = 0;
    String titleKey = "";
    String[] titleParts = Util.stringArray;
    String argsRaw = "";
    String[] args = Util.stringArray;
    String content2 = "";

    @Override
    public final int onResponse(final String reason) {
        showError("Mail/GetAll", reason);

        SceneSwitcherAccess.getInstance();
        DialogView form = SceneSwitcher.findActive("email_form");

        if (form != null) {
            final MailScreen mailForm = (MailScreen)Util.castTo(MailScreen.class, form);
            mailForm.onAwardClicked(false, 1, 0);
        }

        return 0;
    }

    @Override
    public final boolean process() {
        final JsonArray mailObj = (JsonArray)Util.castTo(JsonArray.class,
                packet.get("Mail"));

        final MailContent aMail = new MailContent();
        aMail.id = mailObj.items.get(0).asInt();

        titleKey = mailObj.items.get(1).asString();
        titleParts = Util.split(titleKey, ":");

        argsRaw = mailObj.items.get(2).asString();
        args = Util.split(argsRaw, ",");

        if (titleParts[0].compareTo("Temp") == 0) {
            aMail.title = GlobalServices.configLoader.localize("Email_Title_" + titleParts[1]);

            content2 = GlobalServices.configLoader.localize("Email_Content_" + titleParts[1]);

            // Placeholders are one-based: with args ["a","b"], "{1}" becomes "a" and "{2}" becomes
            // "b".
            for (int k = 0; k <= Util.arrayLength(args) - 1; k++) {
                content2 = Util.replaceAll(content2, "{" +
                        String.valueOf(k + 1) + "}", args[k]);
            }

            aMail.attachments = content2;
        } else {
            aMail.title = titleKey;
            aMail.attachments = argsRaw;
        }

        aMail.rewardIds = mailObj.items.get(3).asString();
        aMail.body = mailObj.items.get(4).asString();
        aMail.sortOrder = mailObj.items.get(5).asInt();

        // Any other mailType parses the mail but stores it nowhere.
        if (this.mailType == 1) {
            GlobalServices.configLoader.mailContents.put(aMail.id, aMail);
        } else if (this.mailType == 2) {
            GlobalServices.configLoader.altMailContents.put(aMail.id, aMail);
        }

        SceneSwitcherAccess.getInstance();
        DialogView form = SceneSwitcher.findActive("email_form");

        if (form != null) {
            MailScreen mailForm = (MailScreen)Util.castTo(MailScreen.class, form);
            mailForm.onAwardClicked(true, this.mailType, mailStatus);
        }

        return false;
    }
}
