/*
 * Applies the reply to accepting or refusing a guild invitation. process removes from
 * guildInvites, a circular doubly linked list with a head sentinel, every link whose hint has a
 * level equal to inviteGuildId. It stores the reply's GuildId only when accept is 1 and reports
 * success to the open guild_form. onResponse reports failure with guild id 0.
 */
package com.jalmeno.zqzr.ui;

final class GuildAgreeInviteAction extends ServerRequest {
    int inviteGuildId = 0;
    int accept = 0;

    @Override
    public final int onResponse(String s) {
        showError("Guild/AgreeInvite", s);
        SceneSwitcherAccess.getInstance();
        GuildForm guildForm = (GuildForm) Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if (guildForm != null) {
            guildForm.onInviteResult(false, 0);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        // A missing GuildId reads as 0.
        int asInt = this.packet.getInt("GuildId", 0);
        ChainLinkIterator it = GlobalServices.configLoader.guildInvites.iterator();
        while (it.hasNext()) {
            GuideHint guideHint = it.next();
            if (guideHint.level == this.inviteGuildId) {
                GuideHintList linkList = GlobalServices.configLoader.guildInvites;
                GuideHintLink next;
                // unlink every entry holding this invitation
                for (GuideHintLink chainLink = linkList.head.next; chainLink != linkList.head; chainLink = next) {
                    // next is saved before unlinking, so the walk continues past a removed link.
                    next = chainLink.next;
                    if (chainLink.hint == guideHint) {
                        chainLink.next.prev = chainLink.prev;
                        chainLink.prev.next = chainLink.next;
                    }
                }
            }
        }
        if (this.accept == 1) {
            GlobalServices.configLoader.activeState.setInt("GuildId", asInt);
        }
        SceneSwitcherAccess.getInstance();
        GuildForm guildForm = (GuildForm) Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if (guildForm != null) {
            guildForm.onInviteResult(true, this.inviteGuildId);
        }
        return true;
    }
}
