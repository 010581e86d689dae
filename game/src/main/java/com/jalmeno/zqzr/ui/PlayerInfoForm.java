/*
 * Builds and runs the player information dialog. onMessage plays the main layout, binds labels and
 * buttons, and fills in name, level and currency values from the active state. It then adds three
 * sub-panels into listLayer: experience, a list panel, and stamina (AP and EP). Tagged buttons
 * report presses to onAfterShow, which opens other forms or shows a message. refreshStaminaPanel
 * clears _apFull or _epFull when a value is below its maximum, and onPreUpdate2 then redraws that
 * countdown every 500 ms until its estimate reaches zero. onClosed releases the face image and the
 * three sub-panels.
 */
package com.jalmeno.zqzr.ui;

class PlayerInfoForm extends DialogView
{
    TextLabel apText = null;
    TextLabel epText = null;

    SpriteLayer base_info = null;
    SpriteLayer listLayer = null;

    SpriteImage faceImage = null;

    TextLabel lvText = null;
    TextLabel nameText = null;
    TextLabel crystalText = null;
    TextLabel silverText = null;
    TextLabel soulJadeText = null;
    TextLabel soulText = null;

    Button2 changeNameBtn = null;
    Button2 addCrystalBtn = null;
    Button2 addSilverBtn = null;
    Button2 sysNoticeBtn = null;
    Button2 sysSetBtn = null;

    SpriteLayer _baseLayer  = null;
    TextLabel _expText   = null;
    TextLabel _combatText= null;

    SpriteLayer listPanelLayer = null;
    SpriteLayer _tiliLayer = null;

    /**
     * Text templates for the stamina timers. refreshStaminaPanel fills {VAL} into the
     * _apTimeTemplate and _epTimeTemplate copies, and the tick fills {TIME}.
     */
    String _apTemplate = "";
    String _apTimeTemplate = "";
    String _epTemplate = "";
    String _epTimeTemplate = "";

    TextLabel _apTimeText = null;
    TextLabel _epTimeText = null;

    Button2 _addApBtn = null;
    Button2 _addEpBtn = null;

    /**
     * Both flags start true, so the countdown in onPreUpdate2 stays idle until refreshStaminaPanel
     * finds a value below its maximum. The tick sets a flag back to true when its estimate reaches
     * zero.
     */
    boolean _apFull = true;
    boolean _epFull = true;

    /**
     * Time of the last countdown redraw in Clock.elapsedMillis units; 0 means no tick has run yet.
     */
    int lastTickTime = 0;

    /**
     * Scratch strings shared by the AP and EP countdowns and overwritten on every tick.
     */
    String secondsText = "";
    String minutesText = "";
    String hoursText = "";

    String timeText = "";

    /**
     * Shows current experience against the runMetrics entry at level + 1. For example, level 5
     * with Exp 120 and a runMetrics entry of 300 at index 6 gives "120/300".
     */
    private int refreshBasePanel()
    {
        _baseLayer = new SpriteLayer().resetAndShow();
        _baseLayer.playUi(listLayer,"wanjia_xinxi_jiemian_1.json","base_info",null);

        _expText = (TextLabel)Util.castTo(TextLabel.class,_baseLayer.findByName("player_exp",-2,0,0));
        _combatText = (TextLabel)Util.castTo(TextLabel.class,_baseLayer.findByName("player_combal",-2,0,0));

        _combatText.unload();

        int level = GlobalServices.configLoader.activeState.getValue("Lv");
        int exp  = GlobalServices.configLoader.config.runMetrics.get(level + 1);
        int exp2 = GlobalServices.configLoader.activeState.getValue("Exp");

        // At or past the end of runMetrics, both sides become the entry at level, so the label
        // shows one value twice.
        if (level >= GlobalServices.configLoader.config.runMetrics.size()) {
            exp2 = GlobalServices.configLoader.config.runMetrics.get(level);
            exp = exp2;
        }

        _expText.setText("" + String.valueOf(exp2) + "/" + String.valueOf(exp) + "");

        return 0;
    }

