/*
 * Reply handler for character creation: success stores the returned "cId" in the active state,
 * then requests the property list; an error is shown, then applyScreenFade is called; both paths
 * require scene type 5.
 */
package com.jalmeno.zqzr.ui;

final class CreateCharRequest extends ServerRequest
{
	String roleName = "";
	int state = 0;
	int flag = 0;

	private static int openCreateScene(boolean success)
	{
		if ( GlobalServices.sceneManager.currentScene.sceneType == 5 )
		{
			Util.castTo(CreateLeadScene.class, GlobalServices.sceneManager.currentScene);
			if ( success )
				GlobalServices.gameApi.requestPropertyList();
			else
				CreateLeadScene.applyScreenFade(false, true, 0.5F);
		}
		else
			Util.fail("gamescene is not GAMESCENE_CREATECHAR");
		return 0;
	}

	@Override
	public final int onResponse(String errorCode)
	{
		showError("Player/Create", errorCode);
		openCreateScene(false);
		return 0;
	}

	@Override
	public final boolean process()
	{
		GlobalServices.configLoader.activeState.setInt("cId", packet.getInt("cId", 0));
		openCreateScene(true);
		return true;
	}
}
