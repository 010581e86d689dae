package com.jalmeno.zqzr.ui;

final class GuildCreateAction extends ServerRequest {
    String name = "";
    String description = "";
    int payType = 0;

    @Override
    public final int onResponse(String s) {
        showError("Guild/Create", s);
        UiState.update();
        GuildForm guildForm = (GuildForm) Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if (guildForm != null) {
            GuildForm.closeGuild(false);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        int asInt = this.packet.getInt("GuildId", 0);
        ResourceHolder.game.settings.putInt("GuildId", asInt);
        if (this.payType == 1) {
            ResourceHolder.game.settings.putInt("Coin", ResourceHolder.game.settings.getInt("Coin") - ResourceHolder.game.prices.coinPrice);
        } else if (this.payType == 2) {
            ResourceHolder.game.settings.putInt("Gold", ResourceHolder.game.settings.getInt("Gold") - ResourceHolder.game.prices.goldPrice);
        }
        UiState.update();
        GuildForm guildForm = (GuildForm) Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
        if (guildForm != null) {
            GuildForm.closeGuild(true);
        }
        return true;
    }
}
