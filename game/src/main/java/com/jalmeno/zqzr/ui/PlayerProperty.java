/*
 * Reacts to player property changes by name, keeping on-screen values and the hero record in step.
 * onValueChanged updates the city scene (sceneType 6), the arena scene (sceneType 13), open
 * dialogs and the equipment page for known int properties. It also reports gold gains and losses
 * through DCCoin, resets the AP and EP recovery times to 0 under the conditions below, and starts
 * the fight-value popup on combat changes. onStringChanged rebuilds the guide progress table from
 * a comma list. Unknown names change nothing, and both handlers return 0.
 */
package com.jalmeno.zqzr.ui;

import com.dataeye.DCCoin;

/**
 * 玩家属性获取实体
 */
final class PlayerProperty extends ProgressBarLayer
{
	/**
	 * 参数值改变后要执行的属性改变方法的分发
	 */
	@Override
	public final int onValueChanged(String propName, int oldVal, int newVal) {
		// cId is copied into the network client's channelId.
		if (propName.compareTo("cId") == 0) {
			GlobalServices.gameApi.channelId = newVal;
		} else if (propName.compareTo("Coin") == 0) {
			if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
				((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setResourceValue(propName, newVal);
			}

			///更改装备界面玩家游戏币的显示
			SceneSwitcherAccess.getInstance();
			// The equipment page is looked up as page "1"; its coin label is set only when both
			// the page and the label exist.
			EquipmentPanel tPopupPlayerDialog = ((EquipmentPanel) Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1")));
			if (tPopupPlayerDialog != null && propName.compareTo("Coin") == 0) {
				if (tPopupPlayerDialog.eupTotalCoinLabel != null)
					tPopupPlayerDialog.eupTotalCoinLabel.setText(String.valueOf(newVal));
			}

		}
		else if (propName.compareTo("Gold") == 0) {
			if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
				((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setResourceValue(propName, newVal);
			}

			// Gold changes are reported as a gain or loss of the difference from the old value.
			// Equal values fall into the loss branch with a loss of 0 and are not reported, and
			// nothing is reported while the user id prefix is empty.
			if (oldVal < newVal) {
				String userId = GlobalServices.userCallback.prefix;
				int gain = newVal - oldVal;
				if (userId.length() != 0 && gain != 0) {
					DCCoin.gain (userId, "Gold", gain, oldVal);
				}
				new StringBuilder("gmarket.OnCoinGain reason=").append(GlobalServices.userCallback.prefix).append("  Type=Gold  val1=")
						.append(String.valueOf(newVal - oldVal)).append("   val2=").append(String.valueOf(oldVal));
			}
			else {
				String userId = GlobalServices.userCallback.prefix;
				int loss = oldVal - newVal;
				if (userId.length() != 0 && loss != 0) {
					DCCoin.lost (userId, "Gold", loss, oldVal);
				}
				new StringBuilder("gmarket.OnCoinLost reason=").append(GlobalServices.userCallback.prefix).append("  Type=Gold  val1=")
						.append(String.valueOf(oldVal - newVal)).append("   val2=").append(String.valueOf(oldVal));
			}

			// Only a gold gain refreshes the city's activity badge.
			if (oldVal < newVal) {
			    if (GlobalServices.sceneManager != null
			    		&& GlobalServices.sceneManager.currentScene != null
			            && GlobalServices.sceneManager.currentScene.sceneType == 6) {
			        ((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).refreshActivityBadge();
			    }
			}
		}
		else if (propName.compareTo("AP") == 0) {
			if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
				((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setResourceValue(propName, newVal);
			}

			// When AP fell below config.lineCount, nextAPRecover is the seconds since
			// APRecoveryTime was stamped plus its stored value. A clock of 500 s, a stamp at 440 s
			// and a stored 30 give 90, and once that reaches lineStart the stored time is reset to
			// 0.
			if (newVal < oldVal && newVal < GlobalServices.configLoader.config.lineCount) {
				int nextAPRecover = Clock.elapsedMillis()/1000 - getTimestamp("APRecoveryTime")/1000 + getValue("APRecoveryTime");
				if (nextAPRecover >= GlobalServices.configLoader.config.lineStart)
					putValue("APRecoveryTime", 0);
			}

			SceneSwitcherAccess.getInstance();
			DialogView dlg = SceneSwitcher.findActive("playerinfo_form");
			if (dlg != null)
				((PlayerInfoForm) Util.castTo(PlayerInfoForm.class, dlg)).updateValue(propName, newVal);
		}
		else if (propName.compareTo("EP")==0) {
			// EP follows the same rule, with EPMax as the limit and lineEnd as the threshold, then
			// also reaches the player info form and the arena scene.
			if (newVal < oldVal && newVal < getValue("EPMax")) {
				int nextEPRecover = Clock.elapsedMillis()/1000 - getTimestamp("EPRecoveryTime")/1000 + getValue("EPRecoveryTime");
				if (nextEPRecover >= GlobalServices.configLoader.config.lineEnd)
					putValue("EPRecoveryTime", 0);
			}
			
			SceneSwitcherAccess.getInstance();
			DialogView dlg = SceneSwitcher.findActive("playerinfo_form");
			if (dlg != null)
				((PlayerInfoForm) Util.castTo(PlayerInfoForm.class, dlg)).updateValue(propName, newVal);
			
			if (GlobalServices.sceneManager.currentScene.sceneType == 13) ((ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene)).onValueChanged(propName, newVal);
		}
		else if (propName.compareTo("Lv") == 0) {
			if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
				((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setResourceValue(propName, newVal);
			}

			// Level and experience are copied into the hero entry named by the
			// character_heroOnlyId setting, as hero_level here and hero_exp below; an id of 0, a
			// missing data file or a missing entry skips the copy.
			int heroId = GlobalServices.configLoader.settings.getInt("character_heroOnlyId");
			if (heroId != 0 && GlobalServices.configLoader.dataFile != null) {
				PlayerProperty hero = GlobalServices.configLoader.dataFile.get(heroId);
				if (hero != null) hero.putValue("hero_level", newVal);
			}
		}
		else if (propName.compareTo("Exp") == 0) {
			if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
				((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setResourceValue(propName, newVal);
			}

			int heroId = GlobalServices.configLoader.settings.getInt("character_heroOnlyId");
			if (heroId != 0 && GlobalServices.configLoader.dataFile != null) {
				PlayerProperty hero = GlobalServices.configLoader.dataFile.get(heroId);
				if (hero != null) hero.putValue("hero_exp", newVal);
			}
		}
		else if (propName.compareTo("Combat") == 0) {
			if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
				((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setResourceValue(propName, newVal);
			}

			SceneState2 scene = GlobalServices.sceneManager.overlay;
			// The popup shows only for a real change between two nonzero values, so a value first
			// loaded from 0 is not animated.
			if (oldVal != newVal && oldVal != 0 && newVal != 0) {
				// The layer is built once and kept on the overlay; later changes reuse it after
				// stopping its running tweens.
				if (scene.fightValueLayer == null) {
					scene.fightValueLayer = new SpriteLayer().resetAndShow();

					scene.fightValueLayer.playUi(scene, "ItemTips_1.json", "layer_change_fightval", scene);
					scene.fightValueLayer.setPivotMode(2);
					scene.fightValueLayer.setRotation(3.0F);
				}
				// It starts below the screen at 1.5 times the height and slides to mid-screen with
				// a transY duration of 200.
				scene.fightValueLayer.setX(GameState.currentScene.getWidth() * 0.5F);
				scene.fightValueLayer.setY(GameState.currentScene.getHeight() * 1.5F);
				scene.fightValueLayer.stopAllTweens();
				scene.fightValueLayer.transY((int) (GameState.currentScene.getHeight() * 0.5F), 200, true);
				// The shown value starts at oldVal with newVal as target, and pendingFightValue is
				// a twenty-fifth of the gap, at least 1: 1000 to 1100 gives 4, and 1000 to 1010
				// gives 0, which is raised to 1.
				scene.oldFightVal = oldVal;
				scene.fightValueCurrent = oldVal;
				scene.fightValueTarget = newVal;
				scene.pendingFightValue = MathUtil.abs(newVal - oldVal) / 25;
				if (scene.pendingFightValue <= 0) scene.pendingFightValue = 1;

				// The sign label is set to "1" when combat fell and to "0" when it rose; the other
				// labels show the size of the change and the starting value.
				if (newVal - oldVal < 0) {
					((BitmapText) Util.castTo(BitmapText.class, scene.fightValueLayer.findByName("fightval_change_sign", -2, 0, 0))).setText("1");
				} else {
					((BitmapText) Util.castTo(BitmapText.class, scene.fightValueLayer.findByName("fightval_change_sign", -2, 0, 0))).setText("0");
				}
				((BitmapText) Util.castTo(BitmapText.class, scene.fightValueLayer.findByName("fightval_change_add", -2, 0, 0))).setText(String.valueOf(MathUtil.abs(newVal - oldVal)));
				((BitmapText) Util.castTo(BitmapText.class, scene.fightValueLayer.findByName("fightval_change_val", -2, 0, 0))).setText(String.valueOf(scene.fightValueCurrent));
				
			    if (GlobalServices.sceneManager != null
			    		&& GlobalServices.sceneManager.currentScene != null
			            && GlobalServices.sceneManager.currentScene.sceneType == 6) {
			        ((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).refreshActivityBadge();
			    }
			}
		}
		else if (propName.compareTo("Prestige") == 0) {
			// Prestige and PvpRank are passed only to the arena scene.
			if (GlobalServices.sceneManager.currentScene.sceneType == 13)((ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene)).onValueChanged(propName, newVal);
		}
		else if (propName.compareTo("PvpRank") == 0) {
			if (GlobalServices.sceneManager.currentScene.sceneType == 13)((ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene)).onValueChanged(propName, newVal);
		}
		else if (propName.compareTo("AdAwardTimes") == 0) {
			// A change in AdAwardTimes refreshes the items of the open recharge form, if there is
			// one.
			SceneSwitcherAccess.getInstance();
			DialogView dlg = SceneSwitcher.findActive("recharge_form");
			if (dlg != null)
				((RechargePanel) Util.castTo(RechargePanel.class, dlg)).refreshItems();
		}
		return 0;
	}
	/**
	 * Names the object "Property", sets count to 1 and returns it for chaining.
	 */
	public final PlayerProperty asProperty() {
		name = "Property";
		this.count = 1; return this;
	}
	/**
	 * The int value stored under name (TimedValueStore.getValue).
	 */
	public final int getInt(String name) {
		return getValue(name);
	}
	/**
	 * Stores value under name (TimedValueStore.putValue), which reports the change.
	 */
	public final int setInt(String name, int value) {
		return putValue(name, value);
	}
	/**
	 * Runs the base getLayer but always reports 0; getType below does the same.
	 */
	@Override
	public final int getLayer() {
        super.getLayer();
        return 0;
	}
	@Override
	public final int getType() {
        super.getType();
        return 0;
	}
    /**
     * 参数字符值改变后要执行的属性改变方法的分发
     */
	@Override
	public final int onStringChanged(String name, String value) {
		// A Guide string rebuilds the guide table only when it exists. The root is cleared, keys 1
		// to 100 are set to 0, and the list's entries then fill keys from 1 in order, so "3,0,5"
		// gives 3, 0 and 5 for keys 1 to 3 and 0 for the rest.
		if (name.compareTo("Guide") == 0 && GlobalServices.configLoader.guide != null) {
			GlobalServices.configLoader.guide.root = null;

			for (int i = 0; i < 100; ++i) {
				GlobalServices.configLoader.guide.put(i + 1, 0);
			}

			String[] list = Util.split(value, ",");
			for (int i = 0; i < Util.arrayLength(list); ++i) {
				GlobalServices.configLoader.guide.findNode(i + 1).value = Util.parseIntSafe(list[i].trim());
			}
		}
		return 0;
	}
}
