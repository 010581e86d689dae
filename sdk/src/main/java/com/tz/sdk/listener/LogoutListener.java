package com.tz.sdk.listener;

/** Called when the user logs out from the float window. */
public interface LogoutListener {
	void onLogoutSucess();
}
