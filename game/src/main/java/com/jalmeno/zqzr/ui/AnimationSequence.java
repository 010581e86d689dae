/*
 * Drives a battle skill animation. Named events either play a sound or, when action Animation1
 * finishes, flag the scene. Numeric event codes advance the keyframe sprite tweens and count down
 * pendingCount. Both paths end by setting scene.pendingSkill, either directly or once the
 * countdown reaches zero. onRelease frees whichever of the six effect sprites and the image are
 * set.
 */
package com.jalmeno.zqzr.ui;

/** Chains the tweens of its effect sprites and flags the scene when the animation is done. */
final class AnimationSequence extends AnimationSprite
{

 DisplayObject owner;

 BattleUnit sequence;

 BattleScene scene;

 KeyframeSprite fxOne;

 KeyframeSprite fxTwo;

 KeyframeSprite fxThree;

 KeyframeSprite fxFour;

 KeyframeSprite fxFive;

 KeyframeSprite fxSix;

 SpriteImage image;

 /**
  * Every onEventCode call decrements this, whatever its code, and the scene is flagged only when
  * it reaches exactly zero.
  */
 int pendingCount;

 public AnimationSequence() {
  super();
  owner=(null);
  sequence=(null);
  scene=(null);
  fxOne=(null);
  fxTwo=(null);
  fxThree=(null);
  fxFour=(null);
  fxFive=(null);
  fxSix=(null);
  image=(null);
  pendingCount=(0);
 }

 public final AnimationSequence updateTweens() {
  super.prepare();
  return this;
 }

 @Override
 public final void onNamedEvent(DisplayObject target,String eventName)  {
  // Begin events need no action, and any name other than the three handled ones is passed on as a
  // sound key.
  if(((eventName).compareTo("ANIMATION_LOOP_BEGIN")==(0)) || ((eventName).compareTo("ANIMATION_BEGIN")==(0)))
  {
  }
  else
  {if((eventName).compareTo("ANIMATION_FINISH")==(0))
  {
   if((currentActionName).compareTo("Animation1")==(0))
   {
    (scene).pendingSkill=(true);
   }
  }
  else
  {
   BattleScene.playSoundByKey(eventName);
  }}
 }

 @Override
 public final void onRelease()  {
  if(fxOne!=null)
  {
   (fxOne).release();
  }
  if(fxTwo!=null)
  {
   (fxTwo).release();
  }
  if(fxThree!=null)
  {
   (fxThree).release();
  }
  if(fxFour!=null)
  {
   (fxFour).release();
  }
  if(fxFive!=null)
  {
   (fxFive).release();
  }
  if(fxSix!=null)
  {
   (fxSix).release();
  }
  if(image!=null)
  {
   (image).release();
  }
 }

 @Override
 public final void onEventCode(DisplayObject target,int code)  {
  if((code)==(0))
  {
   KeyframeSprite sprite=(KeyframeSprite)(Util.castTo(KeyframeSprite.class,(target)));
   if(sprite!=null)
   {
    // When tag 1004 reaches step 1, the image also fades in and shrinks to 0.75 width. Durations
    // scale by scene.speed, so speed 0.5 turns 100 and 200 into 50 and 100.
    if(((sprite.tagName).compareTo("1004")==(0)) && ((sprite.step)==(1)))
    {
     (image).transAlpha(1.f,(int)((100.f)*(scene.speed)));
     (((image).transScaleX(0.75f,(int)((200.f)*(scene.speed)))).secondTarget)=(this);
    }
    // Start the sprite's next tween step, if any remain
    if((sprite.step)<(Util.arrayLength((Object)(sprite.values))))
    {
     (((sprite).transScaleY(sprite.values[sprite.step],(int)((sprite.durations[sprite.step])*(scene.speed)))).secondTarget)=(this);
     (sprite.step)++;
    }
   }
  }
  else
  {if((code)==(3))
  {
   if(((target.tagName).compareTo("1003")==(0)))
   {
    ((target.transAlpha(0.f,(int)((400.f)*(scene.speed)))).secondTarget)=(this);
   }
  }}
  pendingCount--;
  if((pendingCount)==(0))
  {
   (scene).pendingSkill=(true);
  }
 }
}
