/*
 * Sends a guild invite. Success shows an empty message for 2000 ms; failure only shows the error.
 */
package com.jalmeno.zqzr.ui;

final class GuildInviteAction extends ServerRequest
{
	@Override
	public final int onResponse(String err)
	{
		showError("Guild/Invite", err);

		return 0;
	}

	@Override
	public final boolean process()
	{
		GlobalServices.sceneManager.showMessage("", false, 2000);

		return true;
	}
}
