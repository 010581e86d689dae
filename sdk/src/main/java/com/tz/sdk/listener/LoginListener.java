/*
 * Callback for the outcome of a login attempt: failure, cancellation, or success with the user.
 */
package com.tz.sdk.listener;

import unnamed.UserBean;

public interface LoginListener{
	public void onLoginFailed();
	public void onLoginCancelled();
	public void onLoginSucess(UserBean bean);
}
