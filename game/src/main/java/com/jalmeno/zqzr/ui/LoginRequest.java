/*
 * Reply handler for login: success stores the returned "cId" (0 when absent) and tells the login
 * scene to enter the game, while an error shows its message and passes false instead.
 */
package com.jalmeno.zqzr.ui;

final class LoginRequest extends ServerRequest
{
	private static int openLoginScene(boolean success)
	{
		if ( GlobalServices.sceneManager.currentScene.sceneType == 2 )
		{
			Util.castTo(LoginScene.class, GlobalServices.sceneManager.currentScene);
			LoginScene.handleEnterGame(success);
		}
		else
		{
			Util.fail("PlayerLogin:gamescene is not GAMESCENE_LOGIN");
		}
		return 0;
	}

	@Override
	public final int onResponse(String errorCode)
	{
		showError("Player/Login", errorCode);
		openLoginScene(false);
		return 0;
	}

	@Override
	public final boolean process()
	{
		GlobalServices.configLoader.activeState.setInt("cId", packet.getInt("cId", 0));
		openLoginScene(true);
		return true;
	}
}
