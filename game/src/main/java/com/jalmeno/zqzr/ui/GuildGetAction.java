/*
 * Loads the player's own guild into the guild screen. process passes the packet to loadGuild,
 * which reads the Guild array by fixed positions and turns the total experience at position 2 into
 * a level and leftover experience using the userCount table. It then moves buttons by post type,
 * fills the labels and bar, and clears the fade. onResponse passes failure with a null packet,
 * which sends the screen to step 6 instead.
 */
package com.jalmeno.zqzr.ui;

final class GuildGetAction extends ServerRequest
{
	// 加载公会
	private static int loadGuild(boolean isSucceed, JsonObject jsonPkt)
	{
		// Nothing happens unless the current scene's type is 14.
		if (GlobalServices.sceneManager.currentScene.sceneType == 14)
		{
			GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
			if (isSucceed)
			{
				JsonArray guildData = (JsonArray) Util.castTo(JsonArray.class, jsonPkt.get("Guild"));
							
				// 根据guildData更新各变量
				guildLayer.guildData.guildId = guildData.items.get(0).asInt();
				guildLayer.guildData.guildName = guildData.items.get(1).asString();
				JsonValue expItem = guildData.items.get(2);

				//  ----- 计算当前经验值
				{
					// The need for each level, starting with getExp(2), is subtracted from the
					// total until the remainder is smaller than the next need. For example, needs
					// of 100 and 200 with a total of 350 go 250, then 50, so exp is 50.
					int tmpRefExp = expItem.asInt();
					for (int i = 1; i < GlobalServices.configLoader.guildConfig.userCount.size(); ++i)
					{
						int nRefExp = GlobalServices.configLoader.guildConfig.userCount.getExp(i + 1);
						if (tmpRefExp < nRefExp)
						{
							break;
						}
						tmpRefExp -= nRefExp;
					}
					guildLayer.guildData.exp = tmpRefExp;
				}

				//  ----- 计算当前等级
				{
					// This repeats the same walk but counts steps from level 1, capped at
					// userCount.size(). With the same example the level is 3, so level and exp
					// stay consistent.
					int tmpRefExp = expItem.asInt();
					int tmpLevel = 1;
					for (int i = 1; i < GlobalServices.configLoader.guildConfig.userCount.size(); ++i)
					{
						int nRefExp = GlobalServices.configLoader.guildConfig.userCount.getExp(i + 1);
						if (tmpRefExp < nRefExp)
						{
							break;
						}
						tmpRefExp -= nRefExp;
						++tmpLevel;
						if (tmpLevel > GlobalServices.configLoader.guildConfig.userCount.size())
						{
							tmpLevel = GlobalServices.configLoader.guildConfig.userCount.size();
							break;
						}
					}
					guildLayer.guildData.level = tmpLevel;
				}

				guildLayer.guildData.notice = guildData.items.get(4).asString();
				guildLayer.guildData.fightValue = guildData.items.get(5).asInt();
				guildLayer.guildData.rank = guildData.items.get(6).asInt();
				guildLayer.guildData.totalDonate = guildData.items.get(7).asInt();
				guildLayer.guildData.memberCount = guildData.items.get(8).asInt();
				guildLayer.guildData.memberMax = guildData.items.get(9).asInt();

				// 根据公会公告类型控制按钮的显示
				int noticetype = guildData.items.get(10).asInt();
				TextLabel kTempText   = (TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_notice", -2, 0, 0)); 
				kTempText.tagName = "10029";
				
				// The width of btn_setting's normal image is how far the record, rank and dissolve
				// buttons move.
				float fOffsetX = ((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_setting", -2, 0, 0))).normalImage.width;
				// For types 1 to 3, when the previous type was 4, btn_setting is set up and the
				// three buttons move right by that width. Types 2 and 3 also blank the dissolve
				// button's text and set its tag.
				if (noticetype == 1)
				{
					kTempText.stopAllTweens();
					if (guildLayer.guildData.postType == 4)
					{
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_setting", -2, 0, 0))).setup();
						//修改按钮位置
						Button2 kBtnRecord = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_record", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_record", -2, 0, 0))).setX(kBtnRecord.x + fOffsetX);
						// Each button's current x is read first, so the move is relative to where
						// it already sits.
						Button2 kBtnRank = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_rank", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_rank", -2, 0, 0))).setX(kBtnRank.x + fOffsetX);
						Button2 kBtnDissolve = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).setX(kBtnDissolve.x + fOffsetX);
					}
					
				}
				else if (noticetype == 2)
				{
					kTempText.stopAllTweens();
					((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).setText("");
					((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).tagName = "10012";
					
					
					if (guildLayer.guildData.postType == 4)
					{
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_setting", -2, 0, 0))).setup();
						//修改按钮位置
						Button2 kBtnRecord = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_record", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_record", -2, 0, 0))).setX(kBtnRecord.x + fOffsetX);
						Button2 kBtnRank = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_rank", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_rank", -2, 0, 0))).setX(kBtnRank.x + fOffsetX);
						Button2 kBtnDissolve = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).setX(kBtnDissolve.x + fOffsetX);
					}
				}
				else if  (noticetype == 3)
				{
					kTempText.stopAllTweens();
					((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).setText("");
					((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).tagName = "10012";
					
					
					if (guildLayer.guildData.postType == 4)
					{
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_setting", -2, 0, 0))).setup();
						//修改按钮位置
						Button2 kBtnRecord = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_record", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_record", -2, 0, 0))).setX(kBtnRecord.x + fOffsetX);
						Button2 kBtnRank = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_rank", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_rank", -2, 0, 0))).setX(kBtnRank.x + fOffsetX);
						Button2 kBtnDissolve = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).setX(kBtnDissolve.x + fOffsetX);
					}
					
				}
				else if (noticetype == 4)
				{
					// Type 4 unloads the notice label instead of stopping its tweens. Any type
					// outside 1 to 4 changes no buttons.
					kTempText.unload();
					((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).setText("");
					((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).tagName = "10012";
					
					
					// Switching to type 4 from another type does the reverse: btn_setting is
					// disabled and the three buttons move left by the same width.
					if (guildLayer.guildData.postType != 4)
					{
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_setting", -2, 0, 0))).setEnabled(false);
						//修改按钮位置
						Button2 kBtnRecord = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_record", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_record", -2, 0, 0))).setX(kBtnRecord.x - fOffsetX);
						Button2 kBtnRank = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_rank", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_rank", -2, 0, 0))).setX(kBtnRank.x - fOffsetX);
						Button2 kBtnDissolve = (Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0));
						((Button2)Util.castTo(Button2.class, guildLayer.mainLayer.findByName("btn_dissolve", -2, 0, 0))).setX(kBtnDissolve.x - fOffsetX);
					}
					
				}

				// Stored only after the comparisons above, which depended on the old value.
				guildLayer.guildData.postType = noticetype;
				guildLayer.guildData.fund = guildData.items.get(11).asInt();
				guildLayer.guildData.contribution = guildData.items.get(12).asInt();

				((TextLabel)Util.castTo(TextLabel.class, guildLayer.uiLayer.findByName("guildname", -2, 0, 0)))
					.setText(guildLayer.guildData.guildName);
				((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_id", -2, 0, 0)))
					.setText("" + guildLayer.guildData.guildId);
				((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_fightval", -2, 0, 0)))
					.setText("" + guildLayer.guildData.fightValue);
				((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_con", -2, 0, 0)))
					.setText("" + guildLayer.guildData.totalDonate);
				((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_rank", -2, 0, 0)))
					.setText("" + guildLayer.guildData.rank);
				((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_num", -2, 0, 0)))
					.setText("" + guildLayer.guildData.memberCount + "/" + guildLayer.guildData.memberMax);
				((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_post", -2, 0, 0)))
					.setText("" + GuildLayer.postTitle(guildLayer.guildData.postType));
				((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_lv", -2, 0, 0)))
					.setText("" + guildLayer.guildData.level);

				//   公会公告
				if (guildLayer.guildData.notice.compareTo("") == 0)
				{
					((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_notice", -2, 0, 0)))
						.setText("");
				}
				else
				{
					((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_notice", -2, 0, 0)))
						.setText(guildLayer.guildData.notice);
				}

				{
					int nNextLevel = guildLayer.guildData.level + 1;
					int nNeedExp = GlobalServices.configLoader.guildConfig.userCount.getExp(nNextLevel);

					// A need of 0 (no next level), or exp already at the need, shows a full bar.
					// Otherwise the bar shows exp as a percent of need; for example, 50 of 200
					// gives 25. The text still prints exp/need, such as "50/0".
					if (nNeedExp == 0 || guildLayer.guildData.exp >= nNeedExp)
					{
						((ProgressBar2)Util.castTo(ProgressBar2.class, guildLayer.mainLayer.findByName("guildexp_pro", -2, 0, 0)))
							.onProgress(100.0F);
					}
					else
					{
						((ProgressBar2)Util.castTo(ProgressBar2.class, guildLayer.mainLayer.findByName("guildexp_pro", -2, 0, 0)))
							.onProgress(guildLayer.guildData.exp * 1.0f / nNeedExp 
							* 100.0F);
					}

					((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guildexp_text", -2, 0, 0)))
						.setText(guildLayer.guildData.exp + "/" + nNeedExp);
				}

				// The success path returns here. Only failure reaches step 6, and it leaves the
				// fade as it is.
				GuildLayer.applyScreenFade(false, true, 0.5F);
				return 0;
			}

			guildLayer.setStep(6);
		}
		return 0;
	}

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/Get", err);
		loadGuild(false, null);
		return 0;
	}

	@Override
	public final boolean process()
	{
		loadGuild(true, packet);
		return true;
	}
}
