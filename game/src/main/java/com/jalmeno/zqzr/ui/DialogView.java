/*
 * A base dialog whose final event overrides forward to hooks that do nothing and return 0 unless a
 * subclass replaces them. open records placement and callback, can cover the scene with a black
 * node faded to 0.7 opacity, and creates a new UI layer before calling onInit2. setTitle then sets
 * the closing flag and, for modal dialogs, wires the close button. Reveal takes two steps: onDraw
 * moves phase from 0 to 1 once the UI layer has loaded, and onPostUpdate calls onReveal and moves
 * it to 2. onChildDetach turns close taps into onResult and a page release, and onRelease frees
 * the tip entries for layerName and the dialog's layers.
 */
package com.jalmeno.zqzr.ui;

/* Dialog layer with an optional full-screen overlay behind its content. */
class DialogView extends ContainerNode{
	@Override
	public final void onAdded(){}
	
	ContainerNode parent3= null;
	String layerName= "";
	Button2 closeButton= null;
	int zOrder = 0;
	boolean modal = false;
  boolean animating= false;
  HitStarList callback= null;
	// Position (set in open())
	int posX      = 0;
	int posY      = 0;
	SpriteLayer overlayLayer = null;
	AnimatedNode overlayView = null;
	SpriteLayer   extraLayer = null;
  SpriteLayer uiLayer  = null;
	boolean closing  = false;
	/**
	 * 0 until onDraw sees the loaded UI layer after setTitle, 1 until the next onPostUpdate, then
	 * 2; onReveal runs as phase passes from 1 to 2.
	 */
	int phase        = 0;
	PopupLayer progressBar  = null;
	/**
	 * When true, the next close tap in onChildDetach still reports onResult but returns before
	 * releasing the page, and the flag is cleared.
	 */
	boolean skipClose    = false;
	SpriteImage animation = null;
	@Override
	public final void onDraw(){
		onTick();
		// revealed once setTitle has built the form (closing: its widgets are made)
		if(this.phase == 0 && this.closing && this.uiLayer != null && this.uiLayer.loaded){
			this.phase = 1;
		}
	}
	public void setListener(HitStarList listener){}

	public int onInput(StringList list){return 0;}
	
