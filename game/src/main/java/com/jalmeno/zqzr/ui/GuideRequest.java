/*
 * Reply handler for a guide step: errors are shown under "Player/Guide"; success changes nothing.
 */
package com.jalmeno.zqzr.ui;

final class GuideRequest extends ServerRequest
{
	int guideStep = 0;
	int guideFlag = 0;

	@Override
	public final int onResponse(String errorCode)
	{
		showError("Player/Guide", errorCode);
		return 0;
	}

	@Override
	public final boolean process()
	{
		return true;
	}
}
