/*
 * Runs a shop purchase dialog. getLevel looks up the child widgets once, reads the item and price
 * arguments from handler, and works out the largest count the player can afford. onLoad then
 * handles each button press by comparing the pressed node's tagName, which getLevel assigned, and
 * rewrites the count, the remaining-limit label and the total cost. The buy button checks the
 * purchase and passes the chosen count and total cost to the target dialog, the target scene or
 * the active overlay dialog, then unloads. The count label is the shared state: onLoad, onOpen and
 * getLevel all read or write it, and onClose releases it.
 */
package com.jalmeno.zqzr.ui;

final class ShopItemDialog extends ViewBase {
   /**
    * Guards the one-time widget lookup in getLevel, so later calls reuse the same references
    * instead of searching again.
    */
   boolean firstRun = true;
   Button2 addBtn = null;
   Button2 buyBtn = null;
   Button2 topupBtn = null;
   Button2 minusBtn = null;
   Button2 addTenBtn = null;
   Button2 minusTenBtn = null;
   TextLabel itemNameCount = null;
   TextLabel countContent = null;
   TextLabel coinValue = null;
   SpriteLayer itemIcon = null;
   SpriteLayer coinIcon = null;
   /**
    * Initial count shown, taken from handler argument 2; forced to 0 when nothing is affordable or
    * the limit argument is 0.
    */
   int stock = 0;
   int itemId = 0;
   int itemType = 0;

   int currencyType = 0;
   int unitPrice = 0;

   int unitCount = 1;
   /**
    * Currency amount from handler argument 7; it is the budget only when currencyType is 9.
    */
   int coinLimit = 0;
   /**
    * Upper bound for the count: the budget divided by unitPrice, then capped by limit when
    * argument 5 is present.
    */
   int maxCount = 0;
   String itemName = "";
   int nameColor = 0;
   /**
    * True only when handler argument 5 exists; limit then holds its value and the name label shows
    * how many remain.
    */
   boolean hasLimit = false;
   int limit = 0;
   SpriteImage coinEffect = null;
   ItemSlot itemEffect = null;
   /**
    * Always the displayed count times unitPrice, recomputed on every count change; buy refuses
    * while it is 0.
    */
   int totalCost = 0;

