/*
 * Records a guild donation. process charges the player, sets IsDevote and calls devote(true),
 * which adds the reward to the guild data and refreshes the main and donation panels. onResponse
 * shows the error and calls devote(false), which only clears the screen fade. devoteIndex selects
 * the takePartIds row that both steps read, so it must be set before the response arrives.
 */
package com.jalmeno.zqzr.ui;

final class GuildDevoteAction extends ServerRequest
{
	int devoteCount = 0;
	/**
	 * Row index into takePartIds. In that row, top is the coin cost, right is the gold cost and
	 * bottom is the experience and contribution gained.
	 */
	int devoteIndex = 0;

	// 捐献
	private int devote(boolean isSucceed)
	{
		// All screen work runs only when the current scene's type is 14, so it can be cast to
		// GuildLayer. Otherwise devote just returns 0, without even clearing the fade.
		if (GlobalServices.sceneManager.currentScene.sceneType == 14)
		{
			GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);

            int index = devoteIndex;
            if (isSucceed)
            {
                IntRect devoteNode  = GlobalServices.configLoader.guildConfig.takePartIds.getItem(index);
                if (devoteNode != null)
				{
					// The same bottom value goes into personal contribution, the guild's total
					// donation and, below, guild experience.
					int refExp = devoteNode.bottom;
					guildLayer.guildData.contribution += refExp;
					guildLayer.guildData.totalDonate += refExp;
					
					{
						//  ----- 计算当前等级和经验值
						int tmpRefExp = guildLayer.guildData.exp;
						tmpRefExp += devoteNode.bottom;
						guildLayer.guildData.exp = tmpRefExp;
						
						// 公会等级经验表获得升级经验值
						int nNextLevel = guildLayer.guildData.level + 1;
						int nNeedExp = GlobalServices.configLoader.guildConfig.userCount.getExp(nNextLevel);

						// A need of 0 for the next level is treated as the top level, so the bar
						// is filled and no level-up is tried.
						if (nNeedExp == 0) // 已经满级
						{
							((ProgressBar2)Util.castTo(ProgressBar2.class, guildLayer.mainLayer.findByName("guildexp_pro", -2, 0, 0)))
								.onProgress(100.0F);
						}
						else
						{
							// 达到升级条件了
							if (nNeedExp > 0 && guildLayer.guildData.exp >= nNeedExp)
							{
								// At most one level is gained per donation. For example, exp 120
								// against a need of 100 becomes exp 20 at the next level, and any
								// surplus beyond the following need stays in exp.
								guildLayer.guildData.exp -= nNeedExp;
								guildLayer.guildData.level += 1;
								// The need is re-read for the new next level so the bar and text
								// measure the right step. For example, 20 of 200 gives 10 percent.
								nNeedExp = GlobalServices.configLoader.guildConfig.userCount.getExp(guildLayer.guildData.level + 1);
							}
							
							((ProgressBar2)Util.castTo(ProgressBar2.class, guildLayer.mainLayer.findByName("guildexp_pro", -2, 0, 0)))
								.onProgress(nNeedExp == 0 ? 100.0F : guildLayer.guildData.exp * 1.0f / nNeedExp * 100.0F);
						} // （公会升级　end）

						//------------ 更新界面 展示层
						((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guild_lv", -2, 0, 0))).
							setText("" + guildLayer.guildData.level);
						((TextLabel)Util.castTo(TextLabel.class, guildLayer.mainLayer.findByName("guildexp_text", -2, 0, 0)))
							.setText(guildLayer.guildData.exp + "/" + nNeedExp);
					}

					//------------ 更新界面 捐献层
					((TextLabel)Util.castTo(TextLabel.class, guildLayer.donLayer.findByName("guilddon_lv", -2, 0, 0)))
						.setText("" + guildLayer.guildData.level);

					((TextLabel)Util.castTo(TextLabel.class, guildLayer.donLayer.findByName("guilddon_total", -2, 0, 0))).
						setText(guildLayer.guildData.totalDonate + "/" + GlobalServices.configLoader.guildConfig.userCount.getExp(guildLayer.guildData.level+1));
					
					//  更新捐献文本
					((TextLabel)Util.castTo(TextLabel.class, guildLayer.donLayer.findByName("guilddon_text", -2, 0, 0))).
						setText("今天已经捐献过一次了哦~");
					
					//  取消点击捐献
					for (int i = 0; i < 3; ++i)
					{
					    ((Button2)Util.castTo(Button2.class, guildLayer.donLayer.findByName("guilddon_btn" + i, -2, 0, 0))).
					        setEnabled(false);
					}
				}
            }

            // The fade is cleared whether the donation succeeded or failed, and even if the row
            // was missing.
            GuildLayer.applyScreenFade(false, true, 0.5F);
		}

		return 0;
	}

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/Devote", err);
		devote(false);

		return 0;
	}

	@Override
	public final boolean process()
	{
		// 扣掉游戏币
		IntRect devoteNode  = GlobalServices.configLoader.guildConfig.takePartIds.getItem(devoteIndex);
		// Coin takes precedence: gold is charged only when the row has no positive coin cost. A
		// null row charges nothing.
		if (devoteNode != null && devoteNode.top > 0)
		{
			GlobalServices.configLoader.activeState.setInt("Coin", GlobalServices.configLoader.activeState.getInt("Coin") - devoteNode.top);
		}
		else
		{
			if (devoteNode != null && devoteNode.right > 0)
			{
				GlobalServices.configLoader.activeState.setInt("Gold", GlobalServices.configLoader.activeState.getInt("Gold") - devoteNode.right);
			}
		}

		// IsDevote is set even when nothing was charged.
		GlobalServices.configLoader.activeState.setInt("IsDevote", 1);
		devote(true);
		return true;
	}
}
