/*
 * Base for one client-server exchange. sendRequest builds the URL from a template and either
 * queues the request or sends it as a query; checkTimeout is polled to resend or give up;
 * handleReply parses the JSON reply, checks its Seq and Op, and saves the token. Subclasses
 * override onResponse for errors, process to apply the packet, and onTimeout for retryCount -1.
 * handlePushMessages applies server pushes and marquee messages from the same packet.
 */
package com.jalmeno.zqzr.ui;

import com.dataeye.DCVirtualCurrency;

class ServerRequest
{
	/**
	 * Seq from the last reply; a value of 0 marks a reply that handleReply rejects.
	 */
	int seq = 0;
	/**
	 * Clock time of the last send; resend sets it, and checkTimeout ignores the request while it
	 * is 0 or less.
	 */
	int startTime = 0;
	/**
	 * A value of 0 gives up on timeout, -1 hands the timeout to onTimeout, and a positive value is
	 * the number of resends left.
	 */
	int retryCount = 0;
	/**
	 * Substituted for "{api}" in the URL and compared with the reply's "Op"; when empty, it routes
	 * the request to enqueuePacket.
	 */
	String opName = "";
	String url = "";
	String content = "";
	/**
	 * sendRequest resets this to false; resend takes the loadAsync path when it is true.
	 */
	boolean usePost = false;
	String rawData = "";
	/**
	 * Null until parsePacket runs; process overrides read the reply from here.
	 */
	JsonObject packet = null;
	String token = "";
	/**
	 * Set only by a reply whose Op matches; once true, checkTimeout never times the request out.
	 */
	boolean received = false;
	/**
	 * 15000 ms, so a request started at 1000 times out once the clock passes 16000.
	 */
	int timeoutMs = 15000;
	String unusedText = "";

	/**
	 * A "BagFull" code gets a fixed message box. Any other code is looked up as module_code, for
	 * example "Player/LvUpAward_NoAward"; if localize returns the key unchanged, the bare code is
	 * looked up instead, and the result is shown for 5000 ms.
	 */
	public static int showError(String moduleName, String errorCode)
	{
		if ( errorCode.compareTo("BagFull") == 0 )
		{
			GlobalServices.sceneManager.overlay.showMessageBox(null, "当前背包已满,请做以下操作", 1, 3, "", "", "");
			return 0;
		}
		String s = GlobalServices.configLoader.localize(moduleName + "_" + errorCode);
		if ( s.compareTo(moduleName + "_" + errorCode) == 0 )
			s = GlobalServices.configLoader.localize(errorCode);
		GlobalServices.sceneManager.showMessage(s, false, 5000);
		return 0;
	}

	/**
	 * fx is the clock's milliseconds modulo 1000, so a clock of 123456 appends "&fx=456", and
	 * repeated sends of the same params usually differ.
	 */
	private static String appendFx(String params)
	{
		int fx = Clock.elapsedMillis() % 1000;
		return params + "&fx=" + String.valueOf(fx);
	}

	/**
	 * Repeats the last send with the stored url and content and restarts the timeout clock;
	 * nothing happens while content is empty. The query path recomputes fx, so a resent query may
	 * differ from the first.
	 */
	private int resend()
	{
		if ( content.length() > 0 )
		{
			startTime = Clock.elapsedMillis();
			if ( opName.length() == 0 )
			{
				GlobalServices.gameApi.enqueuePacket(this);
			}
			else if ( usePost )
			{
				GlobalServices.gameApi.loadAsync(url, content);
				new StringBuilder("RePost [URL:]").append(url).append(" Content:").append(content);
			}
			else
			{
				GlobalServices.gameApi.request(url, UrlCodec.encodeUrl(appendFx(content)));
				new StringBuilder("ReSend [URL:]").append(url).append("?").append(content);
			}
		}
		return 0;
	}

	/**
	 * Error hook: subclasses show the code and restore their scene, while the base version does
	 * nothing.
	 */
	public int onResponse(String errorCode)
	{
		return 0;
	}

