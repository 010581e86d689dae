package com.tz.sdk.listener;

/** Called when the user confirms the exit dialog. */
public interface ExitGame {
	void exitGame();
}
