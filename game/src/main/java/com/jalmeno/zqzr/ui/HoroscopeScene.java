/*
 * Shows a twelve-constellation star chart in which the player lights stars in a fixed order,
 * paying with stars earned in normal stages, and sees the stat bonus each constellation grants.
 * onMessage builds the layers from zhanxing_1.json, works out how many constellations are open
 * from the StarLv state value, and calls showHoroscope. showHoroscope reloads that constellation's
 * layer, rebuilds starList and refreshes the star toggles, bonus labels and arrows. Dragging the
 * circle mask turns the wheel: onPaint starts tracking, onPreUpdate2 turns the wheel every 50 ms,
 * onBack ends the drag and the next update snaps to the nearest open constellation. Star taps go
 * through onAfterShow to gameApi.openStar, and unlockStar applies the outcome, reading the StarLv
 * value and the per-level entries in configLoader.inputHandler.
 */
package com.jalmeno.zqzr.ui;

class HoroscopeScene extends DialogView {
	ItemList animations = null;
	SpriteLayer rootLayer = null; 
	
	SpriteLayer bgLayer = null;
	SpriteImage bgImage = null;
	
	SpriteLayer starLayer = null;
	
	SpriteImage wheel = null;   //转轮图片
	/**
	 * The twelve digit images in wheel order; index i stands for constellation i + 1, which
	 * refreshWheelImages relies on.
	 */
	SpriteImageList wheelImages = new SpriteImageList();  //转轮数字图片
	TextLabel titleLabel = null;
	
	SpriteImage pointerImage = null;
	SpriteLayer circleMaskLayer = null;

	
	ImageButton upArrow = null;
	ImageButton downArrow = null;
	TextLabel consumeNumLabel = null;
	TextLabel haveNumLabel = null;
	TextLabel caption1Label = null;
	TextLabel caption2Label = null;
	SpriteImage starImage = null;
	SpriteImage star2Image = null;
	
	String caption1Text = "";
	String caption2Text = "";
	
	TextLabel hpLabel = null;
	TextLabel defLabel = null;
	TextLabel magDefLabel = null;
	TextLabel atkLabel = null;
	/**
	 * Number of constellations the player may view, from openConstellationCount; it bounds the
	 * arrows, the wheel digits and the snap target.
	 */
	int openCount = 0;
	/**
	 * The constellation now shown, 1 to 12; showHoroscope stores it and most refresh methods read
	 * it.
	 */
	int currentHoroscope = 1;
	
	
	AnimationSprite starEffect = null;
	SpriteLayer horoscopeLayer = null;
	boolean firstShow = true;
	WpList starList = new WpList();
	int haveStarNum = 0;
	/**
	 * Throttle timestamps for onPreUpdate2; lastTime 0 means no tick has run yet.
	 */
	int currentTime = 0, lastTime = 0;
	/**
	 * 0 idle, 1 tracking a drag (set by onPaint), 2 released and waiting for the snap (set by
	 * onBack).
	 */
	int dragState = 0;
	/**
	 * Last drag point; 0,0 is a sentinel telling onPreUpdate2 to seed it from the touch start.
	 */
	int lastTouchX = 0, lastTouchY = 0;
	/**
	 * Sign of the last rotation step, kept across ticks so a point exactly on the dividing line
	 * keeps the previous direction.
	 */
	int rotateDir = 0;
	/**
	 * Target wheel angle built up during a drag, seeded from wheel.angle in onPaint.
	 */
	float wheelAngle  = 0f;
	/**
	 * 0 settled, 1 drag tween issued, 2 tween reported through onDraw and awaiting normalization
	 * to 0..359.
	 */
	int rotateState = 0;
	/**
	 * Scratch result of splitting a tag on "_", reused by onDraw and onAfterShow.
	 */
	String[] parts = Util.stringArray;
	SpriteLayer tipLayer = null;
	ParticleEmitter leftParticles = null;
	ParticleEmitter rightParticles = null;
	AnimationSprite fireEffect = null;

	SpriteLayer extraLayer2 = null;
	String constellationName = "";
	/**
	 * Runs the base init and returns this so the call can be chained after construction.
	 */
	public HoroscopeScene updateTweens()
	{
		super.init();
		return this;
	}

