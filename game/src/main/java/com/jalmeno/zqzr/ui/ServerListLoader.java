/*
 * Loads the login server list. process empties gameApi.cache, appends one ShareConfig per row of
 * the "Servers" array, and calls showServerList(true) to rebuild the login scene; onResponse only
 * calls showServerList(false). showServerList needs the login scene (type 2). When rebuilding, it
 * creates one range entry per ten servers, picks a default server, fills the last-server panel
 * once, shows the highest range and selects the chosen server. Every call made in the login scene
 * ends with the screen fade.
 */
package com.jalmeno.zqzr.ui;

final class ServerListLoader extends ServerRequest {
	private static int showServerList(boolean rebuild) {
		// Index of the server picked as the default, or -1 when none qualifies; it changes only
		// when rebuild is true.
		int serverRangeStart = -1;
		if (GlobalServices.sceneManager.currentScene.sceneType != 2) {
			Util.fail("GetServers:gamescene is not GAMESCENE_LOGIN");
		} else {
			LoginScene loginScene = (LoginScene) Util.castTo(LoginScene.class,
					GlobalServices.sceneManager.currentScene);
			if (rebuild) {
				loginScene.clearRangeNodes();
				loginScene.clearServerNodes();

				// j is the number of ranges, i divided by 10 rounded up: 23 servers give j = 3,
				// and 20 servers give j = 2.
				int i = GlobalServices.gameApi.cache.size();
				int j = i / 10;
				if (i % 10 > 0) {
					j++;
				}
				// one range entry per ten servers
				for (int k = 1; k <= j; k++) {
					// Ranges are created from the highest down: with j = 3, the values k = 1, 2, 3
					// give m = 21, 11, 1. Each layer is stored in rangeNodes under m.
					int m = (j - k) * 10 + 1;

					SpriteLayer rangeLayer = new SpriteLayer().resetAndShow();
					rangeLayer.playUi(loginScene.selectServerListLayer,
							"LoginMain_1.json", "UI_ServerRange", loginScene);
					rangeLayer.setRotation(k);

					SpriteImage rangeImage = (SpriteImage) Util.castTo(SpriteImage.class,
							rangeLayer.findByName("rangebg", -2, 0, 0));
					// The tag joins a prefix with the range start m. The label fills the two
					// placeholders with m and m + 9, so the last range always reads up to a
					// multiple of ten even when it holds fewer servers.
					rangeImage.tagName = ("10002_" + String.valueOf(m));

					String str = Util.replaceAll("{idx1}区-{idx2}区", "{idx1}", String.valueOf(m));
					str = Util.replaceAll(str, "{idx2}", String.valueOf(m + 9));
					TextLabel rangeLabel = (TextLabel) Util.castTo(TextLabel.class,
							rangeLayer.findByName("rangename", -2, 0, 0));
					rangeLabel.setText(str);
					loginScene.rangeNodes.put(m, rangeLayer);
				}

				String lastServerName = GlobalServices.jsonSerializer.getString("lastLoginServer");

				// prefer the last login server, otherwise an open server, stopping at one flagged new
				for (int index = 0; index <= (i - 1); index++) {
					if (lastServerName.length() != 0) {
						ShareConfig serverInfo = (ShareConfig) GlobalServices.gameApi.cache
								.getItem(i - 1 - index);
						if (serverInfo.title.compareTo(lastServerName) == 0) {
							serverRangeStart = i - 1 - index;
							break;
						}
					} else {
						ShareConfig serverInfo = (ShareConfig) GlobalServices.gameApi.cache
								.getItem(i - 1 - index);
						if ((serverInfo.version == 1) && (serverInfo.flags > 0)) {
							serverRangeStart = i - 1 - index;
							if (serverInfo.mode > 0) {
								break;
							}
						}
					}

				}

				// The last-server panel is built only the first time a default is found; once
				// loginScene.layer is set, later calls skip this block.
				if (loginScene.layer == null && serverRangeStart != -1) {
					ShareConfig serverInfo = (ShareConfig) GlobalServices.gameApi.cache
							.getItem(serverRangeStart);
					loginScene.layer = new SpriteLayer().resetAndShow();
					loginScene.layer.playUi(loginScene.lastLoginServerLayer,
							"LoginMain_1.json", "UI_Server", loginScene);

					SpriteImage serverImage = (SpriteImage) Util.castTo(SpriteImage.class,
							loginScene.layer.findByName("serverbg", -2, 0, 0));
					serverImage.tagName = ("10003_" + String.valueOf(serverRangeStart));

					String state = null;
					String color = null;
					// The status code is tested first: flags 0 gives the first label. Otherwise a
					// full flag (index) above 0 gives the second, and anything else the third.
					// color holds the matching opening tag, which wraps the server name.
					if (serverInfo.flags == 0) {
						state = "<C21>维护<CE>";
						color = "<C21>";
					} else if (serverInfo.index > 0) {
						state = "<C15>爆满<CE>";
						color = "<C15>";
					} else {
						state = "<C16>新区<CE>";
						color = "<C16>";
					}

					// The displayed number is the cache index plus one, so index 0 shows as 1.
					String str = Util.replaceAll("{idx}区 {name}", "{idx}",
							String.valueOf(serverRangeStart + 1));
					str = Util.replaceAll(str, "{name}", serverInfo.content);

					TextLabel serverLabel = (TextLabel) Util
							.castTo(TextLabel.class, loginScene.layer.findByName("servername", -2, 0,
									0));
					serverLabel.setText(color + str + "<CE>");

					serverLabel = (TextLabel) Util.castTo(TextLabel.class,
							loginScene.layer.findByName("serverstate", -2, 0, 0));
					serverLabel.setText(state);
				}

				// Shows the highest range: 23 servers give (3 - 1) * 10 + 1 = 21. With an empty
				// cache, j is 0 and the argument is -9.
				loginScene.showServerRange((j - 1) * 10 + 1);
				if (serverRangeStart >= 0) {
					loginScene.selectServer(serverRangeStart);
				}
				loginScene.updateServerStatus();
			}

			LoginScene.applyScreenFade(false, true, 0.5f);
		}
		return 0;
	}

