package com.jalmeno.zqzr.ui;

/**
 * One row of the guild's member list (layer_memberinfo), kept in GuildLayer.memberMap by player
 * id; its name is the layer's own name, and position is the member's guild post.
 */
final class IntMapValue
extends SpriteLayer {
    int level = 0;
    int position = 0;
    int fightPower = 0;
    int buildTotal = 0;
    int buildToday = 0;
    int loginTime = 0;
    int epSent = 0;
    int playerId = 0;
    int guildMemberId = 0;
    int vip = 0;

    /**
     * Resets and shows the layer, then returns this for chaining.
     */
    public final IntMapValue updateTweens() {
        super.resetAndShow();
        return this;
    }
}