	/**
	 * Cost in stars of the next level, read from entry StarLv + 1; it is 0 when StarLv is already
	 * the last entry or the entry is null.
	 */
	private static int getConsumeStarNum(){
		int stateStarLv = GlobalServices.configLoader.activeState.getValue("StarLv");
		int nextLv = stateStarLv + 1;
		if(nextLv <= GlobalServices.configLoader.inputHandler.size()){
			AvrValue starItem = GlobalServices.configLoader.inputHandler.get(nextLv);
			if(starItem != null)
				return starItem.starNum;
		}
		return 0;
	}
	/**
	 * True only when (level, _pos) is the next star to light. The entry at the current StarLv
	 * names its constellation and starPlace; the next star is one place on, or place 1 of the
	 * following constellation after place 5. Entry "3" at place 5 gives next (4, 1). Constellation
	 * 12 at place 5 means every star is lit, so the result is false; with no entry the next star
	 * is (1, 1).
	 */
	private static boolean isNextStarPos(int level, int _pos){
		boolean result = false;
		AvrValue starInfo = GlobalServices.configLoader.inputHandler.get(GlobalServices.configLoader.activeState.getValue("StarLv"));
		int starLv =1;
		int starPos =  1;
		if(starInfo != null){
			starLv = Util.parseIntSafe(starInfo.name.trim());
			starPos = starInfo.starPlace;
			if(starLv == 12 && starPos == 5)
			{
				return result;
			}
			if(starPos == 5)
			{
				starLv += 1;
				starPos = 1;
			}
			else
			{
				starPos += 1;
			}
		}
		if(level == starLv && _pos == starPos)
			result = true;
		return result;
	}
	/**
	 * One open constellation per five levels plus one, capped at 12. Level 7 gives 7 / 5 = 1, then
	 * 2; level 55 gives 11, then 12; level 60 gives 12 and stays there.
	 */
	private static int openConstellationCount(int level){  //可点亮星座的级别
		int openNum = (int)(level/5);
		if(openNum < 12)
			openNum = openNum + 1;
		new StringBuilder("openNum:").append(String.valueOf(openNum));
		return openNum; 
	}
	/**
	 * true hides the cost row (both star icons, both counters and the second caption) and sets the
	 * localized caption; false restores the cost caption and text. Both branches act on the same
	 * five widgets, so a new widget in the row needs a call in each.
	 */
	private int updateConsumeView(boolean unlockFlag){
		if(unlockFlag){
			caption1Label.setText(GlobalServices.configLoader.localize("Constellation_1"));
			starImage.unload();
			consumeNumLabel.unload();
			haveNumLabel.unload();
			star2Image.unload();
			caption2Label.unload();
		}
		else{
			caption1Label.setText("点亮下个星辰需要消耗副本");
			starImage.stopAllTweens();
			consumeNumLabel.stopAllTweens();
			haveNumLabel.stopAllTweens();
			star2Image.stopAllTweens();
			caption2Label.stopAllTweens();
			caption2Label.setText("现有副本");
		}
		
		
		return 0;
	}
	
	/**
	 * Picks the constellation to open first, the one that holds the next star. Entry "2" at place
	 * 5 gives 3, which is then capped at openCount, so openCount must be set before this runs. A
	 * fully lit chart (12 at place 5) goes back to 1, and with no entry the result is 1.
	 */
	private int getStarLv(int stateLv){
		AvrValue starInfo =GlobalServices.configLoader.inputHandler.get(stateLv);
		int starLv =1;
		int starPos = 1;	
		if(starInfo != null){
			starLv = Util.parseIntSafe(starInfo.name.trim());
			starPos = starInfo.starPlace;
			if(starLv == 12 && starPos == 5){
				starLv = 1;
			}else{
				if(starPos == 5)
					starLv += 1;
				if(starLv > openCount)
					starLv = openCount;
			}
		}
		return starLv;
	}

	/**
	 * Starts or stops the pointer's feedback while the wheel is dragged. Active: this becomes the
	 * root object and the tag "pointer_" lets onDraw keep swinging the pointer between +5 and -5
	 * degrees (0 goes to 5, 5 to -5, -5 to 5). Inactive: the tag "_" splits to an empty first
	 * part, so onDraw stops the swing, and the pointer returns to 0.
	 */
	private int setPointerActive(boolean active){
		if(active){
			pointerImage.setRootObject(this);
			pointerImage.tagName = "pointer_";
			if(pointerImage.angle == 0)
				pointerImage.transAngle(5, 50);
			else if(pointerImage.angle == 5)
				pointerImage.transAngle(pointerImage.angle - 10, 50);
			else if(pointerImage.angle == -5)
				pointerImage.transAngle(pointerImage.angle + 10, 50);
			
			// Emitters are built once at the pointer's right edge and only replayed later; the
			// inactive branch stops them but keeps the references for reuse.
			if(leftParticles == null){
				leftParticles = (new ParticleEmitter()).setup();
				leftParticles.attachTo(uiLayer, (int)(pointerImage.x + pointerImage.width),
					       (int)pointerImage.y, "Particles/particle.png");
				leftParticles.start();
				leftParticles.emitRate = 250;
				
			}
			leftParticles.play();
			if(rightParticles == null){
				rightParticles = (new ParticleEmitter()).setup();
				rightParticles.attachTo(uiLayer, (int)(pointerImage.x + pointerImage.width), (int)pointerImage.y, "Particles/particle.png");
				rightParticles.start();
				rightParticles.emitRate = 120;
			}
			rightParticles.play();
			
			// fireEffect keeps its reference after the inactive branch unloads it, so later
			// activations take the else branch instead of building a new sprite.
			if(fireEffect == null){
	    		fireEffect = (new AnimationSprite()).prepare();
				fireEffect.initFromObject(uiLayer,(int)(pointerImage.x + pointerImage.width), (int)pointerImage.y, animations, "huohua", "");
				fireEffect.play("action", true);
				fireEffect.setPivotMode(9);
			}
			else 
				fireEffect.stopAllTweens();
			
		} else {
			pointerImage.setRootObject(null);
			pointerImage.tagName = "_";
			pointerImage.transAngle(0, 100);
			if(fireEffect != null){
				fireEffect.unload();
			}
			if(leftParticles != null){
				leftParticles.stop();
			}
			if(rightParticles != null){
				rightParticles.stop();
			}
		}
		return 0;
	}

