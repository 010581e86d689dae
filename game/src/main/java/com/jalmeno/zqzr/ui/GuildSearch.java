/*
 * Forwards a guild search reply to the open guild_form dialog. process passes true and the packet
 * to onGuildData, while onResponse reports the error and then passes false and null. Nothing
 * happens when the dialog is not found.
 */
package com.jalmeno.zqzr.ui;

final class GuildSearch extends ServerRequest {

    @Override
    public final int onResponse(String s)
    {
        showError("Guild/Search", s);
        SceneSwitcherAccess.getInstance();
        GuildForm guildform = (GuildForm)Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if(guildform != null)
            guildform.onGuildData(false, (JsonObject)null);
        return 0;
    }

    @Override
    public final boolean process()
    {
        SceneSwitcherAccess.getInstance();
        GuildForm guildform = (GuildForm)Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if(guildform != null)
            guildform.onGuildData(true, packet);
        return true;
    }

}