	public boolean canClose(boolean closing){return true;}
	@Override
	public final void onRelease(){
		FeatureGate gate=GlobalServices.featureGate;
		String closeLayer=this.layerName;
		// An empty layer name closes every entry; otherwise only entries whose "#"-prefix matches
		if (closeLayer.compareTo("") == 0) {
        TextEntryCursor cursor = gate.tipMap.keyIterator();
        while (cursor.hasNext()) {
            NamedSpriteImageTreeNode node = cursor.next();
            node.payload.release();
            gate.tipMap.remove(node.text);
        }
        if (gate.tipMap != null) {
            gate.tipMap.root = null;
        }
    } else {
        TextEntryCursor ci = gate.tipMap.keyIterator();
        while (ci.hasNext()) {
            NamedSpriteImageTreeNode node = ci.next();
            // Keys have the form layer#rest, so with layerName "shop" the entry "shop#2" is
            // released while other layers' entries stay.
            String prefix = Util.split(node.text, "#")[0];
            if (prefix.compareTo(closeLayer) == 0) {
                node.payload.release();gate.tipMap.remove(node.text);
            }
        }
      }
    // onClosed runs after the tip entries go but before the progress bar and layers are released,
    // so the hook can still reach them.
    onClosed();
		// Each field is nulled after release, so a second onRelease skips what is already gone.
		if(this.progressBar != null){
			progressBar.release();
			progressBar = null;
		}
		if(this.uiLayer != null){
			uiLayer.release();
			uiLayer = null;
		}
		if(this.overlayView != null){
			overlayView.release();
			overlayView = null;
		}
		if(this.overlayLayer != null){
			overlayLayer.release();
			overlayLayer = null;
		}
		if(this.extraLayer != null){
			extraLayer.release();
			extraLayer = null;
		}
	}
	public int onClosed(){return 0;}
	public int onBack(DisplayObject target){return 0;}
	@Override
	public void onChildRemoved(DisplayObject target){onBack(target);}
	@Override
	public final void onEventCode(DisplayObject target,int code){
		// slotCount works as a shared command: 1000 moves the progress bar to 50 percent and sets
		// it to 1, 1001 moves it to 0 and sets it to 2, other values leave the bar alone.
		// progressBar is used without a null check, so it must be set whenever either code is
		// pending.
		int prog=SceneSwitcherAccess.holder.slotCount;
		if(prog == 1000){
		  progressBar.transPercentX(50, 200);
		  SceneSwitcherAccess.holder.slotCount = 1;
		}else if(prog == 1001){
		  progressBar.transPercentX(0, 200);
		  SceneSwitcherAccess.holder.slotCount = 2;
		}
		onDraw(target, code);
	}
	public int onDraw(DisplayObject target,int code){return 0;}
	/**
	 * animating is reset here, so setTitle only moves uiLayer when something sets animating after
	 * open returns.
	 */
	public final int open(ContainerNode parent3, String layerName, int posX, int posY, int zOrder, boolean modal, boolean withOverlay, HitStarList callback){
		this.layerName = layerName;
		this.parent3 = parent3;
		this.zOrder = zOrder;
		this.modal = modal;
		animating = false;
		this.callback = callback;
		this.posX = posX;
		this.posY = posY;
		// The overlay spans the current scene; its node starts fully transparent and fades in, and
		// its tag "1003" lets onChildDetach treat a tap on it as a close when the dialog is not
		// modal.
		if(withOverlay){
			overlayLayer = GameLayer.createSizedNode(this, (int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 1);
			overlayLayer.tagName = "overlay_layer";
			overlayLayer.setWidth(GameState.currentScene.getWidth());
			overlayLayer.setHeight(GameState.currentScene.getHeight());
			overlayLayer.stopAllTweens();
			// An overlay node kept from an earlier open is reused; the overlay layer itself is
			// created on every open.
			if(overlayView == null){
				overlayView = new AnimatedNode().activate();
				overlayView.placeAt(overlayLayer, 0.0f, 0.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
				overlayView.setPivotMode(2);
				overlayView.setColor(0.0f, 0.0f, 0.0f);
				overlayView.setOpacityFactor(0.0f);
				overlayView.tagName = "1003";
				overlayView.setTouchEnabled(true);
				overlayView.setRootObject(this);
			}
			if(overlayLayer != null){
				overlayLayer.stopAllTweens();
				overlayView.transAlpha(0.7f, 100);
			}
		}
		// uiLayer is replaced on each open; onDraw watches its loaded flag to advance phase.
		uiLayer = new SpriteLayer().resetAndShow();
		uiLayer.tagName = "ui_layer";
		onInit2();
		return 0;
	}
	public final DialogView init(){
    super.create();
		return this;
	}
  public int onPrepare(DisplayObject target){return 0;}
	@Override
	public void onTouch(DisplayObject target){onPrepare(target);}
	/**
	 * Fades each direct child of target to full (ok) or zero opacity over 200; per child it also
	 * calls stopAllTweens (ok) or unload (not ok) on target itself. Always returns 0.
	 */
	public static int setChildrenAlpha(DisplayObject target, boolean ok) {
		int i = 0;
		while (i < target.getChildCount()) {
			if (ok){
        target.getChildren()[i].transAlpha(1.0f, 200);
        target.stopAllTweens();
      }else{
        target.getChildren()[i].transAlpha(0.0f, 200);
        target.unload();
      }
			i++;
		}
		return 0;
	}
	/**
	 * Sets each direct child's opacity to 0 at once, with no tween.
	 */
	public static int resetChildrenAlpha(DisplayObject target) {
		for (int i = 0; i < target.getChildCount(); i++) {
			target.getChildren()[i].setOpacityFactor(0.0f);
		}
		return 0;
	}
	public int onInit2(){return 0;}
	@Override
	public final void onAttach(DisplayObject target){onPaint(target);}
	public int onPaint(DisplayObject target){return 0;}
	@Override
	public final void onChildAttach(DisplayObject target){detachChild(target);}
	public int detachChild(DisplayObject target){return 0;}
  public int onPreUpdate2(){return 0;}
	@Override
	public final void onChildEnter(DisplayObject target){notifyTouchBegin(target);}
	public int notifyTouchBegin(DisplayObject target){return 0;}
	public int onTick(){return 0;}
	public int onReveal(){return 0;}
	@Override
	public final void onChildDetach(DisplayObject target){
		boolean isCloseButton;
		isCloseButton = target.tagName.compareTo("1002") == 0;
		// A close comes from the close button (tag "1002") or from the overlay (tag "1003") when
		// the dialog is not modal; any other child only reaches onAfterShow.
		if(isCloseButton||(target.tagName.compareTo("1003") == 0&&!modal)){
		  if(GlobalServices.sceneManager.currentScene.sceneType == 6){
        CityScene citySc=(CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
        citySc.updateTweens();
      }
			// The tag is parsed as the result id, so onResult receives 1002 for the close button
			// and 1003 for the overlay.
			int result=Util.parseIntSafe(target.tagName.trim());
			onResult(result);
			if(skipClose){skipClose=false;return;}
			// In a modal dialog a tapped AnimatedNode has its result reported but keeps the page
			// open.
			if(this.modal&&Util.castTo(AnimatedNode.class, target)!=null) {
        return;
      }
      SceneSwitcherAccess.getInstance().releasePage(this.layerName);
      // Back on the city with no form left over it: the form's guide mask goes and the city lays itself out again
      // (its next guide step).
      if(GlobalServices.sceneManager.currentScene.sceneType == 6 && SceneSwitcherAccess.getInstance().current == null){
        GlobalServices.sceneManager.topLayer.clearSprites();
        GlobalServices.sceneManager.topLayer.updateTweens();
        GlobalServices.sceneManager.currentScene.onFocusLost();
      }
			
		}
		if(target.tagName.compareTo("1005") == 0){}
		// Skipped when skipClose or the modal AnimatedNode case returned early; every other detach
		// reaches it, close or not.
		onAfterShow(target);
	}
	public int onAfterShow(DisplayObject target){return 0;}
	@Override
	public final void setTitle(String msg){
		onMessage(msg);
		this.closing = true;
		boolean isAniOpen=this.animating;
		if(isAniOpen){
			// With animating set, uiLayer is placed at x = scene width and y = scene height.
			uiLayer.setPositionInt((int)(GameState.currentScene.getWidth()), (int)(GameState.currentScene.getHeight()));
		}
		// Only modal dialogs wire the close button here; its "1002" tag is what onChildDetach
		// checks to treat its tap as a close.
		if(this.modal&&closeButton!=null){
			closeButton.tagName = "1002";
			closeButton.setTouchEnabled(true);
			closeButton.setRootObject(this);
		}
    SceneSwitcherAccess.getInstance().setLoading(false, false);
		
	}
	public int onMessage(String msg){return 0;}
	
	@Override
	public void onPostUpdate(){
		onPreUpdate2();
		if(this.phase == 1){
			onReveal();
			phase = 2;
		}
	}
	public int onResult(int buttonId){return 0;}
}