	/**
	 * An empty template sends nothing and leaves the fields as they were. Otherwise "{api}" is
	 * replaced by opName, so template "a/{api}" with opName "Op" gives "a/Op", and params are kept
	 * in content for resend.
	 */
	public final int sendRequest(String urlTemplate, String opName, String params, int retry)
	{
		if ( urlTemplate.length() != 0 )
		{
			this.retryCount = retry;
			this.opName = opName;
			url = Util.replaceAll(urlTemplate, "{api}", this.opName);
			content = params;
			usePost = false;
			// Only the query branch uses this; the stored content keeps the params without fx.
			String query = appendFx(params);
			if ( this.opName.length() == 0 )
			{
				GlobalServices.gameApi.enqueuePacket(this);
				new StringBuilder("reaquesturl [URL:]").append(url);
			}
			else if ( usePost )
			{
				GlobalServices.gameApi.loadAsync(url, content);
				new StringBuilder("Post [URL:]").append(url).append(" Content:").append(content);
			}
			else
			{
				GlobalServices.gameApi.request(url, UrlCodec.encodeUrl(query));
				new StringBuilder("Send [URL:]").append(url).append("?").append(query);
			}
		}
		return 0;
	}

	/**
	 * Hook that applies a parsed reply; the base version does nothing and returns true.
	 */
	public boolean process()
	{
		return true;
	}

	/**
	 * Returns false only when a timed-out request gives up, either through the scene-2 fallback at
	 * retryCount 0 or through onTimeout at -1; otherwise it returns true. With retryCount 2, two
	 * timeouts each resend and count down, and the third, at 0, shows the timeout message and
	 * switches to scene 2, the scene type LoginRequest expects.
	 */
	public final boolean checkTimeout(int currentTime)
	{
		boolean result = false;
		// All three must hold: no matching reply yet, a recorded send time, and more than
		// timeoutMs elapsed since it.
		if ( !received && startTime > 0 && currentTime > startTime + timeoutMs )
			if ( retryCount == 0 )
			{
				new StringBuilder("TimeOut: ").append(url).append("?").append(content);
				GlobalServices.sceneManager.showMessage("与服务器连接超时", false, 2000);
				GlobalServices.sceneManager.changeScene(2, false);
				GameScene.applyScreenFade(false, true, 0.5F);
				return result;
			}
			else if ( retryCount == -1 )
			{
				onTimeout();
				return result;
			}
			else
			{
				resend();
				// resend has already reset startTime, so the next check waits a full timeoutMs
				// again.
				--retryCount;
			}
		return true;
	}

	public int onTimeout()
	{
		return 0;
	}

	/**
	 * Keeps the raw text and replaces packet with the parsed value cast to a JSON object.
	 */
	public final int parsePacket(String rawData)
	{
		this.rawData = rawData;
		packet = ((JsonObject)Util.castTo(JsonObject.class, JsonParser.parse(rawData)));
		return 0;
	}

	/**
	 * Rejects a reply whose Seq is missing or 0. With skipOpCheck, any other Seq is accepted
	 * without touching token or received. Otherwise the reply's Op must equal opName, a non-empty
	 * Token is stored URL-safe-encoded in gameApi.token, and received is set so that timeouts
	 * stop.
	 */
	public final boolean handleReply(String content, boolean skipOpCheck)
	{
		boolean result = false;
		parsePacket(content);
		seq = packet.getInt("Seq", 0);
		if ( seq != 0 )
			if ( skipOpCheck )
				result = true;
			else if ( packet.getString("Op", "").compareTo(opName) != 0 )
			{
				new StringBuilder("!!!!!!!!!!!!!!ERROR Recv pkt -- Op !=").append(opName);
			}
			else
			{
				token = packet.getString("Token", "");
				if ( token.length() > 0 )
					GlobalServices.gameApi.token = UrlCodec.encodeUrlSafe(token);
				received = true;
				result = true;
			}
		return result;
	}

