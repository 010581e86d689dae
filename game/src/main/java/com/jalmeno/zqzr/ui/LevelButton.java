/*
 * Builds a stage button: a MenuItem with a sheet background, marked either by a hero head image
 * when the stage record has an icon or by the level number drawn as digit sprites, with a star
 * BitmapText under it. The stage record is found from levelScale and the numeric level text. The
 * outer layer is sized to cover the button plus the scaled star row. onRelease releases the badge,
 * the button and the star group.
 */
package com.jalmeno.zqzr.ui;

final class LevelButton extends PopupLayer {
  MenuItem levelBtn = new MenuItem().self();
  int levelNum = 0;
  /**
   * Holds levelScale as given to setup; the same value is the button's index and the outer key of
   * the stage lookup.
   */
  int starCount = 0;
  SpriteSheet2 levelData = null;
  BitmapText starsGroup = new BitmapText().setup();
  SpriteImage badgeImg = null;

  public final LevelButton setup(DisplayObject owner,DisplayObject parent,SpriteSheet2 sheetName,String spriteName,String levelText,int levelScale)
  {
     super.updateTweens();
     this.levelNum = Util.parseIntSafe(levelText.trim());
     this.starCount = levelScale;
     this.levelData = sheetName;
     this.onTouchAt(owner, 0, 0);
     this.levelBtn.onTouchAt(this, 0, 30);
     this.levelBtn.setParent(this);
     this.levelBtn.sprite = sheetName;
     this.levelBtn.label = spriteName;
     this.levelBtn.state2 = 1;
     this.levelBtn.index = levelScale;
     this.levelBtn.children = new DisplayList();
     this.levelBtn.background = new SpriteImage().updateTweens();
     this.levelBtn.background.createFromSheet(this.levelBtn, 0, 0, this.levelBtn.sprite, this.levelBtn.label, 0);
     this.levelBtn.background.setPercentX(50.0F);
     this.levelBtn.background.setPercentY(50.0F);
     this.levelBtn.setPositionInt(((int)(this.levelBtn.background.width)),((int)(this.levelBtn.background.height)));
     this.levelBtn.setTouchEnabled(true);
     this.levelBtn.overlay = new PopupLayer().updateTweens();
     this.levelBtn.overlay.onTouchAt(this.levelBtn, 0, 0);
     int w = 0;
     // The stage key is index × 100 plus the level number, so levelScale 3 and level text "7" read
     // metrics entry 3, counter 307.
     StageDetail stageInfo = GlobalServices.configLoader.battleState2.metrics.get(this.levelBtn.index).counter.get(this.levelBtn.index * 100 + Util.parseIntSafe(levelText.trim()));
     if ((stageInfo.icon > 0)) {
        this.levelBtn.highlight = new SpriteImage().updateTweens();
        this.levelBtn.highlight.createFromImage(this.levelBtn, ((int)((this.levelBtn.background.width / 2.0F))),((int)((this.levelBtn.background.height / 2.0F)))
           , FeatureGate.heroHeadPath(stageInfo.icon));
     } else {
        // level number drawn digit by digit from the "copy_num" frames
        SpriteImage num = null;
        int i = 0;
        while ((i < levelText.length())) {
           num = new SpriteImage().updateTweens();
           // Subtracting 48, the character code of '0', turns each digit into its frame, so "12"
           // uses frames 1 and 2. Digits are stepped 3 px closer than their width.
           num.createFromSheet(this.levelBtn.overlay, 0, 0, this.levelBtn.sprite, "copy_num", levelText.charAt(i) - 48);
           num.setX((i * (num.width - 3.0F)));
           num.pivotMode = 9;
           num.setPercentY(45.0F);
           this.levelBtn.children.add(num);
           i++;
        }
        // The overlay is the full digit width times the digit count, e.g. two 20-px digits give 40
        // by the digit height, and is then centred in the button.
        w = ((int)((num.width * levelText.length())));
        this.levelBtn.overlay.setPositionInt(w,((int)(num.height)));
        this.levelBtn.overlay.setPivotMode(1);
        this.levelBtn.overlay.setPercentX(50.0F);
        this.levelBtn.overlay.setPercentY(50.0F);
     }
     this.levelBtn.tagName = "levelbtn_" + levelText;
     this.levelBtn.setTouchEnabled(true);
     this.levelBtn.setRootObject(parent);
     this.levelBtn.setPivotMode(2);
     this.starsGroup.init(this, "GUI/double_star.png", 62, 59, "0", "111", false);
     this.starsGroup.setPercentX(50.0F);
     this.starsGroup.setY(this.levelBtn.getHeight() + 30.0F);
     this.starsGroup.pivotMode = 3;
     float scale;
     // Star row scale follows the resolution level: 0 gives 0.25 and 1 gives 0.5. Any other level
     // leaves the row unscaled and adds no height.
     if ((GameState.currentScene.resLevel == 0)) {
        this.starsGroup.setScale(0.25F, 0.25F);
        scale = 0.25F;
     } else if ((GameState.currentScene.resLevel == 1)) {
        this.starsGroup.setScale(0.5F, 0.5F);
        scale = 0.5F;
     } else {
        scale = 0.0F;
     }
     // Height is scale × 90 plus the button height, e.g. 45 extra at scale 0.5.
     this.setPositionInt(((int)(this.levelBtn.getWidth())),((int)((scale * 90.0F + this.levelBtn.getHeight()))));
     return this;
  }

  @Override
  public final void onRelease()
  {
     if ((this.badgeImg != null)) {
        this.badgeImg.release();
        this.badgeImg = null;
     }
     if ((this.levelBtn != null)) {
        this.levelBtn.release();
        this.levelBtn = null;
     }
     if ((this.starsGroup != null)) {
        this.starsGroup.release();
        this.starsGroup = null;
     }
  }
}
