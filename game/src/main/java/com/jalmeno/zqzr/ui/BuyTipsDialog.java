/*
 * Shows a confirmation dialog for buying coin, AP or EP with gold. onMessage reads the mode, loads
 * one layout, tags its OK and cancel buttons, caches its labels and calls the matching refresh
 * method. That refresh method stores the cost that onAfterShow later checks against the player's
 * gold and copies into the purchase request. A click therefore uses the cost from the last
 * refresh, and each cost field stays 0 until its refresh has run. onInit2 registers the form name
 * that the cancel button releases.
 */
package com.jalmeno.zqzr.ui;

/**
 * Confirms spending gold on coin (mode 1), AP (mode 2) or EP (mode 3). The mode comes from param
 * 0.
 */
class BuyTipsDialog extends DialogView {
   /**
    * Only a default. onMessage overwrites it from callback slot 0 before anything else reads it.
    */
   int mode = 1;
   TextLabel countLabel = null;
   TextLabel goldLabel = null;
   TextLabel coinLabel = null;
   /**
    * Written only by refreshCoinInfo and read by the tag 10000 branch of onAfterShow, both for the
    * gold check and for the request.
    */
   int buyCoinCost = 0;
   int coinAmount = 0;
   /**
    * The AP and EP label pairs come from the same layout nodes, buyap_text and buyap_count. Only
    * the pair for the current mode is ever assigned, so the other pair stays null.
    */
   TextLabel apText = null;
   TextLabel apCount = null;
   int buyApCost = 0;
   TextLabel epText = null;
   TextLabel epCount = null;
   int buyEpCost = 0;

   @Override
   public final int onMessage(String s) {
      // The mode is stored on the instance as well as in a local, because onMessage branches on it
      // here.
      this.mode = this.callback.get(0);
      int mode = this.mode;
      if(mode == 1) {
         this.uiLayer.playUi(this, "BuyTips_1.json", "tips_buycoin", this);
         // Sets the layout's position to half the scene size. A 960×640 scene puts it at (480,
         // 320).
         this.uiLayer.setX(GameState.currentScene.getWidth() / 2.0F);
         this.uiLayer.setY(GameState.currentScene.getHeight() / 2.0F);
         // OK tags 10000, 10001 and 10002 select which purchase onAfterShow sends. Cancel is 10003
         // in every mode.
         DisplayObject okNode = this.uiLayer.findByName("buycoin_btnok", -2, 0, 0);
         DisplayObject cancelNode = this.uiLayer.findByName("buycoin_btncancel", -2, 0, 0);
         ((Button2)Util.castTo(Button2.class, okNode)).tagName = "10000";
         ((Button2)Util.castTo(Button2.class, cancelNode)).tagName = "10003";
         // The labels must be cached before refreshCoinInfo runs, because that method writes to
         // all three without null checks.
         this.countLabel = (TextLabel)Util.castTo(TextLabel.class, this.uiLayer.findByName("buycoin_count", -2, 0, 0));
         this.goldLabel = (TextLabel)Util.castTo(TextLabel.class, this.uiLayer.findByName("buycoin_gold", -2, 0, 0));
         this.coinLabel = (TextLabel)Util.castTo(TextLabel.class, this.uiLayer.findByName("buycoin_coin", -2, 0, 0));
         this.refreshCoinInfo();
      } else if(mode == 2) {
         this.uiLayer.playUi(this, "BuyTips_1.json", "tips_buyap", this);
         this.uiLayer.setX(GameState.currentScene.getWidth() / 2.0F);
         this.uiLayer.setY(GameState.currentScene.getHeight() / 2.0F);
         DisplayObject okNode = this.uiLayer.findByName("buyap_btnok", -2, 0, 0);
         DisplayObject cancelNode = this.uiLayer.findByName("buyap_btncancel", -2, 0, 0);
         ((Button2)Util.castTo(Button2.class, okNode)).tagName = "10001";
         ((Button2)Util.castTo(Button2.class, cancelNode)).tagName = "10003";
         this.apText = (TextLabel)Util.castTo(TextLabel.class, this.uiLayer.findByName("buyap_text", -2, 0, 0));
         this.apCount = (TextLabel)Util.castTo(TextLabel.class, this.uiLayer.findByName("buyap_count", -2, 0, 0));
         // Called after apText and apCount are assigned, since refreshApInfo writes to both.
         this.refreshApInfo();
      } else if(mode == 3) {
         // Modes 2 and 3 share the tips_buyap layout and differ only in the OK tag and the fields
         // filled.
         this.uiLayer.playUi(this, "BuyTips_1.json", "tips_buyap", this);
         this.uiLayer.setX(GameState.currentScene.getWidth() / 2.0F);
         this.uiLayer.setY(GameState.currentScene.getHeight() / 2.0F);
         DisplayObject okNode = this.uiLayer.findByName("buyap_btnok", -2, 0, 0);
         DisplayObject cancelNode = this.uiLayer.findByName("buyap_btncancel", -2, 0, 0);
         ((Button2)Util.castTo(Button2.class, okNode)).tagName = "10002";
         ((Button2)Util.castTo(Button2.class, cancelNode)).tagName = "10003";
         this.epText = (TextLabel)Util.castTo(TextLabel.class, this.uiLayer.findByName("buyap_text", -2, 0, 0));
         this.epCount = (TextLabel)Util.castTo(TextLabel.class, this.uiLayer.findByName("buyap_count", -2, 0, 0));
         // Called after epText and epCount are assigned, since refreshEpInfo writes to both.
         this.refreshEpInfo();
      }

      // This runs for every mode, including ones that loaded no layout.
      this.stopAllTweens();
      return 0;
   }

