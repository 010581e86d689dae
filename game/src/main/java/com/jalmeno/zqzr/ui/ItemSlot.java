/*
 * Builds an item tile for heroes, equipment, fragments, items, treasures or currencies. setup (or
 * setupCurrency) picks a config record from kind and id, then creates a quality background, an
 * icon, and optional fragment marker, count label, star row, exp badge and level or enhance badges
 * as children. Layout waits for textures: setup clears loaded when the icon or background is not
 * ready, onPostUpdate polls the children's loaded flags on later updates, and onFocusLost then
 * scales and places everything against width2 × height2 and enables touch. Touching a clickable
 * tile opens the item info overlay, and onRelease releases the children listed in it.
 */
package com.jalmeno.zqzr.ui;

class ItemSlot extends PopupLayer {
  boolean clickable = false;
  /**
   * Chooses the config table setup reads: 0 characterMap, 1 equipmentConfigs, 2
   * equipmentFragmentConfigs, 3 timerWheel, 4 gameRules, 5 giftTree, 6 heroFragmentConfigs.
   */
  int kind = 0;
  /**
   * When true for kinds 0, 1 and 3, the id passed to setup is a key of a per-instance record
   * (dataFile, audioPlayer or effectManager), and the template id is read from that record first;
   * kinds 2, 4, 5 and 6 ignore it.
   */
  boolean resolved = false;
  /**
   * Template id after resolution; this, not configId, is what onChildDetach sends to the item info
   * overlay.
   */
  int itemId = 0;
  boolean showTsLv = false;
  /**
   * Frame index into the "eqlvbg" sheet used by showLevelText; for resolved kinds 1 and 3 it is
   * the quality star count minus 2, floored at 0.
   */
  int starOffset = 0;
  int starCount = 0;
  /**
   * Target tile size; onFocusLost scales the background to exactly this size and fits the icon
   * inside it less margin.
   */
  int width2 = 0;
  int height2 = 0;
  DisplayObject owner = null;
  /**
   * The id exactly as passed to setup, so for resolved kinds 1 and 3 it stays the instance key
   * that the tsLv badge code and setNameLabel look up again.
   */
  int configId = 0;
  int margin = 0;
  SpriteImage qualityBg = null;
  SpriteImage iconImg = null;
  SpriteImage fragIcon = null;
  TextLabel levelLabel = null;
  SpriteImage tsLvIcon = null;
  TextLabel tsLvLabel = null;
  SpriteImage levelBg = null;
  TextLabel levelText = null;
  PopupLayer starGroup = null;
  /**
   * Fixed five slots; createStars fills indices 0 to starCount - 1 and onRelease releases any that
   * are set.
   */
  SpriteImage[] stars = new SpriteImage[5];
  ActionTarget expFont = null;
  SpriteImage expIcon = null;
  TextLabel expLabel = null;
  TextLabel nameLabel = null;
  /**
   * Last id returned by findHeroOnlyIdAtPosition, -1 when it finds none; read only through
   * getSelectedIndex.
   */
  int selectedIndex = -1;
  AnimatedNode highlight = null;