	/**
	 * Fills the four stat labels for constellation starLv and switches the cost row to match.
	 */
	private int applyStarBonus(int starLv){
		int preOpenNum = GlobalServices.configLoader.activeState.getValue("StarLv");
		int searchIndex = 0;
		// Constellations up to this value count as finished; e.g. StarLv 10 gives 10 / 5 = 2, so
		// constellations 1 and 2 qualify.
		searchIndex = GlobalServices.configLoader.activeState.getValue("StarLv") / 5;
		AvrValue starInfo = null;
		// Finished constellation: the five entries of this constellation, starLv*5-4 to starLv*5,
		// are summed; constellation 2 reads entries 6 to 10. Missing entries add nothing.
		if(searchIndex >= starLv){//可以
			titleLabel.setText("主角已获得该星座属性加成");
			int hpSum = 0, atkSum = 0, defSum = 0, magDefSum = 0;
			searchIndex =  starLv*5 - 4; 
			// 同一星座各星级的属性加成累加
			while(searchIndex <= starLv * 5){
				starInfo = GlobalServices.configLoader.inputHandler.get(searchIndex);
				if(starInfo != null){
					hpSum += starInfo.hp;
					atkSum += starInfo.atk;
					defSum += starInfo.pdef;
					magDefSum += starInfo.mdef;
				}
				searchIndex++;
			}
			hpLabel.setText("+" + String.valueOf(hpSum));
			defLabel.setText("+" + String.valueOf(defSum));
			atkLabel.setText("+" + String.valueOf(atkSum));
			magDefLabel.setText("+" + String.valueOf(magDefSum));
			updateConsumeView(true);
		} else {//不可以
			titleLabel.setText("点亮下颗星星,主角可获得属性加成");
			searchIndex = GlobalServices.configLoader.activeState.getValue("StarLv") + 1;
			AvrValue starInfo2 = GlobalServices.configLoader.inputHandler.get(searchIndex);
			int hp=0, atk=0, def=0, magDef=0;
			if(starInfo2 != null){
				hp = starInfo2.hp;
				atk = starInfo2.atk;
				def = starInfo2.pdef;
				magDef = starInfo2.mdef;
			}
			hpLabel.setText("+" + String.valueOf(hp));
			defLabel.setText("+" + String.valueOf(def));
			atkLabel.setText("+" + String.valueOf(atk));
			magDefLabel.setText("+" + String.valueOf(magDef));
			updateConsumeView(false);
		}
		return 0;
	}
	
	/**
	 * Switches the view to constellation horoscopeVal. The previous blink effect and layer are
	 * released first, since refreshStarChecks makes a new effect on the new layer. On the first
	 * call only, the wheel jumps by -30 degrees per step, so 3 gives -60, the same position as the
	 * 300 the drag snap computes.
	 */
	private int showHoroscope(int horoscopeVal){

		if(starEffect != null){
			starEffect.release();
			starEffect = null;
		}
		if(horoscopeLayer != null)
			horoscopeLayer.release();
		if(firstShow){
			wheel.transAngle(-30f*(horoscopeVal -1), 0);
			firstShow = false;
		}
		currentHoroscope = horoscopeVal;
		new StringBuilder("curHorocrope----:").append(String.valueOf(currentHoroscope));
		// refreshStarList below finds the star buttons in this new layer, so the layer must be
		// built before that call.
		horoscopeLayer = (new SpriteLayer()).resetAndShow();
		horoscopeLayer.playUi(this, "zhanxing_1.json", "horoscope_" + String.valueOf(currentHoroscope), this);
		horoscopeLayer.setY(GameState.currentScene.getHeight()*0.5f);
		applyStarBonus(currentHoroscope);
		refreshWheelImages();
		// Arrow toggles change only while fewer than 12 constellations are open: downArrow is off
		// at constellation 1, and upArrow is on only if the next constellation is open.
		if(openCount < 12){
			if(currentHoroscope == 1)
				downArrow.setToggled(false);//disable
			else
				downArrow.setToggled(true);//enable;
			
			if(currentHoroscope + 1 <= openCount)
				upArrow.setToggled(true);
			else
				upArrow.setToggled(false);
		}
		//遍历星辰设置;
		refreshStarList();
		return 0;
	}
	/**
	 * Shows the cost of level steteLv + 1; past the last entry the label keeps its old text.
	 */
	private int updateConsumeNum(int steteLv){
		int nextLv = steteLv + 1;
		if(nextLv <= GlobalServices.configLoader.inputHandler.size()){
			AvrValue starInfo = GlobalServices.configLoader.inputHandler.get(nextLv);
			consumeNumLabel.setText(String.valueOf(starInfo.starNum));
		}
		return 0;
	}
	
	/**
	 * The first openCount digits stay and the rest are unloaded; openCount 3 keeps indexes 0 to 2
	 * and unloads 3 to 11.
	 */
	private int refreshWheelImages(){ //数字隐藏,显示
		int i = 0;
		for(SpriteImageIterator iter = wheelImages.iterator(); iter.hasNext();){
			SpriteImage img = iter.next();
			if(i > openCount -1)
				img.unload();
			else
				img.stopAllTweens();
			i++;
		}
		return 0;
	}
	
