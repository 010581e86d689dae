/*
 * Turns product keys into Analytics.purchase calls with an order id, adds role events after the
 * parent's account reporting, and reacts to numeric action result codes. A code 3 result with two
 * tokens stores uid and session and sends a LoginTask request. Codes 7 and 8 set logoutPending and
 * may change to scene 2, a second one re-runs Analytics.login(), and the next code 3 clears the
 * flag. orderId keeps the id built by the last onTask call.
 */
package com.jalmeno.zqzr.ui;

final class UserCallback extends RechargeTable {
    /**
     * Set by the first logout code (7 or 8). Another one while it is set calls Analytics.login(),
     * and code 3 clears it.
     */
    boolean  logoutPending = false;
    String[] tokens        = Util.stringArray;
    String   uid           = "";
    String   session       = "";
    String   orderId       = "";
    String   paddedBuffer  = "";

    /**
     * Left-pads to two characters: "7" with "0" gives "07", while "12" and "123" come back
     * unchanged. The result is built in paddedBuffer, which each call resets.
     */
    private String padLeft(String value, String pad) {
        paddedBuffer = "";
        for (int i = value.length(); i < 2; i++) {
            paddedBuffer = paddedBuffer + pad;
        }
        return paddedBuffer + value;
    }

    @Override
    public final int onTask(String key) {
        ShopItem entry = findEntry(key);
        if (entry == null) {
            Util.fail("" + key);
        }

        String id = entry.id;
        String name = entry.displayName;
        // The integer division happens first: a Val of 65 with maxItems 10 gives 6 * 100 = 600,
        // and the remainder is dropped.
        int price = entry.count / maxItems * 100;
        String roleName = GlobalServices.configLoader.activeState.getString("Name");
        int roleInfo = GlobalServices.configLoader.activeState.getValue("Lv");
        int gold = GlobalServices.configLoader.activeState.getValue("Gold");
        String channel = GlobalServices.gameApi.view.title;
        String deviceId = GlobalServices.gameApi.view.content;

        // For example, channel "ch", channelId 3 and product "p1" give "ch$0$3$p1".
        orderId = channel + "$0$" + String.valueOf(GlobalServices.gameApi.channelId) + "$" + id;

        // The first argument is the channel, the channelId, the literal 18 and five two-digit
        // counters. Counts 1 to 5 give "ch_3_180102030405", and a count of 100 or more adds extra
        // digits.
        Analytics.purchase(
            channel
                + "_"
                + String.valueOf(GlobalServices.gameApi.channelId)
                + "_"
                + "18"
                + padLeft(String.valueOf(GlobalServices.gameApi.heartbeatCount), "0")
                + padLeft(String.valueOf(GlobalServices.gameApi.retryCount), "0")
                + padLeft(String.valueOf(GlobalServices.gameApi.errorCount), "0")
                + padLeft(String.valueOf(GlobalServices.gameApi.timeoutCount), "0")
                + padLeft(String.valueOf(GlobalServices.gameApi.reconnectCount), "0"),
            id,
            name,
            String.valueOf(price),
            String.valueOf(GlobalServices.gameApi.channelId),
            deviceId,
            String.valueOf(maxItems),
            String.valueOf(gold),
            channel,
            roleName,
            orderId);

        return 0;
    }

    @Override
    public final int setPlayerInfo(String serverId, String serverName, int gender, int age, int playerId, String name, int level) {
        // The parent forwards the account fields first. The analytics events then follow, each
        // carrying level * 1000, so level 5 gives 5000.
        super.setPlayerInfo(serverId, serverName, gender, age, playerId, name, level);

        int gold = GlobalServices.configLoader.activeState.getValue("Gold");
        String action = String.valueOf(playerId);
        String roleName = name;
        String reason = String.valueOf(level);
        int priority = level;

        // createRole is sent only at level 1 or below, and before the other two, which are sent on
        // every call.
        if (level <= 1) {
            Analytics.reportEvent("createRole", action, roleName, reason, serverId, serverName, String.valueOf(gold), priority * 1000);
        }

        Analytics.reportEvent("levelChange", action, roleName, reason, serverId, serverName, String.valueOf(gold), priority * 1000);
        Analytics.reportEvent("enterGame", action, roleName, reason, serverId, serverName, String.valueOf(gold), priority * 1000);
        return 0;
    }

