/*
 * Shows a feedback dialog with four type checkboxes and a text input, and sends the chosen type
 * and the entered text to the server. onMessage builds the layout, tags the checkboxes chk_1 to
 * chk_4 and places the input over the list view. onAfterShow handles taps by tag name: a checkbox
 * tap goes to findChildByState, which sets the toggles and selectedType, and the send tap builds a
 * FeedbackReporter request. onClosed releases the input that onMessage created.
 */
package com.jalmeno.zqzr.ui;

final class FeedbackForm extends DialogView {
   SpriteLayer listView;
   Button2 sendButton;
   WpList checkBoxes;
   /**
    * Sent as the t parameter; it starts at 1 and changes only when findChildByState matches an
    * index, so it keeps the last valid choice.
    */
   int selectedType;
   TextBubble contentInput;
   String[] tokens;

   FeedbackForm() {
      this.listView = null;
      this.sendButton = null;
      this.checkBoxes = new WpList();
      this.selectedType = 1;
      this.contentInput = null;
      this.tokens = Util.stringArray;
   }

   @Override
   public final int onMessage(String evid) {
      this.uiLayer.playUi(this, "bug_fankui_1.json", "bug_form", this);
      this.uiLayer.setX(GameState.currentScene.getWidth() * 0.5F);
      this.uiLayer.setY(GameState.currentScene.getHeight() * 0.5F);
      this.closeButton = (Button2)Util.castTo(Button2.class, this.findByName("bug_close", -2, 0, 0));
      this.listView = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("txt_listview", -2, 0, 0));
      this.sendButton = (Button2)Util.castTo(Button2.class, this.findByName("Button_12", -2, 0, 0));
      this.sendButton.tagName = "btn_send";

      // Each box gets a tagName that matches its layout name, so onAfterShow can split the index
      // back out of the tag.
      for(int i = 1; i <= 4; ++i) {
         ImageButton ib = (ImageButton)Util.castTo(ImageButton.class, this.findByName("chk_" + i, -2, 0, 0));
         ib.tagName = "chk_" + i;
         ib.setRootObject(this);
         this.checkBoxes.append(ib);
         // Runs after each append, so when the loop ends the box at index 1 is on, the other three
         // are off, and selectedType is 1.
         this.findChildByState(1);
      }

      ToolbarItem options = (new ToolbarItem()).initDefaults();
      this.contentInput = (new TextBubble()).updateTweens();
      this.contentInput.setup(this.listView, 0, 0, options, "", "", (int)this.listView.width, (int)this.listView.height, 2, 0);
      this.contentInput.setPivotMode(2);
      this.stopAllTweens();
      return 0;
   }

   @Override
   public final int onDraw(DisplayObject sprite, int mode) {
      return 0;
   }

   public final FeedbackForm show() {
      super.init();
      return this;
   }

   /**
    * Walks checkBoxes from head.left through the left links, counting from 1, and stops with 0
    * once it is back at head. The node whose count equals value is toggled on and its count is
    * stored in selectedType; every other node is toggled off. A value outside 1..4 turns all boxes
    * off and leaves selectedType unchanged.
    */
   private int findChildByState(int value) {
      WpList list = this.checkBoxes;
      WpCursor cursor = new WpCursor();
      cursor.list = list;
      cursor.node = list.head.left;
      int index = 1;

      while(true) {
         // step past nodes that are no longer linked into the list
         if(cursor.node.left.right != cursor.node) {
            cursor.node = cursor.node.left;
            continue;
         }

         if(cursor.node == cursor.list.head) {
            return 0;
         }

         ImageButton ibutton = cursor.node.payload;
         cursor.node = cursor.node.left;
         if(index == value) {
            ibutton.setToggled(true);
            this.selectedType = value;
         } else {
            ibutton.setToggled(false);
         }

         ++index;
      }
   }

   @Override
   public final int onAfterShow(DisplayObject sprite) {
      // A tag of "chk_3" splits into "chk" and "3", and the 3 selects the third box.
      this.tokens = Util.split(sprite.tagName, "_");
      if(sprite.tagName.compareTo("btn_send") == 0) {
         GameApi api = GlobalServices.gameApi;
         int type = this.selectedType;
         String text = this.contentInput.getText();
         FeedbackReporter request = new FeedbackReporter();
         api.schedulePacket(request);
         // The fields are set after the request is passed to schedulePacket; the query string
         // below reads the type and text from the locals instead.
         request.type = type;
         request.message = text;
         GlobalServices.gameApi.lastError = "";
         // The message goes through prepareText and then UrlCodec.encodeUrl before entering the query
         // string; the type is sent as a plain number.
         request.sendRequest(GlobalServices.configLoader.serverUrl, "Service/Feedback",
               "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&t="
               + String.valueOf(type) + "&m=" + UrlCodec.encodeUrl(GlobalServices.gameApi.escapeText(text)), 1);
      } else if(this.tokens[0].compareTo("chk") == 0) {
         this.findChildByState(Util.parseIntSafe(this.tokens[1].trim()));
      }

      return 0;
   }

   @Override
   public final int onClosed() {
      if(this.contentInput != null) {
         this.contentInput.release();
      }

      return 0;
   }

   @Override
   public final int onInit2() {
      NodeFactory.newNode(this, "submit_bug_form", "bug_fankui_1.json");
      return 0;
   }
}