   @Override
   public final int onLoad(DisplayObject node) {
      // Reads the current count back from the label, adds one and caps it at maxCount, e.g. count
      // 5 with maxCount 5 stays 5.
      if(node.tagName.compareTo("add_btn") == 0) {
         int count = Util.parseIntSafe(this.countContent.text.trim()) + 1;
         if(count > this.maxCount) {
            count = this.maxCount;
         }

         // The name label shows limit minus the chosen count, e.g. limit 5 and count 2 shows 3
         // remaining; it is not rewritten when limit is 0.
         if(this.limit != 0 && this.hasLimit) {
            this.itemNameCount.setText("<C" + String.valueOf(ConfigLoader.getTierIndex(this.nameColor)) + ">" + GlobalServices.configLoader.localize(this.itemName)
                  + "<CE>(剩余" + String.valueOf(this.limit - count) + "个)");
         }

         this.countContent.setText(String.valueOf(count));
         this.totalCost = count * this.unitPrice;
         this.coinValue.setText(":  " + String.valueOf(this.totalCost));
      }

      // Same as add but in steps of ten, still capped: count 0 with maxCount 5 becomes 5, not 10.
      if(node.tagName.compareTo("addten_btn") == 0) {
         int count = Util.parseIntSafe(this.countContent.text.trim()) + 10;
         if(count > this.maxCount) {
            count = this.maxCount;
         }

         if(this.limit != 0 && this.hasLimit) {
            this.itemNameCount.setText("<C" + String.valueOf(ConfigLoader.getTierIndex(this.nameColor)) + ">" + GlobalServices.configLoader.localize(this.itemName)
                  + "<CE>(剩余" + String.valueOf(this.limit - count) + "个)");
         }

         this.countContent.setText(String.valueOf(count));
         this.totalCost = count * this.unitPrice;
         this.coinValue.setText(":  " + String.valueOf(this.totalCost));
      }

      // The count floors at 0, so a zero total can reach the buy button and has to be rejected
      // there.
      if(node.tagName.compareTo("minus_btn") == 0) {
         int count = Util.parseIntSafe(this.countContent.text.trim()) - 1;
         if(count <= 0) {
            count = 0;
         }

         if(this.limit != 0 && this.hasLimit) {
            this.itemNameCount.setText("<C" + String.valueOf(ConfigLoader.getTierIndex(this.nameColor)) + ">" + GlobalServices.configLoader.localize(this.itemName)
                  + "<CE>(剩余" + String.valueOf(this.limit - count) + "个)");
         }

         this.countContent.setText(String.valueOf(count));
         this.totalCost = count * this.unitPrice;
         this.coinValue.setText(":  " + String.valueOf(this.totalCost));
      }

      // Floors at 0 as well, e.g. count 4 becomes -6 and is shown as 0.
      if(node.tagName.compareTo("minusten_btn") == 0) {
         int count = Util.parseIntSafe(this.countContent.text.trim()) - 10;
         if(count <= 0) {
            count = 0;
         }

         if(this.limit != 0 && this.hasLimit) {
            this.itemNameCount.setText("<C" + String.valueOf(ConfigLoader.getTierIndex(this.nameColor)) + ">" + GlobalServices.configLoader.localize(this.itemName)
                  + "<CE>(剩余" + String.valueOf(this.limit - count) + "个)");
         }

         this.countContent.setText(String.valueOf(count));
         this.totalCost = count * this.unitPrice;
         this.coinValue.setText(":  " + String.valueOf(this.totalCost));
      }

      if(node.tagName.compareTo("buy_btn") == 0) {
         // Checked in this order: sold out first, then nothing affordable, then zero quantity. A
         // limit of 0 also makes maxCount 0, but the sold-out message wins.
         if(this.hasLimit && this.limit == 0) {
            GlobalServices.sceneManager.showMessage("此商品以售完！", false, 2000);
            return 0;
         }

         if(this.maxCount == 0) {
            GlobalServices.sceneManager.showMessage("金钱不足！", false, 2000);
            return 0;
         }

         if(this.totalCost == 0) {
            GlobalServices.sceneManager.showMessage("购买数量至少为1！", false, 2000);
            return 0;
         }

         // The receiver gets the count text first and the total cost second.
         StringList result = new StringList();
         result.add(this.countContent.text);
         result.add(String.valueOf(this.totalCost));
         // Delivery goes to the first match: the target as a DialogView, then the target as a
         // GameScene, then any active overlay dialog. If none match, the result is dropped.
         if(Util.castTo(DialogView.class, this.target) != null) {
            ((DialogView)Util.castTo(DialogView.class, this.target)).onInput(result);
         } else if(Util.castTo(GameScene.class, this.target) != null) {
            ((GameScene)Util.castTo(GameScene.class, this.target)).onKeyEvent(result);
         } else if(GlobalServices.sceneManager.overlay.activeDialog != null) {
            GlobalServices.sceneManager.overlay.activeDialog.onInput(result);
         }

         // Unloading comes after the result is delivered, so the receiver sees it before this
         // dialog goes away.
         this.unload();
      }

      // Top-up only acts when the target is a DialogView; in any other case the press does
      // nothing.
      if(node.tagName.compareTo("topup_btn") == 0 && Util.castTo(DialogView.class, this.target) != null) {
         SceneSwitcherAccess.getInstance().createAndShow((DialogView)Util.castTo(DialogView.class, this.target), "recharge_form", -1, -1, 28, 3, true, null, true);
      }

      return 0;
   }

   @Override
   public final int onOpen() {
      // Null-guarded because onClose clears countContent.
      if(this.countContent != null) {
         int count = Util.parseIntSafe(this.countContent.text.trim());
         // Clamps the shown count into 0..maxCount, e.g. 7 with maxCount 5 becomes 5 and -3
         // becomes 0.
         if(this.maxCount <= count) {
            this.countContent.setText(String.valueOf(this.maxCount));
         }

         if(count <= 0) {
            this.countContent.setText("0");
         }
      }

      return 0;
   }

