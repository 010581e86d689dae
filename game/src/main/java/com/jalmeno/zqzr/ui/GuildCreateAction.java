/*
 * Applies the reply to creating a guild. process stores the reply's GuildId, 0 if absent, then
 * deducts the creation price locally from configured values. payType 1 subtracts guildConfig.spAtk
 * from Coin, payType 2 subtracts guildConfig.userExist from Gold, and any other payType deducts
 * nothing. The static closeGuild gets true on success and false on error, and is called only while
 * guild_form is open.
 */
package com.jalmeno.zqzr.ui;

final class GuildCreateAction extends ServerRequest {
    String name = "";
    String description = "";
    int payType = 0;

    @Override
    public final int onResponse(String s) {
        showError("Guild/Create", s);
        SceneSwitcherAccess.getInstance();
        GuildForm guildForm = (GuildForm) Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if (guildForm != null) {
            GuildForm.closeGuild(false);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        int asInt = this.packet.getInt("GuildId", 0);
        GlobalServices.configLoader.activeState.setInt("GuildId", asInt);
        if (this.payType == 1) {
            GlobalServices.configLoader.activeState.setInt("Coin", GlobalServices.configLoader.activeState.getInt("Coin") - GlobalServices.configLoader.guildConfig.spAtk);
        } else if (this.payType == 2) {
            GlobalServices.configLoader.activeState.setInt("Gold", GlobalServices.configLoader.activeState.getInt("Gold") - GlobalServices.configLoader.guildConfig.userExist);
        }
        SceneSwitcherAccess.getInstance();
        GuildForm guildForm = (GuildForm) Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if (guildForm != null) {
            GuildForm.closeGuild(true);
        }
        return true;
    }
}
