/*
 * Applies a live PvP fight result: the shared SceneState is reset as for a battle-log replay but
 * with phase 11, filled from the reply, and scene 7 opens; the active state's rank, prestige and
 * EP are updated along the way.
 */
package com.jalmeno.zqzr.ui;

final class PvpFightRequest extends ServerRequest
{
	String battleId = "";

	@Override
	public final int onResponse(String errorCode)
	{
		showError("Pvp/Fighting", errorCode);
		GameScene.applyScreenFade(false, true, 0.5F);
		return 0;
	}

	@Override
	public final boolean process()
	{
		SceneState curScene = GlobalServices.featureGate.pendingTips;
		curScene.buffer.clear();
		int i = 0;
		while ( i < Util.arrayLength(curScene.slots) )
		{
			curScene.slots[i] = "";
			++i;
		}
		curScene.phase = 11;
		curScene.logCount = 1;
		curScene.slots[0] = this.packet.getString("Log", "");
		curScene.isWin = this.packet.getInt("IsWin", 0);
		curScene.opponentName = battleId;
		// Only a win (IsWin 1) stores the new rank in "PvpRank"; a loss adds the reply's Prestige
		// to the stored total instead.
		if ( curScene.isWin == 1 )
		{
			curScene.expGain = this.packet.getInt("Exp", 0);
			curScene.prestigeGain = this.packet.getInt("Prestige", 0);
			curScene.rank = this.packet.getInt("Rank", 0);
			curScene.pvpStreak = this.packet.getInt("PvpStreak", 0);
			GlobalServices.configLoader.activeState.setInt("PvpRank", this.packet.getInt("Rank", 0));
		}
		else
		{
			GlobalServices.configLoader.activeState.setInt("Prestige", GlobalServices.configLoader.activeState.getInt("Prestige") + this.packet.getInt("Prestige", 0));
		}
		// Set again here so that prestigeGain holds the reply value for wins and losses alike.
		curScene.prestigeGain = this.packet.getInt("Prestige", 0);
		curScene.robReward = this.packet.getString("Effects", "");
		curScene.otherRewards.clear();
		JsonIterator jsoniterator = ((JsonArray)Util.castTo(JsonArray.class, this.packet.get("Award"))).items.iterator();
		while ( jsoniterator.hasNext() )
		{
			JsonValue award = jsoniterator.next();
			curScene.otherRewards.add(award.asString());
		}
		curScene.mapId = this.packet.getInt("Secne", 0);
		// EP drops by pvpSettings.originX on every fight, so 10 EP with a cost of 2 leaves 8.
		int cost = GlobalServices.configLoader.pvpSettings.originX;
		GlobalServices.configLoader.activeState.setInt("EP", GlobalServices.configLoader.activeState.getInt("EP") - cost);
		GlobalServices.sceneManager.changeScene(7, false);
		return false;
	}
}