    private int refreshStaminaPanel()
    {
        _tiliLayer = new SpriteLayer().resetAndShow();
        _tiliLayer.playUi(this.listLayer, "wanjia_xinxi_jiemian_1.json","tili_panel",null);

        // In onPreUpdate2, lineStart and lineEnd are multiplied by missing points to get seconds,
        // so they act as seconds per recovered point. Dividing by 60 here gives minutes for the
        // template, e.g. 360 gives 6.
        this._apTimeTemplate = Util.replaceAll(this._apTemplate, "{VAL}", String.valueOf(GlobalServices.configLoader.config.lineStart / 60));
        this._epTimeTemplate = Util.replaceAll(this._epTemplate, "{VAL}", String.valueOf(GlobalServices.configLoader.config.lineEnd / 60));

        this.apText = (TextLabel)Util.castTo(TextLabel.class, this._tiliLayer.findByName("txt_ap",-2,0,0));
        this.epText = (TextLabel)Util.castTo(TextLabel.class, this._tiliLayer.findByName("txt_ep",-2,0,0));

        this._apTimeText = (TextLabel)Util.castTo(TextLabel.class, this._tiliLayer.findByName("txt_ap_time",-2,0,0));
        this._epTimeText = (TextLabel)Util.castTo(TextLabel.class, this._tiliLayer.findByName("txt_ep_time",-2,0,0));

        this._addApBtn = (Button2)Util.castTo(Button2.class, this._tiliLayer.findByName("add_ap",-2,0,0));
        this._addEpBtn = (Button2) Util.castTo(Button2.class, this._tiliLayer.findByName("add_ep",-2,0,0));

        // These tags are the keys onAfterShow compares against, so they must match its branches.
        this._addApBtn.tagName = "btn_add_ap";
        this._addEpBtn.tagName = "btn_add_ep";

        this._addApBtn.setRootObject(this);
        this._addEpBtn.setRootObject(this);

        int ap = GlobalServices.configLoader.activeState.getValue("AP");
        // AP's maximum comes from config lineCount, while EP's comes from the active state's
        // EPMax. updateValue and onPreUpdate2 use the same sources.
        int apMax = GlobalServices.configLoader.config.lineCount;
        int ep = GlobalServices.configLoader.activeState.getValue("EP");
        int epMax = GlobalServices.configLoader.activeState.getValue("EPMax");

        if (ap > apMax) {
            this.apText.setText("" + String.valueOf(ap) + "" + String.valueOf(apMax) + "");
        } else {
            this.apText.setText("" + String.valueOf(ap) + "" + String.valueOf(apMax) + "");
        }

        if (ep > epMax) {
            this.epText.setText("" + String.valueOf(ep) + "/" + String.valueOf(epMax) + "");
        } else {
            this.epText.setText("" + String.valueOf(ep) + "/" + String.valueOf(epMax) + "");
        }

        // At or above the maximum the timer label is blank. Below it, the label shows a
        // placeholder until the first tick, and the full flag is cleared to start the countdown.
        if (ap >= apMax) {
            this._apTimeText.setText("");
        } else {
            this._apTimeText.setText(Util.replaceAll(this._apTimeTemplate, "{TIME}", "--:--:--"));
            this._apFull = false;
        }

        if (ep >= epMax) {
            this._epTimeText.setText("");
        } else {
            this._epTimeText.setText(Util.replaceAll(this._epTimeTemplate, "{TIME}", "--:--:--"));
            this._epFull = false;
        }

        return 0;
    }

    @Override
    public  final int onDraw(DisplayObject form_layer, int layer)
    {
        return 0;
    }

