/*
 * Reply handler for level-up rewards. Each reply that succeeds or fails with "NoAward" advances
 * the "LvUpAward" counter, and success grants the award from heroList at the new count. Both paths
 * then run showLevelUpGuide, which acts only while the "lvup_form" page is open. It may highlight
 * the system button for guide step "3-1" or "5-6" before calling the form's showGuide.
 */
package com.jalmeno.zqzr.ui;

final class LvUpAwardRequest extends ServerRequest
{
	private static int showLevelUpGuide()
	{
		SceneSwitcherAccess.getInstance();
		LevelUpForm levelUpForm = ((LevelUpForm)Util.castTo(LevelUpForm.class, SceneSwitcher.findActive("lvup_form")));
		if ( levelUpForm != null )
		{
			GuideScene guideScene = GlobalServices.sceneManager.topLayer;
			IntValueTreeNode encountsNode = GlobalServices.configLoader.guide.findNode(2);
			// Step "3-1" needs guide node 2 absent or at least 5, and node 3 present with a value
			// of 0 or less.
			if ( encountsNode == null || encountsNode.value >= 5 )
			{
				IntValueTreeNode sceneNode = GlobalServices.configLoader.guide.findNode(3);
				if ( sceneNode != null && sceneNode.value <= 0 )
				{
					ShopOrderInfo curGuiderData = GlobalServices.configLoader.playerGuides.get("3-1");
					// compareTo("") != 0 means the step's productCode is non-empty.
					if ( curGuiderData != null && curGuiderData.productCode.compareTo("") != 0 )
					{
						CopyMainForm form = ((CopyMainForm)Util.castTo(CopyMainForm.class, GlobalServices.sceneManager.currentScene));
						SpriteImage image = form.systemButton.normalImage;
						// Screen coordinates are divided by the scene scale, so the mask is placed
						// in unscaled units; for example, x 300 at scale 1.5 gives 200.
						guideScene.showMask(image.screenX / GameState.currentScene.scaleX, image.screenY / GameState.currentScene.scaleY, image.width, image.height);
						guideScene.showStep(curGuiderData);
					}
				}
			}
			guideScene = GlobalServices.sceneManager.topLayer;
			IntValueTreeNode sceneNode = GlobalServices.configLoader.guide.findNode(5);
			if ( sceneNode == null || sceneNode.value >= 5 )
			{
				// Node 5 is read twice, so this passes only when its value is exactly 5.
				IntValueTreeNode stageNode = GlobalServices.configLoader.guide.findNode(5);
				if ( stageNode != null && stageNode.value < 6 )
				{
					ShopOrderInfo curGuiderData = GlobalServices.configLoader.playerGuides.get("5-6");
					if ( curGuiderData != null && curGuiderData.productCode.compareTo("") != 0 )
					{
						CopyMainForm form = ((CopyMainForm)Util.castTo(CopyMainForm.class, GlobalServices.sceneManager.currentScene));
						SpriteImage image = form.systemButton.normalImage;
						guideScene.showMask(image.screenX / GameState.currentScene.scaleX, image.screenY / GameState.currentScene.scaleY, image.width, image.height);
						guideScene.showStep(curGuiderData);
					}
				}
			}
			SceneSwitcher singletonHolder = SceneSwitcherAccess.getInstance();
			singletonHolder.setLoading(false, false);
			levelUpForm.showGuide();
		}
		return 0;
	}

	@Override
	public final int onResponse(String errorCode)
	{
		if ( errorCode.compareTo("NoAward") == 0 )
			GlobalServices.configLoader.activeState.setInt("LvUpAward", GlobalServices.configLoader.activeState.getInt("LvUpAward") + 1);
		showError("Player/LvUpAward", errorCode);
		showLevelUpGuide();
		return 0;
	}

	@Override
	public final boolean process()
	{
		GlobalServices.userCallback.prefix = "Player/LvUpAward";
		// Incremented before the lookup, so a counter of 3 becomes 4 and heroList.get(4) supplies
		// the award.
		GlobalServices.configLoader.activeState.setInt("LvUpAward", GlobalServices.configLoader.activeState.getInt("LvUpAward") + 1);
		LvUpConfig lvUpConfig = GlobalServices.configLoader.heroList.get(GlobalServices.configLoader.activeState.getInt("LvUpAward"));
		GlobalServices.configLoader.applyRewards(this.packet, lvUpConfig.award, 1);
		showLevelUpGuide();
		return true;
	}
}
