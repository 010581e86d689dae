/*
 * Replays a saved PvP battle: the shared SceneState is cleared and filled with phase 12, the
 * single "Log" string, the map id, and this request's result, log and mode fields, then scene 7
 * opens; errors are shown, then applyScreenFade is called.
 */
package com.jalmeno.zqzr.ui;

final class PvpBattleLogRequest extends ServerRequest
{
	int mode = 0;
	int result = 0;
	String log = "";

	@Override
	public final int onResponse(String errorCode)
	{
		showError("Pvp/GetBattleLog", errorCode);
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
		curScene.phase = 12;
		curScene.logCount = 1;
		curScene.slots[0] = this.packet.getString("Log", "");
		curScene.isWin = this.result;
		curScene.opponentName = this.log;
		curScene.mode = this.mode;
		curScene.mapId = this.packet.getInt("Secne", 0);
		GlobalServices.sceneManager.changeScene(7, false);
		return false;
	}
}