	/**
	 * Each "Msg" entry is a "key:value" string split on ":", and the key selects an update to the
	 * shared active state. The matching scene refreshes at once when it is current (6 city, 11
	 * rob, 13 arena, 14 guild), and a flag is often stored for later. "TaskFinish", "NewAct",
	 * "ActFinish" and unknown keys are ignored. Afterwards, any "Marquee" array replaces the
	 * marquee messages of type 1 or lower.
	 */
	public final int handlePushMessages()
	{
		JsonArray pushMessages = ((JsonArray)Util.castTo(JsonArray.class, this.packet.get("Msg")));
		if ( pushMessages != null )
		{
			JsonIterator jsoniterator = pushMessages.items.iterator();
			while ( jsoniterator.hasNext() )
			{
				JsonValue element = jsoniterator.next();
				String[] keyValue = Util.split(element.asString(), ":");
				String key = keyValue[0];
				if ( key.compareTo("LoginMailNew") == 0 )
				{
					GlobalServices.configLoader.comboCount = 0;
					GlobalServices.configLoader.noticeMailState = 0;
					GlobalServices.configLoader.activeState.setInt("NewMail", 1);
				}
				else if ( key.compareTo("LoginMail") == 0 )
				{
					// A positive count is stored in hpCounter and the current clock in turnCount;
					// any other value changes nothing here.
					if ( Util.parseIntSafe(keyValue[1].trim()) > 0 )
					{
						GlobalServices.configLoader.hpCounter = Util.parseIntSafe(keyValue[1].trim());
						GlobalServices.configLoader.turnCount = Clock.elapsedMillis();
					}
				}
				else if ( key.compareTo("Mail") == 0 )
				{
					if ( Util.parseIntSafe(keyValue[1].trim()) > 0 )
					{
						GlobalServices.configLoader.hpCounter = Util.parseIntSafe(keyValue[1].trim());
						GlobalServices.configLoader.turnCount = Clock.elapsedMillis();
					}
					else
					{
						// A non-positive Mail count clears comboCount and, in the city scene,
						// resets badge 10012; in any other scene it sets NewMail instead.
						GlobalServices.configLoader.comboCount = 0;
						if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
						{
							CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
							cityScene.setBadgeText(10012, "");
						}
						else
						{
							GlobalServices.configLoader.activeState.setInt("NewMail", 1);
						}
					}
				}
				else if ( key.compareTo("NoticeMail") == 0 )
				{
					GlobalServices.configLoader.activeState.setInt("NoticeMail", 1);
					GlobalServices.configLoader.noticeMailState = 0;
					if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
					{
						CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
						cityScene.setBadgeText(10012, "");
					}
					else
					{
						GlobalServices.configLoader.activeState.setInt("NewMail", 1);
					}
				}
				else if ( key.compareTo("TaskFinish") != 0 )
				{
					if ( key.compareTo("Raiders") == 0 )
					{
						GlobalServices.configLoader.activeState.setInt("NewRobReport", 1);
						if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
						{
							CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
							cityScene.refreshRaidBadge();
						}
						else if ( GlobalServices.sceneManager.currentScene.sceneType == 11 )
						{
							RobMainLayer robMainLayer = ((RobMainLayer)Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene));
							robMainLayer.redPoint.stopAllTweens();
						}
						// With a value, consumeItem is called with type 4 and that amount; in the
						// rob scene, the screen also fades and the scene shows its result.
						if ( Util.arrayLength(keyValue) > 1 )
						{
							GlobalServices.configLoader.consumeItem(4, Util.parseIntSafe(keyValue[1].trim()), 1);
							if ( GlobalServices.sceneManager.currentScene.sceneType == 11 )
							{
								GameScene.applyScreenFade(true, true, 0.5F);
								RobMainLayer robMainLayer = ((RobMainLayer)Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene));
								robMainLayer.onRobResult(true);
							}
						}
					}
					else if ( key.compareTo("NewAct") != 0 && key.compareTo("ActFinish") != 0 )
					{
						if ( key.compareTo("Pvp") == 0 )
						{
							if ( Util.arrayLength(keyValue) > 1 )
							{
								// The rank is stored even outside the arena; only the arena scene
								// refreshes at once, through refreshPvp.
								GlobalServices.configLoader.activeState.setInt("PvpRank", Util.parseIntSafe(keyValue[1].trim()));
								if ( GlobalServices.sceneManager.currentScene.sceneType == 13 )
								{
									GameScene.applyScreenFade(true, true, 0.5F);
									GlobalServices.gameApi.refreshPvp();
								}
							}
						}
						else if ( key.compareTo("WorldBoss") == 0 )
						{
							// The raw text after the colon is kept; the activity form refreshes
							// only when it is open on page 1.
							GlobalServices.configLoader.activeState.putString("WorldBossDeadInfo", keyValue[1]);
							SceneSwitcherAccess.getInstance();
							ActivityForm activityForm = ((ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form")));
							if ( activityForm != null && activityForm.selectedPage == 1 )
								activityForm.refreshReliveState();
						}
						else if ( key.compareTo("Liveness") == 0 )
						{
							GlobalServices.configLoader.activeState.setInt("LivenessChange", 1);
						}
						else if ( key.compareTo("Recharge") == 0 )
						{
							// After the prefix is removed, the comma fields are: 0, an amount
							// passed to paymentSuccess divided by 10; 1, the gold added; 2, a
							// first-recharge flag; 3 onward, reward strings.
							// "Recharge:60,600,1,r1,r2" adds 600 gold and reports 6, and because
							// field 2 is "1" it also grants r1 and r2 and lists them as "r1,r2".
							String str = Util.replaceAll(element.asString(), "Recharge:", "");
							GlobalServices.configLoader.rechargeInfo = Util.split(str, ",");
							PlayerProperty playerProperty = GlobalServices.configLoader.activeState;
							GlobalServices.userCallback.prefix = "Recharge";
							playerProperty.putValue("Gold", playerProperty.getValue("Gold") + Util.parseIntSafe(GlobalServices.configLoader.rechargeInfo[1].trim()));
							DCVirtualCurrency.paymentSuccess("", "", Util.parseIntSafe(GlobalServices.configLoader.rechargeInfo[0].trim()) / 10, "CP", "");
							if ( GlobalServices.configLoader.rechargeInfo[2].compareTo("1") == 0 )
							{
								SceneSwitcherAccess.getInstance();
								FirstRechargeForm firstRechargeForm = ((FirstRechargeForm)Util.castTo(FirstRechargeForm.class, SceneSwitcher.findActive("first_recharge_form")));
								if ( firstRechargeForm != null )
									SceneSwitcherAccess.getInstance().releasePage("first_recharge_form");
								String tips = "";
								Boolean isFirst = true;
								int i = 3;
								while ( i < Util.arrayLength(GlobalServices.configLoader.rechargeInfo) )
								{
									if (  isFirst.booleanValue() )
									{
										tips = GlobalServices.configLoader.rechargeInfo[i];
										isFirst = false;
									}
									else
									{
										tips = tips + "," + GlobalServices.configLoader.rechargeInfo[i];
									}
									LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.configLoader.rechargeInfo[i], true);
									// Parsed type 7 is skipped, type 8 adds the amount to the
									// active-state key named in text, and every other type goes to
									// grantReward.
									if ( item.top != 7 )
										if ( item.top == 8 )
											GlobalServices.configLoader.activeState.setInt(item.text, item.right + GlobalServices.configLoader.activeState.getInt(item.text));
										else
											GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
									++i;
								}
								GlobalServices.configLoader.firstRechargeDone = true;
								if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
								{
									CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
									cityScene.hideNode(10010);
								}
								GlobalServices.sceneManager.overlay.showItemList(tips, GlobalServices.configLoader.localize("Recharge_First_Tip"), true);
							}
							// The property list is requested again after every recharge, whether
							// or not it is the first.
							GlobalServices.gameApi.sendRaw(GlobalServices.gameApi.propertyNames);
							if ( Util.parseIntSafe(GlobalServices.configLoader.rechargeInfo[1].trim()) > 0 )
							{
								String tips = Util.replaceAll(GlobalServices.configLoader.localize("Recharge_Result_0"), "{VAL}", GlobalServices.configLoader.rechargeInfo[1]);
								GlobalServices.sceneManager.showMessage(tips, false, 2000);
							}
							// When field 0 matches config.cursor, the month-card times are
							// requested as well.
							if ( GlobalServices.configLoader.rechargeInfo[0].compareTo(String.valueOf(GlobalServices.configLoader.config.cursor)) == 0 )
								GlobalServices.gameApi.sendRaw("MonthCardExpireTime,LastGetMonthCardTime");
							if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
							{
								CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
								cityScene.refreshActivityBadge();
							}
						}
						else if ( key.compareTo("GuildInvite") == 0 )
						{
							GlobalServices.configLoader.activeState.setInt("GuildInvite", 1);
							if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
							{
								CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
								cityScene.setBadgeText(10002, GlobalServices.configLoader.localize("Msg_GuildInvite"));
							}
						}
						else if ( key.compareTo("GuildPlayerLog") == 0 )
						{
							GlobalServices.configLoader.activeState.setInt("GuildPlayerLog", 1);
							if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
							{
								CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
								cityScene.setBadgeText(10002, GlobalServices.configLoader.localize("Msg_GuildPlayerLog"));
							}
						}
						else if ( key.compareTo("GuildAgree") == 0 )
						{
							GlobalServices.configLoader.activeState.setInt("GuildAgreeNum", 1);
							if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
							{
								CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
								cityScene.setBadgeText(10002, GlobalServices.configLoader.localize("Msg_GuildAgree"));
							}
						}
						else if ( key.compareTo("GuildEp") == 0 )
						{
							GlobalServices.configLoader.activeState.setInt("GuildEp", 1);
							if ( GlobalServices.sceneManager.currentScene.sceneType == 6 )
							{
								CityScene cityScene = ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene));
								cityScene.setBadgeText(10002, GlobalServices.configLoader.localize("Msg_GuildEp"));
							}
						}
						else if ( key.compareTo("GuildKicking") == 0 )
						{
							// A kick naming gameApi.channelId leaves the guild scene for the city
							// and clears GuildId; any other id is removed from the open guild
							// scene's member map.
							if ( GlobalServices.gameApi.channelId == Util.parseIntSafe(keyValue[1].trim()) )
							{
								if ( GlobalServices.sceneManager.currentScene.sceneType == 14 )
									GlobalServices.sceneManager.changeScene(6, false);
								GlobalServices.configLoader.activeState.setInt("GuildId", 0);
								GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Msg_GuildKicking"), false, 2000);
							}
							else if ( GlobalServices.sceneManager.currentScene.sceneType == 14 )
							{
								GuildLayer guildLayer = ((GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene));
								int playerId = Util.parseIntSafe(keyValue[1].trim());
								IntMapValue intMapValue = guildLayer.memberMap.get(playerId);
								if ( intMapValue != null )
								{
									guildLayer.memberMap.remove(playerId);
									intMapValue.bringToFront();
								}
							}
						}
						else if ( key.compareTo("GuildPlayerArgee") == 0 )
						{
							SceneSwitcherAccess.getInstance();
							// An approval closes any open guild form and stores the value as the
							// new GuildId.
							GuildForm guildForm = ((GuildForm)Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form")));
							if ( guildForm != null )
								SceneSwitcherAccess.getInstance().releasePage("guild_form");
							GlobalServices.configLoader.activeState.setInt("GuildId", Util.parseIntSafe(keyValue[1].trim()));
							GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Msg_GuildPlayerArgee"), false, 2000);
						}
						else if ( key.compareTo("GuildJoin") == 0 )
						{
							if ( GlobalServices.sceneManager.currentScene.sceneType == 14 )
							{
								GuildLayer guildLayer = ((GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene));
								guildLayer.showMemberInfo(keyValue[1]);
							}
						}
						else if ( key.compareTo("GuildAppoint") == 0 )
						{
							if ( GlobalServices.sceneManager.currentScene.sceneType == 14 )
							{
								GuildLayer guildLayer = ((GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene));
								guildLayer.updateMemberClass(keyValue[1]);
							}
						}
					}
				}
			}
		}
		JsonArray marquee = ((JsonArray)Util.castTo(JsonArray.class, packet.get("Marquee")));
		if ( marquee != null )
		{
			// Any "Marquee" array, even an empty one, resets roundIndex to 1 and drops every
			// stored message of type 1 or lower, while higher types stay.
			GlobalServices.configLoader.roundIndex = 1;
			MarqueeIterator curNode = GlobalServices.configLoader.marquees.iterator();
			while ( curNode.hasNext() )
			{
				MarqueeMessage curData = curNode.next();
				if ( curData.type <= 1 )
					GlobalServices.configLoader.marquees.remove(curData);
			}
			JsonIterator jsoniterator = marquee.items.iterator();
			while ( jsoniterator.hasNext() )
			{
				JsonArray marqueeMsg = ((JsonArray)Util.castTo(JsonArray.class, jsoniterator.next()));
				MarqueeMessage message = new MarqueeMessage();
				// Each entry is a five-item array: id, begin time, end time, type and text.
				message.id = marqueeMsg.items.get(0).asInt();
				message.beginTime = marqueeMsg.items.get(1).asInt();
				message.endTime = marqueeMsg.items.get(2).asInt();
				message.type = marqueeMsg.items.get(3).asInt();
				message.text = marqueeMsg.items.get(4).asString();
				message.receiveTime = Clock.elapsedMillis();
				// The type dominates the sort key while ids stay below 10000000; for example, type
				// 2 with id 35 gives 20000035.
				message.sortKey = message.type * 10000000 + message.id;
				// link the new message in directly after the list's head node
				MarqueeList marqueeList = GlobalServices.configLoader.marquees;
				ListNode node = new ListNode();
				ListNode prev = marqueeList.head;
				ListNode next = marqueeList.head.next;
				node.prev = prev;
				node.next = next;
				node.prev.next = node;
				node.next.prev = node;
				node.value = message;
				GlobalServices.configLoader.marquees.sort();
			}
		}
		return 0;
	}
}