	@Override
	public int onResponse(String response) {
		showServerList(false);
		return 0;
	}

	@Override
	public boolean process() {
		// The cache is cleared first so the reply replaces the previous list.
		GlobalServices.gameApi.cache.clear();

		boolean isAnyValidState = false;
		for (JsonIterator iterator = ((JsonArray) Util.castTo(JsonArray.class,
				this.packet.get("Servers"))).items.iterator(); iterator.hasNext();) {
			JsonArray server = (JsonArray) Util.castTo(JsonArray.class,
					iterator.next());
			// Each row must have exactly seven columns; otherwise Util.fail is called.
			if (server.items.size() != 7) {
				Util.fail("servers data error");
			}
			ShareConfig serverInfo = new ShareConfig();
			String title = server.items.get(0).asString();
			String content = server.items.get(1).asString();
			int newFlag = server.items.get(2).asInt();
			String url = server.items.get(3).asString();
			int statusCode = server.items.get(4).asInt();
			int fullFlag = server.items.get(5).asInt();
			int version = server.items.get(6).asInt();
			serverInfo.title = title;
			// Columns map as follows: 0 title, 1 name shown in the list, 2 new flag to mode, 3
			// url, also copied to imagePath and iconPath, 4 status code to flags, 5 full flag to
			// index, 6 version.
			serverInfo.mode = newFlag;
			serverInfo.index = fullFlag;
			serverInfo.url = url;
			serverInfo.content = content;
			serverInfo.version = version;
			serverInfo.flags = statusCode;
			serverInfo.imagePath = serverInfo.url;
			serverInfo.iconPath = serverInfo.url;

			// link the new entry in next to the list head
			ChainLinkVr serverNode = new ChainLinkVr();
			ChainLinkVr listHead = GlobalServices.gameApi.cache.head;
			ChainLinkVr listHeadNext = GlobalServices.gameApi.cache.head.left;
			// serverNode goes between head and the head's former left neighbour, becoming
			// head.left.
			serverNode.right = listHead;
			serverNode.left = listHeadNext;
			serverNode.right.left = serverNode;
			serverNode.left.right = serverNode;
			serverNode.info = serverInfo;
			// A server counts as usable when its version is 1. If none is usable, a message is
			// shown, but the list is still built.
			if (serverInfo.version == 1) {
				isAnyValidState = true;
			}

		}
		if (!isAnyValidState) {
			GlobalServices.sceneManager.showMessage("找不到可用的服务器,请登陆应用商店更新最新版本游戏", true, -1);
		}
		showServerList(true);

		return true;
	}
}