	/**
	 * Sets each of the five stars of currentHoroscope from the constellation and place named by
	 * the entry at StarLv. A later constellation means all five are lit and locked; the same one
	 * lights places up to starPlace and leaves the rest tappable; an earlier one, or no entry,
	 * leaves all five tappable.
	 */
	private int refreshStarChecks(){
		AvrValue starInfo = GlobalServices.configLoader.inputHandler.get(GlobalServices.configLoader.activeState.getValue("StarLv"));
		new StringBuilder("StarLv :").append(String.valueOf(GlobalServices.configLoader.activeState.getValue("StarLv")));
		int starLv =1;
		for(int i = 1; i <= 5; i++){
			ImageButton starButton = starList.getItem(i - 1);
			if(starInfo != null){
				starLv = Util.parseIntSafe(starInfo.name.trim());
				if(starLv > currentHoroscope){
					starButton.setToggled(true);
					starButton.setTouchEnabled(false);
				} else if(starLv == currentHoroscope){
					if(starInfo.starPlace >= i ){
						starButton.setToggled(true);
						starButton.setTouchEnabled(false);
					}else {
						starButton.setToggled(false);
						starButton.setTouchEnabled(true);
						starButton.setRootObject(this);
						// Tag "starChk_<i>_<place>": onAfterShow reads the star index from the
						// second part, and onDraw blinks any starChk sender.
						starButton.tagName = "starChk_" + String.valueOf(i) + "_" + String.valueOf(starInfo.starPlace);
						// isNextStarPos matches a single place, so at most one of the five passes
						// creates starEffect per call.
						if(isNextStarPos(currentHoroscope, i)){
							starEffect = (new AnimationSprite()).prepare();  
							starEffect.initFromObject(horoscopeLayer, (int)((starButton.x - starButton.getWidth()/2)), (int)((starButton.y - starButton.getHeight()/2)), animations, "ksxingxing", "");
							starEffect.play("action", true);
							starEffect.drawOrder = 1;
							starEffect.setPivotMode(1);
						}
					}
				} else{
					starButton.setToggled(false);
					starButton.setTouchEnabled(true);
					starButton.setRootObject(this);
					starButton.tagName = "starChk_" + String.valueOf(i) + "_" + String.valueOf(starInfo.starPlace);
					if(isNextStarPos(currentHoroscope, i)){
						starEffect = (new AnimationSprite()).prepare();  
						starEffect.initFromObject(horoscopeLayer, (int)((starButton.x - starButton.getWidth()/2)), (int)((starButton.y - starButton.getHeight()/2)), animations, "ksxingxing", "");
						starEffect.play("action", true);
						starEffect.drawOrder = 1;
						starEffect.setPivotMode(1);
					}
				}
			}else{ 
				starButton.setToggled(false);
				starButton.setTouchEnabled(true);
				starButton.setRootObject(this);
				starButton.tagName = "starChk_" + String.valueOf(i);
				if(isNextStarPos(currentHoroscope, i)){
					starEffect = (new AnimationSprite()).prepare();  
					starEffect.initFromObject(horoscopeLayer, (int)((starButton.x - starButton.getWidth()/2)), (int)((starButton.y - starButton.getHeight()/2)), animations, "ksxingxing", "");
					starEffect.play("action", true);
					starEffect.drawOrder = 1;
					starEffect.setPivotMode(1);
				}
			}
		}
		return 0;
	}
	/**
	 * Rebuilds starList so that getItem(i - 1) is the star_i button of the current horoscopeLayer.
	 */
	private int refreshStarList(){
		//clear;
		WpList starList1 = starList;   //指向成员变量的数据地址，而不是一个新的对象
		int count = 0;
		// Walks the circular list through left links until it returns to the head sentinel.
		for(ImageButtonLink iter = starList1.head.left; iter != starList1.head; iter = iter.left){
			count++;
		}
		if(count > 0){
			// Emptying points the sentinel's links at itself; the old nodes are not visited.
			WpList starList2 = starList;//指向成员变量的数据地址
			starList2.head.left = starList2.head;
			starList2.head.right = starList2.head;
		}
		//fill;
		
		ImageButton starButton;
		for(int i = 1; i <= 5; i++){
		   starButton = Util.castTo(ImageButton.class,
				   horoscopeLayer.findByName("star_" + String.valueOf(i), -2, 0, 0));
			starList.append(starButton);
		} 
		refreshStarChecks();
		return 0;
	}
	
