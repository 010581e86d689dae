/*
 * Turns login results into EventRouter messages: a reply whose result field is 1 stores the user
 * id in Analytics.channel and routes code 3 with user id and session id, while bad JSON, cancel
 * and failure each route code 4 with a reason.
 */
package com.jalmeno.zqzr.ui;

import com.ralberen.game.lib.callback.MiYuGameCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback implements MiYuGameCallback {
	@Override
	public final void onMiYuGameSucess(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (1 == object.optInt("result")) {
				Analytics.channel = object.optString("userid");
				String sessionId = object.optString("sessionid");
				String message = Analytics.channel + " " + sessionId;
				EventRouter.route(3, message, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			EventRouter.route(4, "loginJSONException", 0);
		}
	}

	@Override
	public final void onMiYuGameCancel() {
		EventRouter.route(4, "loginCanceled", 0);
	}

	@Override
	public final void onMiYuGameFailure() {
		EventRouter.route(4, "loginFailure", 0);
	}
}