    @Override
    public  final int onMessage(String e)
    {
        // The layout is played into uiLayer and centred by percentage before the lookups below,
        // which search the widgets it creates.
        uiLayer.playUi(this,"wanjia_xinxi_jiemian_1.json","player_base_form",this);
        uiLayer.setPercentX(50);
        uiLayer.setPercentY(50);

        this.closeButton = (Button2) Util.castTo(Button2.class, findByName("bt_close", -2, 0, 0));
        this.base_info = (SpriteLayer) Util.castTo(SpriteLayer.class, uiLayer.findByName("Panel_16", -2, 0, 0));

        listLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, uiLayer.findByName("list_layer", -2, 0, 0));

        // Image_25 only supplies a position: a separate face image is created at its x and y from
        // the path for the state's FaceId.
        DisplayObject obj = (SpriteImage) Util.castTo(SpriteImage.class, base_info.findByName("Image_25", -2, 0, 0));

        faceImage = new SpriteImage().updateTweens();
        faceImage.createFromImage(base_info, (int)obj.x, (int)obj.y, FeatureGate.heroHeadPath(GlobalServices.configLoader.activeState.getValue("FaceId")));

        lvText = (TextLabel) Util.castTo(TextLabel.class, uiLayer.findByName("txt_player_lv", -2, 0, 0));
        nameText = (TextLabel) Util.castTo(TextLabel.class, uiLayer.findByName("txt_player_name", -2, 0, 0));

        crystalText = (TextLabel) Util.castTo(TextLabel.class, uiLayer.findByName("txt_crystal", -2, 0, 0));
        silverText = (TextLabel) Util.castTo(TextLabel.class, uiLayer.findByName("txt_silver", -2, 0, 0));
        this.soulJadeText = (TextLabel) Util.castTo(TextLabel.class, uiLayer.findByName("txt_soul_jade", -2, 0, 0));
        this.soulText = (TextLabel) Util.castTo(TextLabel.class, uiLayer.findByName("txt_soul", -2, 0, 0));

        this.changeNameBtn = (Button2) Util.castTo(Button2.class, uiLayer.findByName("change_name_btn", -2, 0, 0));
        this.addCrystalBtn = (Button2) Util.castTo(Button2.class, uiLayer.findByName("btn_add_cp", -2, 0, 0));
        this.addSilverBtn = (Button2) Util.castTo(Button2.class, uiLayer.findByName("btn_add_silver", -2, 0, 0));

        this.sysNoticeBtn = (Button2) Util.castTo(Button2.class, uiLayer.findByName("btn_sys_notice", -2, 0, 0));
        this.sysSetBtn = (Button2) Util.castTo(Button2.class, uiLayer.findByName("btn_sys_set", -2, 0, 0));

        this.changeNameBtn.tagName = "btn_changeName";
        this.addCrystalBtn.tagName = "btn_crystal";
        this.addSilverBtn.tagName = "btn_sliver";
        this.sysNoticeBtn.tagName = "btn_sys_notice";
        this.sysSetBtn.tagName = "btn_sys_set";

        this.changeNameBtn.setRootObject(this);
        this.addCrystalBtn.setRootObject(this);
        this.addSilverBtn.setRootObject(this);
        this.sysNoticeBtn.setRootObject(this);
        this.sysSetBtn.setRootObject(this);

        // Name is read as a string. Level, Gold, Coin, SoulJade and HeroSoul are integers shown as
        // text, with Gold in the crystal label and Coin in the silver label.
        nameText.setText(GlobalServices.configLoader.activeState.getString("Name"));