  /**
   * Creates the level background and text on the first call and reuses both afterwards, so
   * repeated calls only rewrite the text. The text is placed at half the background's size, e.g.
   * (20, 10) for a 40×20 background.
   */
  private int showLevelText(int level)
  {
     if ((this.levelBg == null)) {
        this.levelBg = new SpriteImage().updateTweens();
        // The frame is starOffset, so setup must set starOffset before this runs; 5 quality stars
        // give frame 3.
        this.levelBg.createFromSheet(this, 0, 0, GlobalServices.resourceLoader.textureSet, "eqlvbg", this.starOffset);
     }
     if ((this.levelText == null)) {
        this.levelText = new TextLabel().updateTweens();
        this.levelText.init(this, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
     }
     this.levelText.setText("<C18>" + String.valueOf(level) + "<CE>");
     levelBg.pivotMode = 2;
     levelText.setPivotMode(1);
     levelText.setY((levelBg.height * 0.5F));
     levelText.setX((levelBg.width * 0.5F));
     return 0;
  }

  /**
   * Lays stars right to left at 0.8 of a star width apart: with starCount 3 and star width 20,
   * star 0 sits at x 32, star 1 at 16 and star 2 at 0. The group is then sized to width × (1 +
   * (starCount - 1) × 0.8), 52 in this example, by the star height.
   */
  private int createStars()
  {
    SpriteImage img = null;
    int i = 0;
    while ((i < this.starCount)) {
       img = new SpriteImage().updateTweens();
       img.createFromSheet(this.starGroup, 0, 0, GlobalServices.resourceLoader.textureSet, "item_star", 0);
       img.tagName = "star_img";
       img.pivotMode = 2;
       img.setX(img.width * (this.starCount - i - 1) * 0.8F);
       this.stars[i] = img;
       i++;
    }
    this.starGroup.setPositionInt(((int)(img.width * (1.0F + ((this.starCount - 1) * 0.8F)))),((int)(img.height)));
    // Percent anchors place the group 50% across and 100% down its parent.
    this.starGroup.setPercentX(50.0F);
    this.starGroup.setPercentY(100.0F);
    return 0;
  }

  /**
   * Writes the count into levelLabel, which must already exist. Counts below 2 unload the label;
   * larger counts call stopAllTweens on it.
   */
  public final int setLevel(int level)
  {
    this.levelLabel.setText(String.valueOf(level));
    if ((level < 2)) this.levelLabel.unload(); else {
       this.levelLabel.stopAllTweens();
    }
    return 0;
  }

  public final int setup(DisplayObject owner,int kind,int itemIdRaw,int width,int height,int level,boolean showStars,int margin,boolean resolved,boolean showExp,int expValue,boolean clickable,boolean showTsLv)
  {
     this.onTouchAt(owner, 0, 0);
     this.setPositionInt(width, height);
     this.setRootObject(this);
     this.clickable = clickable;
     String bgName = "";
     String iconPath = "";
     int qualityStars = 0;
     int iconIdx = -1;
     this.kind = kind;
     this.resolved = resolved;
     int effectId = itemIdRaw;
     boolean showFrag;
     // kind selects the config table, background and icon set
     if ((kind == 0)) {
        // Resolved hero ids are dataFile keys whose "heroid" field gives the template id;
        // unresolved ids are already template ids.
        effectId = (resolved) ? GlobalServices.configLoader.dataFile.get(itemIdRaw).getInt("heroid") : itemIdRaw;
        this.itemId = effectId;
        HeroTemplate cfg = GlobalServices.configLoader.characterMap.get(effectId);
        bgName = "equipbg";
        // Config star values hold ten times the quality star count: star 45 gives 4, which later
        // selects background frame 2.
        qualityStars = ((cfg.star / 10));
        iconIdx = cfg.icon;
        showFrag = false;
        iconPath = "iconhero";
     } else if ((kind == 1)) {
        if ((resolved)) {
           effectId = GlobalServices.configLoader.audioPlayer.get(itemIdRaw).templateId;
           // showTsLv is only kept for resolved slots, because the badge code reads instance
           // records keyed by configId.
           if ((showTsLv)) this.showTsLv = true;
        } else {
           effectId = itemIdRaw;
        }
        this.itemId = effectId;
        EquipmentInfo cfg = GlobalServices.configLoader.equipmentConfigs.get(effectId);
        bgName = "equipbg";
        qualityStars = ((cfg.star / 10));
        iconIdx = cfg.icon;
        if ((resolved)) {
           // 3 or 4 quality stars give offset 1 or 2; fewer than 3 give 0.
           if ((qualityStars < 3)) this.starOffset = 0; else {
              this.starOffset = qualityStars - 2;
           }
        }
        showFrag = false;
        iconPath = "equip_icon/iconeq_";
     } else if ((kind == 2)) {
        MailSlotItem cfg = GlobalServices.configLoader.equipmentFragmentConfigs.get(itemIdRaw);
        bgName = "equipbg";
        qualityStars = ((cfg.star / 10));
        iconIdx = cfg.icon;
        this.itemId = itemIdRaw;
        showFrag = true;
        iconPath = "equip_icon/iconeq_";
     } else if ((kind == 6)) {
        GuideFrame cfg = GlobalServices.configLoader.heroFragmentConfigs.get(itemIdRaw);
        bgName = "equipbg";
        qualityStars = ((cfg.star / 10));
        iconIdx = cfg.icon;
        this.itemId = itemIdRaw;
        showFrag = true;
        iconPath = "iconhero";
     } else if ((kind == 4)) {
        LabeledItem cfg = GlobalServices.configLoader.gameRules.get(itemIdRaw);
        // items referenced by any counter entry use the treasure icon set
        boolean isTs = false;
        // Scans the id list of each counter entry for itemIdRaw and leaves both loops on the first
        // match. A match switches to the treasure icon set with the fragment marker; otherwise the
        // item background and icon set are used.
        BoxNodeIterator counters = GlobalServices.configLoader.counterHolder.iterator().cursor();
        while (counters.hasNext()) {
           IntNodeIterator ids = counters.next().item.cursor().cursor();
           while (ids.hasNext()) {
              if ((ids.next() == itemIdRaw)) {
                 isTs = true;
                 break;
              }
           }
           if ((isTs)) break;
        }
        if ((isTs)) {
           bgName = "equipbg";
           iconPath = "ts_icon/iconts_";
           showFrag = true;
        } else {
           bgName = "itembg";
           iconPath = "item_icon/iconitem_";
           showFrag = false;
        }
        qualityStars = cfg.star / 10;
        iconIdx = cfg.icon;
        this.itemId = itemIdRaw;
     } else if ((kind == 3)) {
        if ((resolved)) {
           effectId = GlobalServices.configLoader.effectManager.get(itemIdRaw).templateId;
           if ((showTsLv)) this.showTsLv = true;
        } else {
           effectId = itemIdRaw;
        }
        this.itemId = effectId;
        ScoreState cfg = GlobalServices.configLoader.timerWheel.get(effectId);
        bgName = "equipbg";
        qualityStars = ((cfg.star / 10));
        iconIdx = cfg.icon;
        if ((resolved)) {
           if ((qualityStars < 3)) this.starOffset = 0; else {
              this.starOffset = qualityStars - 2;
           }
        }
        showFrag = false;
        iconPath = "ts_icon/iconts_";
     } else {
        if ((kind == 5)) {
           ShopSlotState cfg = GlobalServices.configLoader.giftTree.get(itemIdRaw);
           bgName = "itembg";
           iconPath = "item_icon/iconitem_";
           qualityStars = ((cfg.star / 10));
           iconIdx = cfg.icon;
           this.itemId = itemIdRaw;
        }
        showFrag = false;
     }
     // Quality level is 1 for up to 2 stars and stars - 1 above that, so 5 stars choose background
     // frame 3 (qualityLevel - 1).
     int qualityLevel = (qualityStars < 3) ? 1 :qualityStars - 1;
     this.starCount = qualityStars;
     this.width2 = width;
     this.height2 = height;
     this.owner = owner;
     this.configId = itemIdRaw;
     this.margin = margin;
     this.qualityBg = new SpriteImage().updateTweens();
     this.qualityBg.createFromSheet(this, 0, 0, GlobalServices.resourceLoader.textureSet, bgName, qualityLevel - 1);
     this.qualityBg.tagName = "_quality";
     this.iconImg = new SpriteImage().updateTweens();
     this.iconImg.tagName = "_icon";
     // Hero icons come from sheet frame iconIdx - 1. Every other kind loads a file named from the
     // prefix and index, e.g. "equip_icon/iconeq_" and icon 12 give "equip_icon/iconeq_12.png".
     if ((iconPath.compareTo("iconhero") == 0)) this.iconImg.createFromSheet(this, 0, 0, GlobalServices.resourceLoader.textureSet, iconPath, iconIdx - 1); else {
        this.iconImg.createFromImage(this, 0, 0, iconPath + String.valueOf(iconIdx) + ".png");
     }
     if ((showFrag)) {
        this.fragIcon = new SpriteImage().updateTweens();
        this.fragIcon.createFromSheet(this, 0, 0, GlobalServices.resourceLoader.textureSet, "fragment", 0);
        this.fragIcon.tagName = "_frag_icon";
        this.fragIcon.pivotMode = 2;
        this.fragIcon.setX(3.0F);
        this.fragIcon.setY(3.0F);
     }
     this.levelLabel = new TextLabel().updateTweens();
     this.levelLabel.init(this, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
     this.levelLabel.setPivotMode(6);
     this.levelLabel.setPercentX(90.0F);
     this.levelLabel.setPercentY(90.0F);
     // levelLabel is created just above because setLevel writes to it.
     this.setLevel(level);
     if ((level < 2)) this.levelLabel.unload();
     // If either main texture is still loading, layout is left to onPostUpdate; otherwise
     // onFocusLost lays out now.
     if ((!this.iconImg.loaded || !this.qualityBg.loaded)) this.loaded = false; else {
        this.onFocusLost();
     }
     if ((showStars)) {
        // Stars go into their own child layer so createStars can place them locally and then
        // anchor the whole row.
        this.starGroup = new PopupLayer().updateTweens();
        this.starGroup.onTouchAt(this, 0, 0);
        this.starGroup.tagName = "hero_group";
        this.starGroup.setPivotMode(7);
        this.createStars();
     }
     if ((showExp)) {
        this.expFont = new ActionTarget().setSize(15, 1);
        this.expIcon = new SpriteImage().updateTweens();
        this.expIcon.createFromSheet(this, 0, 0, GlobalServices.resourceLoader.textureSet, "item_exp", 0);
        // width / 2 is integer division, so a width of 75 puts the icon at x 37.
        this.expIcon.setX((float) (width / 2));
        this.expIcon.pivotMode = 3;
        this.expLabel = new TextLabel().updateTweens();
        // The exp text sits at the icon's x and vertical midpoint and reads "+" plus the value,
        // e.g. "+120", tinted with full red and green and no blue.
        this.expLabel.init(this, ((int)(this.expIcon.x)),((int)((this.expIcon.y + (this.expIcon.height / 2.0F)))), this.expFont, "", -1, -1);
        this.expLabel.setColor(255.0F, 255.0F, 0.0F);
        this.expLabel.setPivotMode(1);
        this.expLabel.setText("+" + String.valueOf(expValue));
     }
     if ((this.showTsLv)) {
        // Equipment shows only the level badge, with the level read from its instance record.
        if ((this.kind == 1)) showLevelText(GlobalServices.configLoader.audioPlayer.get(this.configId).level);
        if ((this.kind == 3)) {
           TreasureInstance aim = GlobalServices.configLoader.effectManager.get(this.configId);
           // Treasures also show the enhance count beside a half-scale icon. The label goes at 90%
           // of width and 80% of height, and the icon one label width to its left.
           int count = aim.enhanceCount;
           if ((this.tsLvIcon == null)) {
              this.tsLvIcon = new SpriteImage().updateTweens();
              this.tsLvIcon.createFromSheet(this, 0, 0, GlobalServices.resourceLoader.textureSet, "tslvicon", 0);
           }
           if ((this.tsLvLabel == null)) {
              this.tsLvLabel = new TextLabel().updateTweens();
              // The count text is written only when the label is first created.
              this.tsLvLabel.init(this, 0, 0, GlobalServices.sceneManager.overlayScene, "<C13>" + String.valueOf(count) + "<CE>", -1, -1);
              this.tsLvLabel.setPivotMode(5);
           }
           this.tsLvIcon.pivotMode = 5;
           this.tsLvIcon.setScale(0.5F, 0.5F);
           this.tsLvLabel.setX((this.width2 * 0.9F));
           this.tsLvLabel.setY((this.height2 * 0.8F));
           this.tsLvIcon.setX(this.tsLvLabel.x - this.tsLvLabel.width);
           this.tsLvIcon.setY(this.height2 * 0.8F);
           showLevelText(aim.level);
        }
     }
     return 0;
  }

  /**
   * Currency variant of setup: margin is fixed at 10, the background is "itembg" frame 0, and the
   * icon is a "propertyicon" frame chosen by name. Names not listed keep frame 0, and layout runs
   * at once through onFocusLost without waiting on textures.
   */
  public final int setupCurrency(DisplayObject owner,String currencyType,int width,int height,int countValue)
  {
     this.width2 = width;
     this.height2 = height;
     this.margin = 10;
     this.onTouchAt(owner, 0, 0);
     this.setPositionInt(width,height);
     int iconSheetIndex = 0;
     if ((currencyType.compareTo("EP") == 0)) iconSheetIndex = 0;
     else if ((currencyType.compareTo("AP") == 0)) iconSheetIndex = 3;
     else if ((currencyType.compareTo("Coin") == 0)) iconSheetIndex = 0;
     else if ((currencyType.compareTo("Gold") == 0)) iconSheetIndex = 2;
     else if ((currencyType.compareTo("Prestige") == 0)) iconSheetIndex = 8;
     else if ((currencyType.compareTo("SoulJade") == 0)) iconSheetIndex = 6;
     else if ((currencyType.compareTo("HeroSoul") == 0)) iconSheetIndex = 1;
     else if ((currencyType.compareTo("Exp") == 0)) iconSheetIndex = 0;
     else if ((currencyType.compareTo("TreasureSoul") == 0)) iconSheetIndex = 5;
     this.qualityBg = new SpriteImage().updateTweens();
     this.qualityBg.createFromSheet(this, 0, 0, GlobalServices.resourceLoader.textureSet, "itembg", 0);
     this.qualityBg.tagName = "_quality";
     this.iconImg = new SpriteImage().updateTweens();
     this.iconImg.tagName = "_icon";
     this.iconImg.createFromSheet(this, 0, 0, GlobalServices.resourceLoader.textureSet, "propertyicon", iconSheetIndex);
     this.levelLabel = new TextLabel().updateTweens();
     this.levelLabel.init(this, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
     this.levelLabel.setPivotMode(6);
     this.levelLabel.setPercentX(90.0F);
     this.levelLabel.setPercentY(90.0F);
     this.setLevel(countValue);
     if ((countValue < 2)) this.levelLabel.unload();
     this.onFocusLost();
     return 0;
  }

  /**
   * Only rewrites the level badge text, and does nothing until showLevelText has created
   * levelText.
   */
  public final int findChildByState(int x)
  {
     if ((this.levelText != null)) this.levelText.setText(String.valueOf(x));
     return 0;
  }

  /**
   * On false, hides the name label. On true, only kinds 1 and 3 look up the hero at the instance's
   * position. A record flagged is_character uses the active state's "Name"; any other hero uses
   * its localized template name. The label is created once, at 50% across and 10% down, and its
   * text is updated only for resolved slots.
   */
  public final int setNameLabel(boolean show)
  {
     int configId = 0;
     PlayerProperty savedItem = null;
     String name = "";
     if ((!show)) {
        if ((this.nameLabel != null)) this.nameLabel.unload();
     } else {
        if ((this.kind == 1)) configId = FeatureGate.findHeroOnlyIdAtPosition(GlobalServices.configLoader.audioPlayer.get(this.configId).position); else if ((this.kind == 3)) configId = FeatureGate.findHeroOnlyIdAtPosition(GlobalServices.configLoader.effectManager.get(this.configId).position); else return 0;
        // Stored even when it is -1; getSelectedIndex also returns -1 while the label is absent or
        // hidden.
        this.selectedIndex = configId;
        if ((configId != -1)) {
           savedItem = GlobalServices.configLoader.dataFile.get(configId);
           name = (savedItem.getInt("is_character") != 0) ? GlobalServices.configLoader.activeState.getString("Name") : GlobalServices.configLoader.localize(GlobalServices.configLoader.characterMap.get(savedItem.getInt("heroid")).name);
           if ((this.nameLabel == null)) {
              this.nameLabel = new TextLabel().updateTweens();
              this.nameLabel.init(this, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
              this.nameLabel.setPivotMode(3);
              this.nameLabel.setPercentX(50.0F);
              this.nameLabel.setPercentY(10.0F);
           }
           if ((this.resolved)) {
              if ((!this.nameLabel.isLoadedAndVisible())) this.nameLabel.stopAllTweens();
              this.nameLabel.setText("<C2>" + name + "<CE>");
           }
        }
     }
     return 0;
  }

  @Override
  public final void onRelease()
  {
     // onRelease2 runs first as a hook for subclasses. Each listed child is then released and its
     // field nulled, so a second call finds nothing to release.
     this.onRelease2();
     if ((this.levelBg != null)) {
        this.levelBg.release();
        this.levelBg = null;
     }
     if ((this.tsLvLabel != null)) {
        this.tsLvLabel.release();
        this.tsLvLabel = null;
     }
     if ((this.tsLvIcon != null)) {
        this.tsLvIcon.release();
        this.tsLvIcon = null;
     }
     if ((this.levelText != null)) {
        this.levelText.release();
        this.levelText = null;
     }
     if ((this.qualityBg != null)) {
        this.qualityBg.release();
        this.qualityBg = null;
     }
     if ((this.levelLabel != null)) {
        this.levelLabel.release();
        this.levelLabel = null;
     }
     if ((this.iconImg != null)) {
        this.iconImg.release();
        this.iconImg = null;
     }
     if ((this.expIcon != null)) {
        this.expIcon.release();
        this.expIcon = null;
     }
     if ((this.expLabel != null)) {
        this.expLabel.release();
        this.expLabel = null;
     }
     int i = 0;
     while ((i < Util.arrayLength(this.stars))) {
        if ((this.stars[i] != null)) {
           this.stars[i].release();
           this.stars[i] = null;
        }
        i++;
     }
     if ((this.starGroup != null)) {
        this.starGroup.release();
        this.starGroup = null;
     }
  }

  public int onRelease2()
  {
     return 0;
  }

  /**
   * On true, the first call creates a black overlay the tile's size at opacity 0.7 with touch
   * enabled; later calls only call stopAllTweens on it. On false, an existing overlay is unloaded
   * but kept for reuse.
   */
  public final int setHighlight(boolean hl)
  {
     if ((hl)) {
        if ((this.highlight == null)) {
           this.highlight = new AnimatedNode().activate();
           this.highlight.placeAt(this, 0.0F, 0.0F, this.getWidth(), this.getHeight());
           this.highlight.setPivotMode(2);
           this.highlight.setColor(0.0F, 0.0F, 0.0F);
           this.highlight.setTouchEnabled(true);
           this.highlight.setOpacityFactor(0.7F);
        } else {
           this.highlight.stopAllTweens();
        }
     } else if ((this.highlight != null)) this.highlight.unload();
     return 0;
  }

  /**
   * Calls the inherited updateTweens and returns this, so it can be chained after new like the
   * children's own updateTweens calls.
   */
  public final ItemSlot create()
  {
     super.updateTweens();
     return this;
  }

  @Override
  public final void onChildDetach(DisplayObject obj)
  {
     // Reacts only when the tile itself is passed. Info for kind and the resolved itemId opens at
     // the scene centre, e.g. (480, 320) for a 960×640 scene.
     if ((obj == this && this.clickable)) {
        GlobalServices.sceneManager.overlay.showItemInfo(this.kind, this.itemId, ((int)((GameState.currentScene.getWidth() * 0.5F)))
                           ,((int)((GameState.currentScene.getHeight() * 0.5F))));
     }
  }

  public final int getSelectedIndex()
  {
     return (this.nameLabel == null || !this.nameLabel.isLoadedAndVisible()) ? -1 : this.selectedIndex;
  }

  @Override
  public final void onPostUpdate()
  {
     // Checks textures in order: icon, background, fragment marker, tsLv icon, level background.
     // It stops at the first one not yet loaded and retries on a later update, and skips absent
     // optional children. With no icon, loaded stays false and the chain never starts.
     if ((!this.loaded)) {
        if ((this.iconImg != null)) this.loaded = this.iconImg.loaded;
        if ((this.loaded)) {
           if ((this.qualityBg != null)) this.loaded = this.qualityBg.loaded;
           if ((this.loaded)) {
              if ((this.fragIcon != null)) this.loaded = this.fragIcon.loaded;
              if ((this.loaded)) {
                 if ((this.tsLvIcon != null)) this.loaded = this.tsLvIcon.loaded;
                 if ((this.loaded)) {
                    if ((this.levelBg != null)) this.loaded = this.levelBg.loaded;
                    if ((this.loaded)) {
                       if ((this.loaded)) this.onFocusLost();
                    }
                 }
              }
           }
        }
     }
  }

  @Override
  public final void onFocusLost()
  {
     if ((this.qualityBg != null)) {
        // Background scale is target size over texture size, per axis.
        this.qualityBg.setScale(this.width2 / this.qualityBg.width, this.height2 / this.qualityBg.height);
        this.qualityBg.pivotMode = 1;
        this.qualityBg.setPercentX(50.0F);
        this.qualityBg.setPercentY(50.0F);
     }
     if ((this.iconImg != null)) {
        // The icon takes one uniform scale, the smaller of the two fits after removing margin: a
        // 100×80 tile with margin 10 and a 60×60 icon gives min(90/60, 70/60) ≈ 1.17.
        float s = (this.width2 - this.margin) / this.iconImg.width;
        if ((s > (this.height2 - this.margin) / this.iconImg.height)) s = (this.height2 - this.margin) / this.iconImg.height;
        this.iconImg.setScale(s, s);
        this.iconImg.pivotMode = 1;
        this.iconImg.setPercentX(50.0F);
        this.iconImg.setPercentY(50.0F);
     }
     if ((this.fragIcon != null && this.qualityBg != null)) {
        // The fragment marker takes the background's scale so it stays in proportion with it.
        this.fragIcon.setScale(this.width2 / this.qualityBg.width, this.height2 / this.qualityBg.height);
     }
     if ((this.tsLvIcon != null)) {
        this.tsLvIcon.pivotMode = 5;
        this.tsLvIcon.setScale(0.5F, 0.5F);
        // tsLvLabel can be used here without a check because setup creates it together with
        // tsLvIcon.
        this.tsLvLabel.setX((this.width2 * 0.9F));
        this.tsLvLabel.setY((this.height2 * 0.8F));
        this.tsLvIcon.setX(this.tsLvLabel.x - this.tsLvLabel.width);
        this.tsLvIcon.setY(this.height2 * 0.8F);
     }
     if ((this.levelBg != null)) {
        this.levelBg.pivotMode = 2;
        // levelText always exists when levelBg does, since showLevelText creates both.
        this.levelText.setPivotMode(1);
        this.levelText.setY((this.levelBg.height * 0.5F));
        this.levelText.setX((this.levelBg.width * 0.5F));
     }
     this.setTouchEnabled(true);
     this.loaded = true;
  }

  public final int parseLevel()
  {
     // Reads back the count that setLevel or setupCurrency wrote into levelLabel.
     return Util.parseIntSafe(this.levelLabel.text.trim());
  }
}
