/*
 * Claims a level award box. process applies the reply's rewards with the box's sheet key, sets the
 * box's channels flag to 1 and then updates selection_level_form if it is open. That update marks
 * the box, replays its open animation and lists the rewards. onResponse shows the error and only
 * refreshes tweens and loading.
 */
package com.jalmeno.zqzr.ui;

final class InstanceGetAward extends ServerRequest {
    int copyId = 0;
    /**
     * boxIndex is 1-based for the form's arrays and for channels (2 means slot 1), but it is used
     * unchanged as the timer key.
     */
    int boxIndex = 0;

    private int getAward(boolean flag, String s)
    {
        SceneSwitcherAccess.getInstance();
        DialogView dialogview = SceneSwitcher.findActive("selection_level_form");
        if(dialogview != null)
        {
            LevelSelectForm levelselectform = (LevelSelectForm)Util.castTo(LevelSelectForm.class, dialogview);
            int i = copyId;
            int j = boxIndex;
            if(flag)
            {
                levelselectform.setAwardBoxState(j - 1, true);
                int k = j - 1;
                // The open animation is built only when that box's star image is loaded and
                // visible, and any earlier effect in the slot is released first.
                if(levelselectform.starImg[k].isLoadedAndVisible())
                {
                    if(levelselectform.awardBoxEffects[k] != null)
                    {
                        levelselectform.awardBoxEffects[k].release();
                        levelselectform.awardBoxEffects[k] = null;
                    }
                    AnimationSprite animationsprite = new AnimationSprite().prepare();
                    // The placement subtracts half of the open image's width and height from its x
                    // and y.
                    animationsprite.initFromObject(levelselectform.awardBoxOpen[k].parent, (int)(levelselectform.awardBoxOpen[k].x - levelselectform.awardBoxOpen[k].width / 2.0F), (int)(levelselectform.awardBoxOpen[k].y - levelselectform.awardBoxOpen[k].height / 2.0F), levelselectform.sceneAnim, "baoxiang_zt2", "").finishBoneIndex = 0;
                    animationsprite.play("action", true);
                    animationsprite.drawOrder = 1;
                }
                String s1 = Util.replaceAll("", "{num}", String.valueOf(GlobalServices.configLoader.battleState2.metrics.get(i).timer.get(j).index));
                GlobalServices.sceneManager.overlay.showItemList(s, s1, true);
            }
            // Tweens are updated and loading is cleared on both paths, but only while
            // selection_level_form is open.
            GlobalServices.sceneManager.topLayer.updateTweens();
            SceneSwitcherAccess.getInstance().setLoading(false, false);
        }
        return 0;
    }

    @Override
    public final int onResponse(String s)
    {
        showError("Instance/GetAward", s);
        getAward(false, "");
        return 0;
    }

    @Override
    public final boolean process()
    {
        // The sheet key is fetched with the raw boxIndex, while channels below uses boxIndex - 1.
        SheetKey sheetkey = GlobalServices.configLoader.battleState2.metrics.get(copyId).timer.get(boxIndex);
        GlobalServices.userCallback.prefix = "Instance/GetAward";
        String s = GlobalServices.configLoader.applyRewards(packet, sheetkey.key, 1);
        GlobalServices.configLoader.levelTree.get(copyId).channels[boxIndex - 1] = 1;
        getAward(true, s);
        return false;
    }

}