    public final void onActionResult(final int actionCode, String result) {
        if (actionCode == 3) {
            logoutPending = false;

            // An empty result only shows a message. Otherwise the result must split on spaces into
            // exactly two tokens, uid then session, or nothing more happens.
            if (result.length() == 0) {
                GlobalServices.sceneManager.showMessage("", false, 2000);
            } else {
                new StringBuilder("Miyu_UserCallBack:").append(String.valueOf(actionCode)).append("|").append(result).append("|");

                tokens = Util.split(result, " ");
                if (Util.arrayLength(tokens) == 2) {
                    uid = tokens[0];
                    session = tokens[1];

                    // A blank uid or session calls Analytics.login() again instead of sending a
                    // request.
                    if (uid.length() == 0 ||
                        session.length() == 0) {
                        Analytics.login();
                    } else {
                        // The task is queued with schedulePacket before its userName and password
                        // are filled in and before sendRequest is called.
                        LoginTask task = new LoginTask();
                        GlobalServices.gameApi.schedulePacket(task);

                        String sess = this.session;
                        String name = this.uid;

                        task.userName = name;
                        task.password = sess;
                        GlobalServices.gameApi.lastError = "";

                        String serverUrl = GlobalServices.configLoader.apiUrl;
                        int buildMaskFlag = 1;

                        String loginMethod = "";
                        // With uid "u1", session "s9" and seq 4, the query is
                        // "uid=u1&sess=s9&seq=4".
                        loginMethod += "uid=" + name + "&sess=" + sess;
                        loginMethod += "&seq=" + String.valueOf(task.seq);

                        task.sendRequest(
                                serverUrl,
                                "",
                                loginMethod,
                                buildMaskFlag);

                        {
                            boolean mode = true;
                            boolean forceResume = true;
                            float speed = 0.5F;
                            
                            // Fades with mode true once the request is sent, whereas code 4 fades
                            // with mode false.
                            GameScene.applyScreenFade(mode, forceResume, speed);
                        }

                    }
                }
            }
        } else if (actionCode == 4) {
            {
                // Code 4 shows the message only when there is a current scene, and fades only when
                // that scene's type is 2.
                if (GlobalServices.sceneManager.currentScene != null) {
                    GlobalServices.sceneManager.showMessage("", false, 2000);
                }
                if (GlobalServices.sceneManager.currentScene != null && GlobalServices.sceneManager.currentScene.sceneType == 2) {
                    boolean mode = false;
                    boolean forceResume = true;
                    float speed = 0.5F;
                    
                    GameScene.applyScreenFade(mode, forceResume, speed);
                }
            }
        } else if (actionCode == 7 || actionCode == 8 ) {
            new StringBuilder(" ACTION_RET_LOGOUT RET:").append(String.valueOf(actionCode));
            // A second logout code while one is still pending re-runs login instead of switching
            // scenes again.
            if (logoutPending) {
                Analytics.login();
            } else {
                logoutPending = true;
                SceneManager sceneManager = GlobalServices.sceneManager;
                // Switches to scene 2 only from scene types above 2 other than 9: type 5 switches,
                // while 2 or 9 stay. logoutPending is set either way.
                if (sceneManager.currentScene.sceneType > 2 && sceneManager.currentScene.sceneType != 9) {
                    Analytics.clearChannel();
                    sceneManager.changeScene(2, false);
                }
            }
        } else {
            // Codes 1 and 2, like any code not handled above, change no state.
            if (actionCode == 1 ||
                actionCode == 2) {
                new StringBuilder(" ACTION_RET_INIT RET:").append(String.valueOf(actionCode)).append(" ").append(result);
            }
        }
    }

    /** Request code and channel type SceneManager gives the pay SDK's callback (200 and 2). */
    int requestCode = 0;
    int channelType = 0;
    /** Comma list of market logo images MarketLogoLayer (scene -1) shows; non-empty makes SceneManager start there. */
    String logoImages = "";
    /** Scales each market logo to the screen height. */
    boolean scaleLogoToHeight = false;
}
