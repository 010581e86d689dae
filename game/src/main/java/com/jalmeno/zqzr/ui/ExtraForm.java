package com.jalmeno.zqzr.ui;

/**
 * System settings dialog (id 31, "systemsetting_form", opened from PlayerInfoForm's btn_sys_set).
 * Written for this project from its callers: its one button turns the background music off and on
 * through the saved key "BGM_CLOSE" (1 = off) that SceneManager.playBgmForScene reads.
 */
final class ExtraForm extends DialogView {
   Button2 bgmButton = null;

   @Override
   public final int onMessage(String s) {
      this.uiLayer.playUi(this, "SystemSetting_1.json", "systemsetting", this);
      this.uiLayer.setX(0.5F * (GameState.currentScene.getWidth() - this.uiLayer.width));
      this.uiLayer.setY(0.5F * (GameState.currentScene.getHeight() - this.uiLayer.height));
      this.closeButton = (Button2)Util.castTo(Button2.class, this.findByName("set_closebtn", -2, 0, 0));
      this.bgmButton = (Button2)Util.castTo(Button2.class, this.findByName("set_bgmbtn", -2, 0, 0));
      this.bgmButton.tagName = "btn_bgm";
      this.bgmButton.setRootObject(this);
      this.stopAllTweens();
      return 0;
   }

   public final ExtraForm show() {
      super.init();
      return this;
   }

   @Override
   public final int onAfterShow(DisplayObject node) {
      if(node.tagName.compareTo("btn_bgm") == 0 && GlobalServices.jsonSerializer != null) {
         boolean close = GlobalServices.jsonSerializer.getInt("BGM_CLOSE") != 1;
         GlobalServices.jsonSerializer.putInt("BGM_CLOSE", close ? 1 : 0);
         GlobalServices.jsonSerializer.serialize();
         if(GlobalServices.resourceLoader != null && GlobalServices.resourceLoader.soundBank != null) {
            GlobalServices.resourceLoader.soundBank.setSoundEnabled(!close);
         }
      }

      return 0;
   }

   @Override
   public final int onInit2() {
      NodeFactory.newNode(this, "systemsetting_form", "SystemSetting_1.json");
      return 0;
   }
}