   public final BuyTipsDialog show() {
      // Runs the base init and returns this so the call can be chained.
      super.init();
      return this;
   }

   /**
    * Remaining uses = daily maximum minus uses so far; with max 10 and 3 used it shows 7. The cost
    * is indexed by uses so far, and a non-positive entry falls back to the table's last cost.
    */
   public final int refreshCoinInfo() {
      // The remaining count is not clamped. If BuyCoinTimes ever exceeded maxHeight, the label
      // would show a negative number.
      this.countLabel.setText(Util.replaceAll("今日可用次数x{count}", "{count}",
            String.valueOf(GlobalServices.configLoader.config.maxHeight - GlobalServices.configLoader.activeState.getValue("BuyCoinTimes"))));
      // The cost is looked up by uses so far. With lineRuns [10, 20, 50] and one use, the cost is
      // 20.
      this.buyCoinCost = GlobalServices.configLoader.config.lineRuns.get(GlobalServices.configLoader.activeState.getValue("BuyCoinTimes"));
      if(this.buyCoinCost <= 0) {
         this.buyCoinCost = GlobalServices.configLoader.config.lineRuns.get(GlobalServices.configLoader.config.lineRuns.size() - 1);
      }

      this.goldLabel.setText(String.valueOf(this.buyCoinCost));
      // The coin amount is indexed by player level.
      this.coinAmount = GlobalServices.configLoader.config.wrapRuns.get(GlobalServices.configLoader.activeState.getValue("Lv"));
      if(this.coinAmount <= 0) {
         this.coinAmount = GlobalServices.configLoader.config.wrapRuns.get(GlobalServices.configLoader.config.wrapRuns.size());
      }

      this.coinLabel.setText(String.valueOf(this.coinAmount));
      return 0;
   }

