/*
 * Loading screen shown while the next scene's resources load. setup stores the manager and the
 * next scene, onShow picks a rotating background and registers resources, and onBack builds the
 * panel, animated sprite, tip and progress bar and starts the timer. onPostUpdate then steps
 * state7 from 0 to 3: it hands the next scene over, waits until its loaders finish, and then waits
 * readyDelay. isActive turns true after state 3 and finishDelay, and onResume releases the
 * sprites.
 */
package com.jalmeno.zqzr.ui;

final class LoadingScene extends GameScene {
  GameScene sceneRef = null;
  GameScene nextScene = null;
  String bgPath = "";
  int startTime = 0;

  SpriteLayer panel;
  SpriteImage bgSprite;
  ItemList animRes;
  AnimationSprite runAnim;
  String[] tips = Util.stringArray;
  ProgressBar2 progressBar;

  TextLabel caption;
  //预加载界面参数
  int firstTick = 0;
  int state7 = 0;
  int minDelay = 0; //最小等待时间
  int maxProgress = 0; //进度条总大小
  int loadStart = 0; //状态切换时间
  int loadedProgress = 0; //当前进度
  int readyTime = 0; //等待被激活的时间
  int readyDelay = 2*1000;
  int lastUpdate = 0;
  int lastPercent = 0;
  AnimatedNode effect = null;
  int finishDelay = 2*1000;

  SpriteImage overlay = null;

  /**
   * Sets the loading state and stamps loadStart with the current time.
   */
  private int findChildByState(int state) {
    state7 = state;

    loadStart = Clock.elapsedMillis();


    return 0;
  }

  @Override
  public final int onTouchIndex(DisplayObject displayObject, int index)
  {
    // Touching the sprite tagged xiaomengmao at index 0 restarts its looping run animation.
    if (((displayObject.tagName).compareTo("xiaomengmao")==0)) {
      if (index == 0) {
        runAnim.play("run", true);
      }
    }
    return 0;
  }

  public final LoadingScene setup(SceneManager sceneManager, GameScene next, int type) {
    super.asScene();
    sceneLayer = sceneManager;
    sceneRef = sceneManager.currentScene;
    nextScene = next;
    // The type is kept on the next scene so onPostUpdate can pass it to setNextScene.
    nextScene.sceneType = type;





    return this;
  }

  @Override
  public final int onResume() {
    if (runAnim != null) {
      runAnim.release();
    }

    if (animRes != null) {
      animRes.release();
    }

    if (effect != null) {
      effect.release();
    }

    if (overlay != null) {
      overlay.release();
      overlay = null;
    }

    if (bgSprite != null) {
      bgSprite.release();
      bgSprite = null;
    }

    if (panel != null) {
      panel.release();
    }

    return 0;
  }

  @Override
  public final int onBack() {
    panel = new SpriteLayer().resetAndShow();
    panel.playUi(this, "updateRes_1.json","Panel_9",this);
    panel.setX(GameState.currentScene.getWidth() *0.5f);
    panel.setY(GameState.currentScene.getHeight() *0.5f);

    SpriteLayer bg = (SpriteLayer) Util.castTo(SpriteLayer.class, panel.findByName("bg", -2, 0, 0));
    SpriteLayer animation =  (SpriteLayer) Util.castTo(SpriteLayer.class, panel.findByName("animation", -2, 0, 0));

    //背景精灵设置
    bgSprite = new SpriteImage().updateTweens();
    bgSprite.createFromImage(bg,0,0,bgPath);

    // Scales the background so its height fills the screen; for example, a 1080-high image on a
    // 720-high screen gets 0.667 on both axes.
    float scale = GameState.currentScene.getHeight()*1.0f /bgSprite.height ;


    bgSprite.setScale(scale,scale);
    bgSprite.setTouchEnabled(true);
    bgSprite.setRootObject(this);



    animRes = new ItemList();
    animRes.insert("scene_ani/x1_xiao_meng_mao.json");
    runAnim = new  AnimationSprite().prepare();
    runAnim.initFromObject(animation,0,0,animRes,"x1_xiao_meng_mao","");
    runAnim.play("run",true);
    runAnim.setTouchEnabled(true);
    runAnim.setRootObject(this);
    runAnim.tagName = "xiaomengmao";

    tips = Util.split(GlobalServices.configLoader.localize("Tips"), "||");

    float index = RandomUtil.nextFloat(Util.arrayLength(tips));

    progressBar = (ProgressBar2) Util.castTo(ProgressBar2.class, panel.findByName("progress_bar", -2, 0, 0));

    progressBar.onProgress(0.0f);
    progressBar.setAnimation(true, 200);


    caption = (TextLabel) Util.castTo(TextLabel.class, panel.findByName("caption", -2, 0, 0));

    caption.setText("小贴士:" + tips[(int)index]);
    GlobalServices.sceneManager.overlay.setLoading(false,true,0.5f);


    started = true;
    startTime = Clock.elapsedMillis();
    return 0;
  }

