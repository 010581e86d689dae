/*
 * Opens the result of an attack on another guild. process resets the shared pendingTips state,
 * fills it from the response and logName, then changes to scene 7.
 */
package com.jalmeno.zqzr.ui;

// 攻打其他公会
final class GuildFightingAction extends ServerRequest
{
	String logName = "";

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/Fighting", err);
		GameScene.applyScreenFade(false, true, 0.5F);
		return 0;
	}

	@Override
	public final boolean process()
	{
		// The buffer is cleared and every slot blanked first so nothing from an earlier fight
		// remains. The fight log then goes into slot 0.
		SceneState state = GlobalServices.featureGate.pendingTips;
		state.buffer.clear();
		for (int i = 0; i < Util.arrayLength(state.slots); ++i)
		{
			state.slots[i] = "";
		}
		
		state.phase = 13;
        state.mode = 1;
		state.slots[0] = packet.getString("Log", "");
        state.isWin = packet.getInt("IsWin", 0);
        state.opponentName = this.logName;
        state.mapId = packet.getInt("Secne", 0);
		GlobalServices.sceneManager.changeScene(7, false);
		return false;
	}
}