   @Override
   public final int onAfterShow(DisplayObject node) {
      // Each purchase first checks for uses left, then for gold ≥ the shown cost, prompting a
      // recharge if short. Only then does it fade the screen and send.
      String tag = node.tagName;
      if(tag.compareTo("10000") == 0) {
         // The uses left are read again at click time rather than taken from the label. The limit
         // check therefore sees the current BuyCoinTimes even if the dialog was not refreshed.
         if(GlobalServices.configLoader.config.maxHeight - GlobalServices.configLoader.activeState.getValue("BuyCoinTimes") <= 0) {
            GlobalServices.sceneManager.showMessage("兑换次数已用完", false, 2000);
         } else if(GlobalServices.configLoader.activeState.getValue("Gold") < this.buyCoinCost) {
            GlobalServices.sceneManager.overlay.showNoGoldLayer();
         } else {
            // The fade is applied only on the path that actually sends a request, after both
            // checks have passed.
            GameScene.applyScreenFade(true, true, 0.5F);
            GameApi net = GlobalServices.gameApi;
            // The cost and amount are those computed at the last refresh, not recomputed here. The
            // server call itself carries only seq, character id and token.
            int cost = this.buyCoinCost;
            int amount = this.coinAmount;
            BuyCoinFacilityAction request = new BuyCoinFacilityAction();
            // The request is scheduled on the game API before its cost fields are filled and
            // before sendRequest builds a query that reads request.seq.
            net.schedulePacket(request);
            request.goldCost = cost;
            request.coinAmount = amount;
            // lastError is cleared just before each send, so any error it holds afterwards comes
            // from this request.
            GlobalServices.gameApi.lastError = "";
            request.sendRequest(GlobalServices.configLoader.serverUrl, "Facility/BuyCoin",
                  "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 0);
         }
      } else if(tag.compareTo("10001") == 0) {
         // The AP limit uses runCount minus BuyApTimes, which is the same formula refreshApInfo
         // shows as the remaining count.
         if(GlobalServices.configLoader.config.runCount - GlobalServices.configLoader.activeState.getValue("BuyApTimes") <= 0) {
            GlobalServices.sceneManager.showMessage("兑换次数已用完", false, 2000);
         } else if(GlobalServices.configLoader.activeState.getValue("Gold") < this.buyApCost) {
            GlobalServices.sceneManager.overlay.showNoGoldLayer();
         } else {
            GameScene.applyScreenFade(true, true, 0.5F);
            GameApi net = GlobalServices.gameApi;
            // The AP request carries only the cost. The AP amount shown in the text is not copied
            // into it.
            int cost = this.buyApCost;
            BuyApFacilityAction request = new BuyApFacilityAction();
            net.schedulePacket(request);
            request.goldCost = cost;
            GlobalServices.gameApi.lastError = "";
            request.sendRequest(GlobalServices.configLoader.serverUrl, "Facility/BuyAP",
                  "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 0);
         }
      } else if(tag.compareTo("10002") == 0) {
         // The EP limit uses hoverIndex minus BuyEpTimes, matching the count that refreshEpInfo
         // displays.
         if(GlobalServices.configLoader.config.hoverIndex - GlobalServices.configLoader.activeState.getValue("BuyEpTimes") <= 0) {
            GlobalServices.sceneManager.showMessage("兑换次数已用完", false, 2000);
         } else if(GlobalServices.configLoader.activeState.getValue("Gold") < this.buyEpCost) {
            GlobalServices.sceneManager.overlay.showNoGoldLayer();
         } else {
            GameScene.applyScreenFade(true, true, 0.5F);
            GameApi net = GlobalServices.gameApi;
            int cost = this.buyEpCost;
            BuyEpFacilityAction request = new BuyEpFacilityAction();
            net.schedulePacket(request);
            request.goldCost = cost;
            GlobalServices.gameApi.lastError = "";
            request.sendRequest(GlobalServices.configLoader.serverUrl, "Facility/BuyEP",
                  "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 0);
         }
      } else if(tag.compareTo("10003") == 0) {
         // Closes by the form name registered in onInit2.
         SceneSwitcherAccess.getInstance().releasePage("buytips_form");
      }

      return 0;
   }

   /**
    * Same indexing and last-entry fallback as the coin cost.
    */
   public final int refreshApInfo() {
      // The cost is looked up by AP purchases made so far. With lineWidths [5, 10, 20] and two
      // uses, the cost is 20.
      this.buyApCost = GlobalServices.configLoader.config.lineWidths.get(GlobalServices.configLoader.activeState.getValue("BuyApTimes"));
      if(this.buyApCost <= 0) {
         this.buyApCost = GlobalServices.configLoader.config.lineWidths.get(GlobalServices.configLoader.config.lineWidths.size() - 1);
      }

      // The AP amount is fixed by config, not indexed by uses.
      String text = Util.replaceAll(Util.replaceAll("要花费{gold}水晶购买{ap}体力吗？", "{gold}",
            String.valueOf(this.buyApCost)), "{ap}", String.valueOf(GlobalServices.configLoader.config.markIndex));
      // The count comes from the same subtraction as the limit check. A runCount of 5 with 2 uses
      // shows (今日可购买3次).
      String countText = Util.replaceAll("(今日可购买{count}次)", "{count}",
            String.valueOf(GlobalServices.configLoader.config.runCount - GlobalServices.configLoader.activeState.getValue("BuyApTimes")));
      // The main text and the count text are both built before either label is set.
      this.apText.setText(text);
      this.apCount.setText(countText);
      return 0;
   }

   @Override
   public final int onInit2() {
      // "buytips_form" is the name the cancel button closes.
      NodeFactory.newNode(this, "buytips_form", "BuyTips_1.json");
      return 0;
   }

   /**
    * Mirrors refreshApInfo. The cost comes from lineHeights indexed by BuyEpTimes and falls back
    * to the last entry when the looked-up entry is not positive, while the EP amount comes from
    * pressIndex.
    */
   public final int refreshEpInfo() {
      // With lineHeights [8, 16] and one use, buyEpCost becomes 16, and that value is what the tag
      // 10002 branch checks and sends.
      this.buyEpCost = GlobalServices.configLoader.config.lineHeights.get(GlobalServices.configLoader.activeState.getValue("BuyEpTimes"));
      if(this.buyEpCost <= 0) {
         this.buyEpCost = GlobalServices.configLoader.config.lineHeights.get(GlobalServices.configLoader.config.lineHeights.size() - 1);
      }

      // The EP text reuses the {ap} placeholder for the EP amount.
      String text = Util.replaceAll(Util.replaceAll("要花费{gold}水晶购买{ap}耐力吗？", "{gold}",
            String.valueOf(this.buyEpCost)), "{ap}", String.valueOf(GlobalServices.configLoader.config.pressIndex));
      this.epText.setText(text);
      // The count label is filled after the text label. If hoverIndex is 3 and 3 uses have been
      // made, it shows (今日可购买0次) and onAfterShow refuses the purchase.
      String countText = Util.replaceAll("(今日可购买{count}次)", "{count}",
            String.valueOf(GlobalServices.configLoader.config.hoverIndex - GlobalServices.configLoader.activeState.getValue("BuyEpTimes")));
      this.epCount.setText(countText);
      return 0;
   }
}