	/**
	 * The haveStarNum field keeps the gross sum; only the return value has the costs taken off.
	 */
	private int getHaveStarNum(){
		haveStarNum = 0;
		// Stars earned are the sum of x over the normal stages' cells (an elite stage's x marks it
		// open), minus the costs of levels 1..StarLv. Cells summing to 40 with costs 2, 3 and 5 at
		// StarLv 3 leave 30.
		for(CellNodeIterator iter = GlobalServices.configLoader.cellPool.entries().iterator(); iter.hasNext();){
			IntVector3 cellNode = iter.next();
			haveStarNum += GlobalServices.configLoader.eliteLevels.get(cellNode.y) == null ? cellNode.x : 0;
		}
		int stateLv = GlobalServices.configLoader.activeState.getValue("StarLv");
		AvrValue starInfo;
		int consumeNum = 0;
		if(stateLv != 0){
			for(int i = 1; i <= stateLv; i++){
				starInfo = GlobalServices.configLoader.inputHandler.get(i);
				consumeNum += starInfo.starNum;
			}
		}
		return haveStarNum - consumeNum;
	}
	private int updateHaveNum(){
		haveNumLabel.setText(String.valueOf(getHaveStarNum()));
		return 0;
	}
	/**
	 * With stage data already in cellPool the count is shown at once through
	 * onStarDataLoaded(true); otherwise requestInstanceState is sent and haveNumLabel keeps the
	 * "0" set in onMessage.
	 */
	private int checkHaveStars(){	
		if(GlobalServices.configLoader.cellPool.size() > 0){
			onStarDataLoaded(true);
		}else {
			GlobalServices.gameApi.requestInstanceState();
		}
		return 0;
	}
	@Override
	public final int onDraw(DisplayObject sender, int mode){
		parts = Util.split(sender.tagName, "_");
		if(mode == 13){
			if(parts[0].compareTo("starChk") == 0){
				// Alpha flips only from exactly 1 or 0, so a star that is mid-fade ignores further
				// events.
				if(sender.alpha == 1.0f)
					sender.transAlpha(0.0f, 700);
				else if(sender.alpha == 0.0f)
					sender.transAlpha(1.0f, 700);
			}
		}
		else if(mode == 9){
			if(parts[0].compareTo("pointer") == 0){
				if(sender.angle == 5.0f)
					sender.transAngle(sender.angle - 10f, 100);
				else if(sender.angle == -5.0f)
					sender.transAngle(sender.angle + 10f, 100);
			}
			// The wheel's tag "circleImg_" lands here; a drag tween in flight (rotateState 1)
			// moves to 2 so that onPreUpdate2 normalizes the angle.
			if(parts[0].compareTo("circleImg") == 0){
				if (rotateState == 1)
                   rotateState = 2;
			}
		}
		return 0;
	}
	/**
	 * Builds the scene: the animations, the background, the star and ui layers, then the widgets,
	 * each found by its name in zhanxing_1.json.
	 */
	@Override
	public final int onMessage(String msgType) {
		animations = new ItemList();
	    animations.insert("scene_ani/xingxing.json");
		animations.insert("scene_ani/huohua.json");
		animations.insert("scene_ani/ksxingxing.json");
		
		rootLayer = (new SpriteLayer()).resetAndShow();
		rootLayer.playUi(this, "zhanxing_1.json", "horoscrope_bg_layer", this);
		
        bgLayer = Util.castTo(SpriteLayer.class, rootLayer.findByName("layer_bg",
        		-2, 0, 0));
		bgImage = (new SpriteImage()).updateTweens();
		bgImage.CreateFromUrl(bgLayer, "cocos_img/horoscrope_bg.jpg" );
		// The background is stretched to fill the scene; a 1280-wide scene over a 960-wide image
		// gives a scale of 1.33.
		float scaleX = GameState.currentScene.getWidth() * 1.0f/bgImage.width;
		float scaleY = GameState.currentScene.getHeight() * 1.0f/bgImage.height;
		bgImage.pivotMode = 2;
		bgImage.setScale(scaleX, scaleY);
		starLayer = (new SpriteLayer()).resetAndShow();
		starLayer.playUi(this, "zhanxing_1.json", "layer_show_star", this);
		closeButton = Util.castTo(Button2.class, starLayer.findByName("close", -2, 0, 0));
		// The layout is laid out for width 960; the close button moves right by the extra width,
		// 176 on a 1136-wide scene.
		closeButton.setX((closeButton.x) + GameState.currentScene.getWidth() - 960);
		uiLayer.playUi(this, "zhanxing_1.json", "ui", this);
		uiLayer.setY(GameState.currentScene.getHeight() * 0.5f);

		//wheel
		wheel = (SpriteImage) Util.castTo(SpriteImage.class, uiLayer.findByName("lunzi", -2, 0, 0));
		wheel.tagName = "circleImg_";
		SpriteImage showImg;
		// Digits are stored in order 1 to 12 so that refreshWheelImages can use the list index.
		for(int i = 1; i <= 12; i++){
			showImg = (SpriteImage) Util.castTo(SpriteImage.class, wheel.findByName("show_img_" + String.valueOf(i), -2, 0, 0));
			wheelImages.add(showImg); //存储完毕
		}
		titleLabel = Util.castTo(TextLabel.class, uiLayer.findByName("horoscopicTitle", -2, 0, 0));
		pointerImage = Util.castTo(SpriteImage.class, uiLayer.findByName("pointer", -2, 0, 0));
		circleMaskLayer = Util.castTo(SpriteLayer.class, uiLayer.findByName("cicle_mask_layer", -2, 0, 0));
		upArrow = Util.castTo(ImageButton.class, uiLayer.findByName("jiantou_up", -2, 0, 0));
		downArrow = Util.castTo(ImageButton.class, uiLayer.findByName("jiantou_down", -2, 0, 0));
		consumeNumLabel = Util.castTo(TextLabel.class, starLayer.findByName("consume_num_txt", -2, 0, 0));
		haveNumLabel = Util.castTo(TextLabel.class, starLayer.findByName("have_num_txt", -2, 0, 0));
		haveNumLabel.setText("0");
		caption1Label = Util.castTo(TextLabel.class, starLayer.findByName("caption_1", -2, 0, 0));
		caption2Label = Util.castTo(TextLabel.class, starLayer.findByName("caption_2", -2, 0, 0));
		starImage = Util.castTo(SpriteImage.class, starLayer.findByName("star", -2, 0, 0));
		
		//文字显示根据实际长度更改位置
		starImage.setX(caption1Label.x + caption1Label.width + 15);
		consumeNumLabel.setX(starImage.x + 15);
		
		star2Image = Util.castTo(SpriteImage.class, starLayer.findByName("star_2", -2, 0, 0));
		caption1Text = caption1Label.text;
		caption2Text = caption2Label.text;
		hpLabel = Util.castTo(TextLabel.class, uiLayer.findByName("hpval", -2, 0, 0));
		defLabel = Util.castTo(TextLabel.class, uiLayer.findByName("defval", -2, 0, 0));
		magDefLabel = Util.castTo(TextLabel.class, uiLayer.findByName("magdefval", -2, 0, 0));
		atkLabel = Util.castTo(TextLabel.class, uiLayer.findByName("atkval", -2, 0, 0));
		// Tag "circleImgmask" with this as root lets onPaint and onBack see the touch start and
		// end on the wheel area.
		circleMaskLayer.tagName = "circleImg" + "mask";
		circleMaskLayer.setTouchEnabled(true);
		circleMaskLayer.setDragEnabled(true);
		circleMaskLayer.setRootObject(this);
		// openCount is set before getStarLv, which caps its result with it; checkHaveStars and
		// updateConsumeNum then fill the cost row after showHoroscope.
		openCount = openConstellationCount(GlobalServices.configLoader.activeState.getValue("StarLv"));
		currentHoroscope = getStarLv(GlobalServices.configLoader.activeState.getValue("StarLv"));
		showHoroscope(currentHoroscope);
		checkHaveStars();  //显示副本数字, 处于加载中;
		updateConsumeNum(GlobalServices.configLoader.activeState.getValue("StarLv"));
		stopAllTweens();
		return 0;
	}
	/**
	 * Applies the outcome of lighting star num of the current constellation. The loading overlay
	 * is cleared first in both outcomes.
	 */
	public final int unlockStar(boolean success, int num){
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		ImageButton starButton = starList.getItem(num-1);
		if(success){
			// The blink on the old next star is dropped before refreshStarChecks marks the new
			// one.
			if(starEffect != null){
				starEffect.release();
				starEffect = null;
			}
			int stateLv = GlobalServices.configLoader.activeState.getValue("StarLv");
			updateConsumeNum(stateLv);
			refreshStarChecks();
			AvrValue starInfo = GlobalServices.configLoader.inputHandler.get(stateLv);
			// The entry at the new StarLv carries unlockTalent; when it is non-zero, a tip layer
			// names the talent and its effect.
			if(starInfo != null && starInfo.unlockTalent != 0){ //弹框
				tipLayer = (new SpriteLayer()).resetAndShow();
				tipLayer.playUi(this, "zhanxing_1.json", "tip", this);
				TextLabel unlockNameLabel = Util.castTo(TextLabel.class, tipLayer.findByName("unlock_txt", -2, 0, 0));
				TextLabel effectNameLabel = Util.castTo(TextLabel.class, tipLayer.findByName("effect", -2, 0, 0));
				Button2 okBtn = Util.castTo(Button2.class, tipLayer.findByName("btn_ok", -2, 0, 0));
				// "talen_btnok" splits into "talen" and "btnok", the pair onAfterShow checks to
				// close the tip.
				okBtn.tagName = "talen_btn" + "ok";
				okBtn.setTouchEnabled(true);
				okBtn.setRootObject(this);
				tipLayer.setX(GameState.currentScene.getWidth()/2);
				tipLayer.setY(GameState.currentScene.getHeight()/2);
				tipLayer.setPivotMode(1);

				// 全屏遮罩
				SpriteLayer maskLayer = Util.castTo(SpriteLayer.class, tipLayer.findByName("mask", -2, 0, 0));
				SpriteLayer overLayer = (new SpriteLayer()).resetAndShow();
				overLayer.create(maskLayer, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 
                      (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
				overLayer.tagName = "overlay_layer";
				overLayer.setWidth(GameState.currentScene.getWidth());
				overLayer.setHeight(GameState.currentScene.getHeight());
				overLayer.setDragEnabled(true);
				overLayer.setPivotMode(1);
				int onlyHeroId = (int)GlobalServices.configLoader.activeState.getValue("character_heroOnlyId");
				PlayerProperty prop = GlobalServices.configLoader.dataFile.get(onlyHeroId);   
				
				int unlockNum = ConfigLoader.countUnlockedStars(GlobalServices.configLoader.activeState.getValue("StarLv"));
				new StringBuilder("heroUnlockNum:").append(String.valueOf(unlockNum)).append( "heroStarLv" ).append(String.valueOf(prop.getInt("StarLv")));
				// The talent index is the unlocked count minus one; a count of 3 reads talentIds
				// entry 2 for the hero's heroid.
				int sVal = unlockNum - 1;
				int character_Id = GlobalServices.configLoader.characterMap.get(prop.getValue("heroid")).talentIds.get(sVal);
				IntIndexValue2 bar2 = GlobalServices.configLoader.healthBar.get(character_Id);
				if(bar2 != null){
					constellationName = GlobalServices.configLoader.localize(bar2.name);
					unlockNameLabel.setText(Util.replaceAll(GlobalServices.configLoader.localize("Constellation_2"), "{NAME}",constellationName));
					constellationName = GlobalServices.configLoader.localize(bar2.description);
					effectNameLabel.setText(Util.replaceAll(GlobalServices.configLoader.localize("Constellation_3"), "{NAME}",constellationName));
				}
			}
			updateHaveNum();
			if(starButton != null){
				AnimationSprite effectAni = (new AnimationSprite()).prepare();
				starButton.setRootObject(null);
				starButton.setTouchEnabled(false);
				effectAni.initFromObject(horoscopeLayer, (int)((starButton.x - starButton.getWidth()/2)), (int)((starButton.y - starButton.getHeight()/2)), animations, "xingxing", "");
				effectAni.play("action", true);
				effectAni.setPivotMode(1);
				effectAni.drawOrder = 1;
				starButton.setToggled(true);
			}
			// Lighting a star can open a new constellation, so openCount and the wheel digits are
			// recomputed before the bonus labels.
			openCount = openConstellationCount(GlobalServices.configLoader.activeState.getValue("StarLv"));
			refreshWheelImages();
			
			applyStarBonus(currentHoroscope);
			ConfigLoader.calcTotalCombatPower();
			if(GlobalServices.sceneManager.currentScene.sceneType == 6){
				((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).refreshActivityBadge();
			}
		}else{
			starButton.setToggled(false);
			GlobalServices.sceneManager.showMessage("星座解锁失败", false, 2000);
		}
		return 0;
	}
	
	@Override
	public final int notifyTouchBegin(DisplayObject obj){
		return 0;
	}
	/**
	 * Fades the screen and then shows either the earned-star count or a failure message.
	 */
	public final int onStarDataLoaded( boolean success )
	{
	    GameScene.applyScreenFade(false, true, 0.5f);
		if(success){
			updateHaveNum();  //显示副本数字
		} else {
			GlobalServices.sceneManager.showMessage("获取副本状态失败", false, 2000);
		}
		return 0;
	}

	/**
	 * Dispatches taps by tag prefix: presscheck_up and presscheck_down step through
	 * constellations, starChk tries to light a star, and talen_btnok or waiting_mask close the tip
	 * layer.
	 */
	@Override
	public final int onAfterShow(DisplayObject child){
		parts = Util.split(child.tagName, "_");
		if(parts[0].compareTo("presscheck") == 0){
			if(parts[1].compareTo("up") == 0){
				// "up" steps back and stops at 1; "down" steps forward and stops at openCount.
				if(openCount <= 12){
					if(currentHoroscope > 1){
						currentHoroscope--;
						if(currentHoroscope <= 0)
							currentHoroscope = 12;
						showHoroscope(currentHoroscope);
					}
				}
			} else if(parts[1].compareTo("down") == 0){
				if(currentHoroscope < openCount){
					currentHoroscope++;
					if(currentHoroscope > 12)
						currentHoroscope = 1;
					showHoroscope(currentHoroscope);
				}
			}
		} else if(parts[0].compareTo("starChk") == 0){
			int starNum = Util.parseIntSafe(parts[1].trim());
			if(openCount == 0 ){
				ImageButton starButton = 
					Util.castTo(ImageButton.class,horoscopeLayer.findByName("star_" + String.valueOf(starNum), -2, 0, 0));
				starButton.setToggled(false);
				GlobalServices.sceneManager.showMessage("主角等级不足", false, 2000);
			}else{
				// A star goes to gameApi.openStar only when it is next in order and the net stars
				// cover the next level's cost; 30 held against a cost of 5 sends the request.
				// Otherwise its toggle is undone and a message shows.
				if(isNextStarPos(currentHoroscope, starNum)){
					new StringBuilder("_pos:").append(String.valueOf(starNum))
					                          .append(" HaveStarNum:").append(String.valueOf(getHaveStarNum()))
					                          .append(" ConsumerStarNum:").append(String.valueOf(getConsumeStarNum()));
					if(getHaveStarNum() >= getConsumeStarNum())
						GlobalServices.gameApi.openStar(starNum);    
					else{
						ImageButton starButton = 
							Util.castTo(ImageButton.class, horoscopeLayer.findByName("star_" + String.valueOf(starNum), -2, 0, 0));
						starButton.setToggled(false);
						GlobalServices.sceneManager.showMessage("副本星星不足", false, 2000);
					}
				}else{
					new StringBuilder("_pos:").append(String.valueOf(starNum));
					ImageButton starButton = 
						Util.castTo(ImageButton.class, horoscopeLayer.findByName("star_" + String.valueOf(starNum), -2, 0, 0));
					starButton.setToggled(false);
					GlobalServices.sceneManager.showMessage("请按顺序开启", false, 2000);
				}
			}
		}else if(parts[0].compareTo("talen") == 0){
			if(parts[1].compareTo("btnok") == 0){
				tipLayer.release();
			}
		}else if(child.tagName.compareTo("waiting_mask") == 0){
			tipLayer.release();
		}
		
		return 0;
	}
	/**
	 * Each resource is null-checked because the effects and layers are created only as the scene
	 * needs them.
	 */
	@Override
	public final int onClosed(){
		if( bgImage != null ) {
			bgImage.release();
		}
		if(fireEffect != null)
			fireEffect.release();
		if(extraLayer2 != null)
			extraLayer2.release();
		if(starLayer != null)
			starLayer.release();
		if(starEffect != null)
			starEffect.release();
		if(animations != null)
			animations.release();
		if(horoscopeLayer != null)
			horoscopeLayer.release();
		if(rootLayer != null)
			rootLayer.release();
		return 0;
	}
	@Override
	public final int onInit2(){
		// Registers the form node with a comma-separated list of the layout, background, animation
		// and particle files the scene loads.
		NodeFactory.newNode(this, "horoscrope_form", "zhanxing_1.json,cocos_img/horoscrope_bg.jpg,scene_ani/xingxing.json,scene_ani/ksxingxing.json,Particles/particle.png" );

		return 0;
	}

	/**
	 * Touch start on the wheel area resets the drag sentinel, starts the pointer feedback and
	 * snapshots the wheel angle for onPreUpdate2.
	 */
	@Override
	public final int onPaint(DisplayObject object){ 
		// 触屏开始: circleImgmask
		if(object.tagName.compareTo("circleImg" + "mask") == 0){
			lastTouchX = 0; lastTouchY = 0;
			setPointerActive(true);
		    wheel.setRootObject(this);
		    wheelAngle = wheel.angle;
		    dragState = 1; //准备工作完毕,开始跟踪
		}
		return 0;
	}
	/**
	 * Runs at most once every 50 ms. While dragState is 1 it turns the wheel; after a drag tween
	 * it brings the angle into 0..359; after release it snaps to an open constellation.
	 */
	@Override
	public final int onPreUpdate2(){
		int curAngle,tempAngle;
		currentTime = Clock.elapsedMillis();
		if(lastTime == 0)
			lastTime = currentTime;
		if(currentTime >= lastTime + 50){
			lastTime = currentTime;
			if(wheel !=null){
				if(dragState == 1){ //准备就绪，开始跟踪
					if(lastTouchX == 0 && lastTouchY == 0){
						lastTouchX = GameState.currentScene.touchX;
						lastTouchY = GameState.currentScene.touchY;
					}
					int cursorX = GameState.currentScene.dropX;
					int cursorY = GameState.currentScene.dropY; 
					// No cursor movement since the last tick means there is nothing to do this
					// tick.
					if((lastTouchX == cursorX) && (lastTouchY == cursorY))
						return 0;
					// The drag start and the current cursor are taken in wheel space, relative to
					// the wheel pivot.
					float touchX = (float)(SpriteImage.convertToLocalX(GameState.currentScene.touchX, wheel, false)- wheel.pivotX);
					float touchY = (float)(SpriteImage.convertToLocalY(GameState.currentScene.touchY, wheel, false)- wheel.pivotY);
					float updateX = (float)(SpriteImage.convertToLocalX(cursorX, wheel, false)- wheel.pivotX);
					float updateY = (float)(SpriteImage.convertToLocalY(cursorY, wheel, false)- wheel.pivotY);
					// The step size follows the screen distance moved since the last tick; 50
					// pixels gives 50 * 180 / 628.31854, about 14.3 degrees.
					float deltaAngle = ((float)Math.sqrt((float)((cursorX - lastTouchX)*(cursorX - lastTouchX) + (cursorY - lastTouchY)*(cursorY - lastTouchY))) * 180)/628.31854f;
					// The sign comes from which side of the line through the pivot and the touch
					// start the cursor lies on; when touchX is not positive, wheelAngle stays as
					// it was but the tween is still reissued.
					if(touchX > 0){
						float dragLine = touchY*updateX/touchX;
						if(updateY < dragLine)
							rotateDir = -1; 
						else if(updateY > dragLine)
							rotateDir = 1;
						wheelAngle += rotateDir * deltaAngle;
					}
					wheel.transAngle(wheelAngle, 50);
					rotateState = 1;
					lastTouchX = cursorX;
					lastTouchY = cursorY;
					
				}
				curAngle = (int)wheel.angle;
				tempAngle = curAngle;
				// Normalization turns 400 into 40 and -75 into 285, applied with duration 0.
				if( rotateState == 2){  //修复角度到0~360
					if(curAngle >= 360){
						tempAngle = tempAngle % 360;
					}else if(curAngle < 0){
						while(tempAngle < 0){
							tempAngle += 360;
						}
					}
					if(tempAngle != curAngle)
						wheel.transAngle(tempAngle, 0);
					rotateState = 0;
				}
				curAngle = tempAngle;
				// The snap after release waits until the rotation has settled.
				if( dragState == 2 && rotateState == 0 ){
				    new StringBuilder("Fix Angle....angle0:").append(String.valueOf(curAngle));
				    curAngle += 15;
					// Converts the angle to the constellation under the pointer, with +15 centring
					// each 30-degree slot. Angle 0 gives 15 / 30 = 0, then 12 % 12 + 1 = 1; angle
					// 300 gives 315 / 30 = 10, then 2 % 12 + 1 = 3.
					tempAngle = (int)(11 - (curAngle/30) + 1) % 12 + 1;
				
					// Ring distance by offset 0 to 11 around the twelve slots.
					int[] changable = {0, 1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1};
					if(openCount != 0){
						// 各星座到当前指向星座的距离
						int[] distance = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
						int j = 0;
						// Fills distance from tempAngle upward and wraps round, so distance[k] is
						// the ring distance from constellation k + 1 to tempAngle.
						for(int i = tempAngle; i <= 12; i++, j++){
							distance[i-1] = changable[j];
						}
						if(tempAngle > 1){
							for(int i = 1; i <= tempAngle - 1; i++, j++){
								distance[i-1] = changable[j];
							}
						}
						int minVal = 999;
						int minVIndex = -1;
						// Finds the nearest open constellation; ties go to the lower number
						// because the test is strict.
						for(int i = 1; i <= 12; i++){
							if(i <= openCount){
								if(distance[i-1] < minVal){
									minVal = distance[i-1];
									minVIndex = i;
								}
							}
						}
						// Back to an angle: constellation 1 gives 12 % 12 * 30 = 0, and
						// constellation 3 gives 10 * 30 = 300.
						curAngle = 12 - (minVIndex - 1);
						curAngle = curAngle % 12 * 30; 
						if(wheel.angle != curAngle)
							wheel.transAngle(curAngle, 0);
						showHoroscope(minVIndex);
					}
				    // dragState returns to 0 even with openCount 0, where no snap is made.
				    dragState = 0;
			    }
			}
		} 
		return 0;
	}
	/**
	 * Touch end on the wheel area stops the pointer feedback and requests the snap by setting
	 * dragState 2.
	 */
	@Override
	public final int onBack(DisplayObject object){
		if(object.tagName.compareTo("circleImg" + "mask") == 0 ){
			lastTouchX = 0; lastTouchY = 0;
			setPointerActive(false);
			dragState = 2;
		}

		return 0;
	}
}