        lvText.setText("" + String.valueOf(GlobalServices.configLoader.activeState.getValue("Lv")));
        crystalText.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("Gold")));
        silverText.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("Coin")));
        this.soulJadeText.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("SoulJade")));
        this.soulText.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("HeroSoul")));

        // The experience, list and stamina panels are each played into listLayer in this order,
        // and the stamina step also arms the countdown flags.
        refreshBasePanel();

        this.listPanelLayer = new SpriteLayer().resetAndShow();
        this.listPanelLayer.playUi(this.listLayer, "wanjia_xinxi_jiemian_1.json", "list_panel", null);

        this.refreshStaminaPanel();

        this.stopAllTweens();

        uiLayer.playFlash();

        return 0;
    }

    /**
     * Pushes a new AP or EP value into its label without rebuilding the panel. Other keys are
     * ignored, and the timer flags are left as they are.
     */
    public final int updateValue(String key, int value)
    {
        if (key.compareTo("AP") == 0) {
            this.apText.setText("" + String.valueOf(value) + "" + String.valueOf(GlobalServices.configLoader.config.lineCount));
        } else if (key.compareTo("EP") == 0) {
            this.epText.setText("" + String.valueOf(value) + "/" + String.valueOf(GlobalServices.configLoader.activeState.getValue("EPMax")));
        }

        return 0;
    }

    public final PlayerInfoForm show()
    {
        super.init();
        return this;
    }

    @Override
    public  final int onAfterShow(DisplayObject form_layer)
    {
        // Dispatches on the tags assigned in onMessage and refreshStaminaPanel. The three
        // buytips_form cases differ only in the single number passed: 1 for silver, 2 for AP and 3
        // for EP.
        if (form_layer.tagName.compareTo("btn_changeName") == 0) {
            GlobalServices.sceneManager.showMessage("", false, 2000);
        } else if (form_layer.tagName.compareTo("btn_crystal") == 0) {
            // This branch opens the recharge form under parent3, cast to a dialog, rather than
            // under this form.
            SceneSwitcherAccess.getInstance().createAndShow((ContainerNode)Util.castTo(DialogView.class, this.parent3),"recharge_form", -1, -1, 28, 3, true, null, true);
        } else  if(form_layer.tagName.compareTo("btn_sliver") == 0){
            HitStarList objBuffer = new HitStarList();
            objBuffer.add(1);
            SceneSwitcherAccess.getInstance().createAndShow(this,"buytips_form", (int)(GameState.currentScene.getWidth() / 2), (int)(GameState.currentScene.getHeight() / 2), 27, 3, true, objBuffer, true);
        }else if(form_layer.tagName.compareTo("btn_sys_notice") == 0)
        {
           SceneSwitcherAccess.getInstance().createAndShow(this, "submit_bug_form", -1, -1, 24, 1, true, null, true);
        }else if(form_layer.tagName.compareTo("btn_sys_set") == 0)
        {
            SceneSwitcherAccess.getInstance().createAndShow(this, "systemsetting_form", -1, -1, 31, 1, true, null, true);

        }else if(form_layer.tagName.compareTo("btn_add_ap") == 0)
        {
            HitStarList objBuffer = new HitStarList();
            objBuffer.add(2);
            SceneSwitcherAccess.getInstance().createAndShow(this,"buytips_form", (int)(GameState.currentScene.getWidth() / 2), (int)(GameState.currentScene.getHeight() / 2), 27, 3, true, objBuffer, true);
        }  else if(form_layer.tagName.compareTo("btn_add_ep") == 0)
        {  HitStarList objBuffer = new HitStarList();
            objBuffer.add(3);
            SceneSwitcherAccess.getInstance().createAndShow(this,"buytips_form", (int)(GameState.currentScene.getWidth() / 2), (int)(GameState.currentScene.getHeight() / 2), 27, 3, true, objBuffer, true);
        }

        return 0;
    }

    @Override
    public  final boolean canClose(boolean isCloseAll)
    {
        return true;
    }

    @Override
    public final int onClosed()
    {
        // Each null check lets this run even when a field was never set.
        if (faceImage != null)
        {
            faceImage.release();
        }

        if (listPanelLayer != null)
        {
            listPanelLayer.release();
        }

        if(_baseLayer != null)
            _baseLayer.release();

        if (_tiliLayer != null)
        {
            _tiliLayer.release();
        }

        return 0;
    }

    @Override
    public final int onInit2()
    {
        NodeFactory.newNode(this,"playerinfo_form","wanjia_xinxi_jiemian_1.json");
        return 0;
    }

    @Override
    public  final int notifyTouchBegin(DisplayObject sender)
    {
        return 0;
    }

    /**
     * Runs the countdown at most once per 500 ms. On the first call, lastTickTime is seeded to the
     * current time, so the check that follows fails and nothing is drawn yet.
     */
    @Override
    public final int onPreUpdate2()
    {
        if(lastTickTime == 0)
        {
            lastTickTime = Clock.elapsedMillis();
        }

        if(Clock.elapsedMillis() >= lastTickTime + 500)
        {
            lastTickTime  = Clock.elapsedMillis();

            if(_apFull ==false)
            {
                // Seconds left until AP is full: missing points times seconds per point, minus the
                // stored APRecoveryTime value, minus the seconds since that key's timestamp.
                // Example: lineCount 100, AP 97, lineStart 360, a stored 60 and 30000 ms elapsed
                // give 1080 - 60 - 30 = 990, shown as 00:16:30.
                int apTime = (GlobalServices.configLoader.config.lineCount - GlobalServices.configLoader.activeState.getValue("AP")) * GlobalServices.configLoader.config.lineStart;

                int apLeft = apTime - GlobalServices.configLoader.activeState.getValue("APRecoveryTime") - (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("APRecoveryTime")) / 1000;
                int houseSeconds = apLeft / 3600;
                int minuteSeconds = apLeft % 3600 / 60;
                int ss = apLeft % 60;
                // Each part is zero-padded to two digits. Hours are not wrapped, so 100 hours
                // shows as 100.
                if (ss < 10) {
                    secondsText = "0" + String.valueOf(ss);
                }
                else {
                    secondsText = String.valueOf(ss);
                }

                if (minuteSeconds < 10) {
                    minutesText = "0" + String.valueOf(minuteSeconds);
                }
                else {
                    minutesText = String.valueOf(minuteSeconds);
                }

                if (houseSeconds < 10) {
                    hoursText = "0" + String.valueOf(houseSeconds);
                }
                else {
                    hoursText = String.valueOf(houseSeconds);
                }

                // Once the estimate reaches zero, the flag stops further AP redraws and the label
                // is cleared; nothing here changes the AP value itself.
                if (apLeft <= 0) {
                    _apFull = true;

                    this._apTimeText.setText("");
                }
                else {

                    new StringBuilder("secStr:").append(this.secondsText);

                    timeText = hoursText + ":"+ minutesText + ":" + secondsText;
                    this._apTimeText.setText(Util.replaceAll(_apTimeTemplate, "{TIME}", this.timeText));
                }
            }

            if(_epFull == false)
            {
                // Same estimate for EP, written as one expression, using EPMax, lineEnd and the
                // EPRecoveryTime value and timestamp.
                int epTime = (GlobalServices.configLoader.activeState.getValue("EPMax") - GlobalServices.configLoader.activeState.getValue("EP")) * GlobalServices.configLoader.config.lineEnd
                        - GlobalServices.configLoader.activeState.getValue("EPRecoveryTime")
                        - (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("EPRecoveryTime")) / 1000;
                int houseSeconds = epTime / 3600;
                int minuteSeconds = (epTime % 3600) / 60;
                int ss = epTime % 60;
                if (ss < 10) {
                    secondsText = "0" + String.valueOf(ss);
                }
                else {
                    secondsText = String.valueOf(ss);
                }

                if (minuteSeconds < 10) {
                    minutesText = "0" + String.valueOf(minuteSeconds);
                }
                else {
                    minutesText = String.valueOf(minuteSeconds);
                }

                if (houseSeconds < 10) {
                    hoursText = "0" + String.valueOf(houseSeconds);
                }
                else {
                    hoursText = String.valueOf(houseSeconds);
                }

                // As with AP, a result of zero or less ends the EP countdown and clears its label.
                if (epTime <= 0) {
                    _epFull = true;

                    this._epTimeText.setText("");
                }
                else{

                    timeText = hoursText + ":"+ minutesText + ":" + secondsText;
                    _epTimeText.setText(Util.replaceAll(_epTimeTemplate, "{TIME}", timeText));
                }
            }
        }
        return 0;
    }
}
