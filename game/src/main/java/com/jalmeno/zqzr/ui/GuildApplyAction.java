/*
 * Applies the reply to a guild application. process stores the reply's GuildId only when it is
 * nonzero, so a reply without one keeps the current value, and reports success with guildId to the
 * open guild_form. onResponse shows the error and reports failure with id 0.
 */
package com.jalmeno.zqzr.ui;

final class GuildApplyAction extends ServerRequest {
    int guildId = 0;

    @Override
    public final int onResponse(String s) {
        showError("Guild/Apply", s);
        SceneSwitcherAccess.getInstance();
        GuildForm guildForm = (GuildForm) Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if (guildForm != null) {
            guildForm.onApplyResult(false, 0);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        int asInt = this.packet.getInt("GuildId", 0);
        if (asInt != 0) {
            GlobalServices.configLoader.activeState.setInt("GuildId", asInt);
        }
        SceneSwitcherAccess.getInstance();
        GuildForm guildForm = (GuildForm) Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if (guildForm != null) {
            guildForm.onApplyResult(true, this.guildId);
        }
        return true;
    }
}