  @Override
  public final int onShow() {
    // -1 means no background has been chosen yet. After that, each show advances the index modulo
    // 3, so 2 becomes 0.
    if (Counter.count == -1) {
      Counter.count = (int)RandomUtil.nextFloat(2.0f);
    }
    bgPath = "cocos_img/loading_bg" + String.valueOf(Counter.count) + ".jpg";

    NodeFactory.newNode(this, "loadscene", "updateRes_1.json,"+ bgPath + ",scene_ani/x1_xiao_meng_mao.json");

    startTime = Clock.elapsedMillis();

    Counter.count = (Counter.count + 1) % 3;



    return 0;
  }

  @Override
  public final void onPostUpdate() {

    if (started) {
      int now = Clock.elapsedMillis()-10;

      if (firstTick == 0) {
        firstTick = now;
      }
      // Nothing runs until 10 ms after the first tick.
      if (now >= firstTick + 10) {

        if (state7 == 0) {
          // State 0 waits out minDelay, which 0 disables, and then totals the loaders' counts into
          // maxProgress.
          if (minDelay != 0 && now < startTime + minDelay) {
            return;
          }


          sceneLayer.setNextScene(nextScene, nextScene.sceneType);

          maxProgress = 0;
          if (nextScene.childList2 != null) {
            LayerIterator iter = nextScene.childList2.iterator();
            while (iter.hasNext()) {
              ResourceLoader2 loader = iter.next();
              maxProgress += loader.totalCount;
            }
          }

          findChildByState(1);
          new StringBuilder("loading start....maxval:").append(String.valueOf(maxProgress));
        } else if (state7 == 1) {
          if (maxProgress > 0) {
            loadedProgress = 0;
            LayerIterator iter = nextScene.childList2.iterator();
            while (iter.hasNext()) {
              ResourceLoader2 loader = iter.next();
              loadedProgress += loader.loadedCount;
            }
          }

          // With no loaders both totals stay 0, so 0 >= 0 advances at once.
          if (loadedProgress >= maxProgress) {
            readyTime = Clock.elapsedMillis();
            findChildByState(2);
          }
        } else if (state7 == 2 && Clock.elapsedMillis() >= readyTime + readyDelay) {
          findChildByState(3);

        }

        int loadedNow = loadedProgress;
        int maxNow = maxProgress;

        // Refreshed at most every 200 ms, and maxNow is forced to 1 to avoid dividing by zero. For
        // example, 30 of 120 loaded gives 25.
        if ((lastUpdate == 0 || Clock.elapsedMillis() - lastUpdate > 200)) {
          lastUpdate = Clock.elapsedMillis();
          if (maxNow == 0) {
            maxNow = 1;
          }
          progressBar.onProgress(loadedNow*100/maxNow);


          // The sprite slides to the bar's filled width, so 25 on a 400-wide bar is x 100.
          int i2=(int)(progressBar.value/100.0f*progressBar.width);
          if (progressBar.value>lastPercent && runAnim.currentActionName.compareTo("run_yan") != 0)
          {
            runAnim.play("run_yan",true);
            runAnim.transX(i2,150,true).secondTarget=this;
          }

          lastPercent=(int)progressBar.value;
        }
      }
    }

  }

  @Override
  public final boolean isActive() {
    // True once state 3 is reached and finishDelay has passed since startTime.
    return state7 == 3 && Clock.elapsedMillis() >= startTime + finishDelay;
  }
}