   @Override
   public final int getLevel() {
      // The buttons get the same tag strings that onLoad compares against, so renaming one means
      // changing both places.
      if(this.firstRun) {
         this.firstRun = false;
         this.addBtn = (Button2)Util.castTo(Button2.class, this.findByName("add_btn", -2, 0, 0));
         this.buyBtn = (Button2)Util.castTo(Button2.class, this.findByName("buy_btn", -2, 0, 0));
         this.topupBtn = (Button2)Util.castTo(Button2.class, this.findByName("topup_btn", -2, 0, 0));
         this.minusBtn = (Button2)Util.castTo(Button2.class, this.findByName("minus_btn", -2, 0, 0));
         this.addTenBtn = (Button2)Util.castTo(Button2.class, this.findByName("addten_btn", -2, 0, 0));
         this.minusTenBtn = (Button2)Util.castTo(Button2.class, this.findByName("minusten_btn", -2, 0, 0));
         this.itemNameCount = (TextLabel)Util.castTo(TextLabel.class, this.findByName("item_name_count", -2, 0, 0));
         this.countContent = (TextLabel)Util.castTo(TextLabel.class, this.findByName("count_content", -2, 0, 0));
         this.coinValue = (TextLabel)Util.castTo(TextLabel.class, this.findByName("coin_value", -2, 0, 0));
         this.itemIcon = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("item_icon", -2, 0, 0));
         this.coinIcon = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("coin_icon", -2, 0, 0));
         this.addBtn.tagName = "add_btn";
         this.buyBtn.tagName = "buy_btn";
         this.topupBtn.tagName = "topup_btn";
         this.minusBtn.tagName = "minus_btn";
         this.addTenBtn.tagName = "addten_btn";
         this.minusTenBtn.tagName = "minusten_btn";
         this.addBtn.setRootObject(this);
         this.buyBtn.setRootObject(this);
         this.topupBtn.setRootObject(this);
         this.minusBtn.setRootObject(this);
         this.addTenBtn.setRootObject(this);
         this.minusTenBtn.setRootObject(this);
      }

      // handler args: 0 item id, 1 item type, 2 count, 3 currency type, 4 unit price, 5 limit, 6 unit count, 7 currency amount
      if(this.handler.size() != 0) {
         // Arguments 0 to 4 are read with a null check on get. Arguments 5 to 7 are checked with
         // FindNode, so they may be absent.
         if(this.handler.get(2) != null) {
            this.stock = Util.parseIntSafe(this.handler.get(2).trim());
         }

         if(this.handler.get(0) != null) {
            this.itemId = Util.parseIntSafe(this.handler.get(0).trim());
         }

         if(this.handler.get(1) != null) {
            this.itemType = Util.parseIntSafe(this.handler.get(1).trim());
         }

         if(this.handler.get(3) != null) {
            this.currencyType = Util.parseIntSafe(this.handler.get(3).trim());
         }

         if(this.handler.get(4) != null) {
            this.unitPrice = Util.parseIntSafe(this.handler.get(4).trim());
         }

         // Falls back to 1 when argument 6 is absent.
         if(this.handler.FindNode(6) != null) {
            this.unitCount = Util.parseIntSafe(this.handler.get(6).trim());
         } else {
            this.unitCount = 1;
         }

         if(this.handler.FindNode(7) != null) {
            this.coinLimit = Util.parseIntSafe(this.handler.get(7).trim());
         }

         int currency = 0;
         int currencyType = this.currencyType;
         // Types 1 and 3 both read HeroSoul. Any unlisted type leaves currency at 0, so maxCount
         // becomes 0.
         if(currencyType == 0) {
            currency = GlobalServices.configLoader.activeState.getValue("Coin");
         } else if(currencyType == 1) {
            currency = GlobalServices.configLoader.activeState.getValue("HeroSoul");
         } else if(currencyType == 2) {
            currency = GlobalServices.configLoader.activeState.getValue("Gold");
         } else if(currencyType == 3) {
            currency = GlobalServices.configLoader.activeState.getValue("HeroSoul");
         } else if(currencyType == 8) {
            currency = GlobalServices.configLoader.activeState.getValue("Prestige");
         } else if(currencyType == 9) {
            currency = this.coinLimit;
         }

         // Integer division floors, e.g. 1000 currency at price 30 gives 33.
         this.maxCount = currency / this.unitPrice;
         if(this.maxCount == 0) {
            this.stock = 0;
         }

         int itemType = this.itemType;
         // Name and quality come from the config table that matches the item type; an unlisted
         // type keeps the previous name and color.
         if(itemType == 0) {
            HeroTemplate itemDef = GlobalServices.configLoader.characterMap.get(this.itemId);
            this.itemName = itemDef.name;
            this.nameColor = itemDef.quality;
         } else if(itemType == 1) {
            EquipmentInfo equipDef = GlobalServices.configLoader.equipmentConfigs.get(this.itemId);
            this.itemName = equipDef.name;
            this.nameColor = equipDef.quality;
         } else if(itemType == 2) {
            MailSlotItem cardDef = GlobalServices.configLoader.equipmentFragmentConfigs.get(this.itemId);
            this.itemName = cardDef.name;
            this.nameColor = cardDef.quality;
         } else if(itemType == 3) {
            ScoreState skillDef = GlobalServices.configLoader.timerWheel.get(this.itemId);
            this.itemName = skillDef.name;
            this.nameColor = skillDef.quality;
         } else if(itemType == 4) {
            LabeledItem treasureDef = GlobalServices.configLoader.gameRules.get(this.itemId);
            this.itemName = treasureDef.name;
            this.nameColor = treasureDef.quality;
         } else if(itemType == 5) {
            ShopSlotState fragmentDef = GlobalServices.configLoader.giftTree.get(this.itemId);
            this.itemName = fragmentDef.name;
            this.nameColor = fragmentDef.quality;
         } else if(itemType == 6) {
            GuideFrame materialDef = GlobalServices.configLoader.heroFragmentConfigs.get(this.itemId);
            this.itemName = materialDef.name;
            this.nameColor = materialDef.quality;
         }

         // With a limit, maxCount is capped by it, e.g. 33 affordable and limit 5 gives 5. The
         // label shows limit minus stock.
         if(this.handler.FindNode(5) != null) {
            if(Util.parseIntSafe(this.handler.get(5).trim()) == 0) {
               this.stock = 0;
            }

            this.hasLimit = true;
            this.limit = Util.parseIntSafe(this.handler.get(5).trim());
            if(this.maxCount > this.limit) {
               this.maxCount = this.limit;
            }

            this.itemNameCount.setText("<C" + String.valueOf(ConfigLoader.getTierIndex(this.nameColor)) + ">" + GlobalServices.configLoader.localize(this.itemName)
                  + "<CE>(剩余" + String.valueOf(this.limit - this.stock) + "个)");
         } else {
            this.itemNameCount.setText("<C" + String.valueOf(ConfigLoader.getTierIndex(this.nameColor)) + ">" + GlobalServices.configLoader.localize(this.itemName) + "<CE>");
            this.hasLimit = false;
         }

         // getLevel can run more than once, so the previous coin sprite is released before a new
         // one is built.
         if(this.coinEffect != null) {
            this.coinEffect.release();
            this.coinEffect = null;
         }

         // Currency type 9 gets no coin icon. Otherwise the frame is taken from the propertyicon
         // sheet by the currencyType index and sized to 50 by 50 around its center.
         if(this.currencyType != 9) {
            this.coinEffect = new SpriteImage().updateTweens();
            this.coinEffect.createFromSheet(this.coinIcon, 0, 0, GlobalServices.resourceLoader.textureSet, "propertyicon", this.currencyType);
            this.coinEffect.tag = 1;
            this.coinEffect.setAnchor(0.5F, 0.5F);
            this.coinEffect.setWidth(50.0F);
            this.coinEffect.setHeight(50.0F);
         }

         // The item slot is also rebuilt on each call, after the old one is released.
         if(this.itemEffect != null) {
            this.itemEffect.release();
            this.itemEffect = null;
         }

         this.itemEffect = new ItemSlot().create();
         this.itemEffect.setup(this.itemIcon, this.itemType, this.itemId, 88, 88, 1, false, 20, false, false, 0, true, false);
         this.itemEffect.setTouchEnabled(true);
         this.itemEffect.setRootObject(this);
         // The starting total matches the starting count, so 0 stock gives 0 cost and a rejected
         // buy.
         this.totalCost = this.stock * this.unitPrice;
         this.coinValue.setText(":  " + String.valueOf(this.totalCost));
      }

      // Runs even when handler is empty, in which case the label shows the last stock value, 0 by
      // default.
      this.countContent.setText(String.valueOf(this.stock));
      return 0;
   }

   public final ShopItemDialog open() {
      super.init();
      return this;
   }

   @Override
   public final int onClose() {
      // Releases the count label and item slot and nulls them, so onOpen and later closes skip
      // them.
      if(this.countContent != null) {
         this.countContent.release();
         this.countContent = null;
      }

      if(this.itemEffect != null) {
         this.itemEffect.release();
         this.itemEffect = null;
      }

      return 0;
   }
}
