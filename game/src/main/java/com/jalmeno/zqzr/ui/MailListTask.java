/*
 * Handles the mail list reply. mailFilter 1 marks notice mail for refresh and files each entry in
 * noticeMailMap and noticeMailList; mailFilter 2 does the same with the sys collections. Each
 * "Mails" entry is an array of id, title key, send time, duration and status, and "Temp:" titles
 * are localized. Afterwards mailSyncTime is stamped and an open "email_form" switches to the
 * filter's tab; an error reply calls switchTab(false, 1).
 */
package com.jalmeno.zqzr.ui;

final class MailListTask extends ServerRequest {
    int mailFilter = 0;
    int pageIndex = 0;
    String titleKey = "";
    String[] titleParts = Util.stringArray;

    @Override
    public final int onResponse(final String reason) {
        showError("Mail/GetAll", reason);

        SceneSwitcherAccess.getInstance();
        final DialogView form = SceneSwitcher.findActive("email_form");
        if (form != null) {
            MailScreen mailForm = (MailScreen)Util.castTo(MailScreen.class, form);

            mailForm.switchTab(false, 1);
        }

        return 0;
    }

    @Override
    public final boolean process() {
        if (this.mailFilter == 1) {
            GlobalServices.configLoader.noticeRefreshFlag = 1;
        } else if (this.mailFilter == 2) {
            GlobalServices.configLoader.sysRefreshFlag = 1;
        }

        MailEntry aMail;
        JsonArray thisMailObj;

        final JsonIterator iter = ((JsonArray)Util.castTo(JsonArray.class,
                packet.get("Mails"))).items.iterator();

        while (iter.hasNext()) {
            thisMailObj = ((JsonArray)Util.castTo(JsonArray.class, iter.next()));

            aMail = new MailEntry();
            aMail.id = thisMailObj.items.get(0).asInt();

            titleKey = thisMailObj.items.get(1).asString();
            titleParts = Util.split(titleKey, ":");

            if (titleParts[0].compareTo("Temp") == 0) {
                aMail.title = GlobalServices.configLoader.localize("Email_Title_" + titleParts[1]);
            } else {
                aMail.title = titleKey;
            }

            aMail.sendTime = thisMailObj.items.get(2).asString();
            aMail.duration = thisMailObj.items.get(3).asInt();
            aMail.status = thisMailObj.items.get(4).asInt();
            // Records which filter fetched the entry.
            aMail.type = this.mailFilter;
            // Local receipt time from Clock.elapsedMillis, kept apart from the server's sendTime
            // string.
            aMail.sentTime = Clock.elapsedMillis();

            // The continue skips the filter-2 check; any other filter value builds entries but
            // stores none.
            if (this.mailFilter == 1) {
                GlobalServices.configLoader.noticeMailMap.put(aMail.id, aMail);
                GlobalServices.configLoader.noticeMailList.add(aMail);
                continue;
            }

            if (this.mailFilter == 2) {
                GlobalServices.configLoader.sysMailMap.put(aMail.id, aMail);
                GlobalServices.configLoader.sysMailList.add(aMail);
            }
        } // while

        GlobalServices.configLoader.mailSyncTime = Clock.elapsedMillis();

        SceneSwitcherAccess.getInstance();
        final DialogView form = SceneSwitcher.findActive("email_form");
        if (form != null) {
            MailScreen mailForm = (MailScreen)Util.castTo(MailScreen.class, form);

            mailForm.switchTab(true, this.mailFilter);
        }

        return false;
    }
}
