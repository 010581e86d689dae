/*
 * Horizontal slider whose value follows the thumb's x position across the background, optionally
 * clipping an inner fill to the same fraction and writing the value into a bound label. setup
 * builds the parts and calls onPreUpdate, which waits until the parts are loaded and lays them out
 * once through onEnterFrame. After that, each onPreUpdate call recomputes the value from the
 * dragged thumb while thumb and background exist. onProgress sets the value from code and moves
 * the thumb instead. Both paths reach notifyChildLeave, which writes the label text before the
 * parent class is notified.
 */
package com.jalmeno.zqzr.ui;

/** Draggable slider bar with background, optional inner fill, and draggable button. */
final class SliderWidget extends DisplayObject
{

 SpriteImage background;

 SpriteImage innerBackground;

 Button2 thumb;

 /**
  * Bounds of value; they must differ, because every fraction divides by maxValue - minValue.
  */
 float minValue;

 float maxValue;

 DisplayObject callbackTarget;

 int valueMode;

 /**
  * These wrap the number in the label text, so prefix "x" and suffix "%" turn 42 into "x42%".
  */
 String prefix;

 String suffix;

/** Value mode in which the value is shown as a whole number. */
 static int integerMode;

/** Default field initializers. */
 {
  background=(null);
  innerBackground=(null);
  thumb=(null);
  minValue=(0.f);
  maxValue=(100.f);
  callbackTarget=(null);
  valueMode=(0);
  prefix=("");
  suffix=("");
 }

/** Formats a float to 2 decimal places (truncating). */
 private static String formatFloat(float number)  {
  // Cuts rather than rounds: 1.2345 keeps "1.23", 2.5 becomes "2.50" by padding one zero, and text
  // without a dot gets ".00".
  String text=""+(number);
  int dot=(text).indexOf(".",0);
  return (int)(dot)==(-1) ? (((text)+(".00"))) :
  ((((text).length())-(dot))==(2) ? (((text)+("0"))) :
  ((Util.substring((text),0,(dot)+(3)))));
 }

/** Configures the slider with asset names and attach points. */
 public final SliderWidget setup(DisplayObject parent,SpriteSheet2 sheet,String thumbNormal,String thumbPressed,String thumbDisabled,String backgroundName,String innerName)  {
  setParent(parent);
  setPosition(0.f,0.f);
  setPivotMode(1);
  // An empty name or the literal NULL leaves this part null; the inner fill below uses the same
  // test.
  if(!((backgroundName).compareTo("")==(0)) && !((backgroundName).compareTo("NULL")==(0)))
  {
   background=(new SpriteImage().updateTweens());
   (background).createFromSheet(this,0,0,sheet,backgroundName,0);
   (background).tagName="_background_";
  }
  if(!((innerName).compareTo("")==(0)) && !((innerName).compareTo("NULL")==(0)))
  {
   innerBackground=(new SpriteImage().updateTweens());
   (innerBackground).createFromSheet(this,0,0,sheet,innerName,0);
   (innerBackground).tagName="_background_inner_";
  }
  thumb=((new Button2()).setup());
  (thumb).createWithListener(this,null,"",sheet,thumbNormal,thumbPressed,thumbDisabled);
  (thumb).setDragEnabled(true);
  (thumb).setRootObject(this);
  (thumb).dragAxes=(1);
  // The thumb may be dragged horizontally across the background's width
  DisplayObject thumbObject=thumb;
  // The drag range runs from 0 to the background's width, and onPreUpdate later divides thumb.x by
  // that same width.
  int range=(int)(background.width);
  (thumbObject).dragMinX=(0);
  (thumbObject).dragMaxX=(range);
  (thumbObject).dragMinY=(-1);
  (thumbObject).dragMaxY=(-1);
  // Calling onPreUpdate at once lays out the parts and reads the value straight away if they are
  // already loaded; otherwise later calls retry.
  onInit();
  onPreUpdate();
  return this;
 }

 @Override
 public final void setEnabled(boolean enabled)  {
  this.enabled=(enabled);
  if(this.enabled)
  {
   if(thumb!=null)
   {
    (thumb).setEnabled(true);
   }
  }
  else
  {if(thumb!=null)
  {
   (thumb).setEnabled(false);
  }}
 }

 @Override
 public final float getBlueTint()  {
  return blue;
 }

 @Override
 public final float getGreenTint()  {
  return green;
 }

 @Override
 public final float getAlpha()  {
  return alpha;
 }

/** Sets the red channel on this widget and propagates to all sub-parts. */
 @Override
 public final void setOpacity(float amount)  {
  // Out-of-range amounts are clamped for this widget only: 1.5 sets red to 1 but leaves the
  // background, inner fill and thumb untouched. The green, blue and alpha setters follow the same
  // pattern.
  if((amount)<(0.f))
  {
   red=(0.f);
  }
  else
  {if((amount)>(1.f))
  {
   red=(1.f);
  }
  else
  {
   red=(amount);
   if(background!=null)
   {
    (background).setOpacity(amount);
   }
   if(innerBackground!=null)
   {
    (innerBackground).setOpacity(amount);
   }
   if(thumb!=null)
   {
    (thumb).setOpacity(amount);
   }
  }}
 }

 @Override
 public final void setGreenTint(float amount)  {
  if((amount)<(0.f))
  {
   green=(0.f);
  }
  else
  {if((amount)>(1.f))
  {
   green=(1.f);
  }
  else
  {
   green=(amount);
   if(background!=null)
   {
    (background).setGreenTint(amount);
   }
   if(innerBackground!=null)
   {
    (innerBackground).setGreenTint(amount);
   }
   if(thumb!=null)
   {
    (thumb).setGreenTint(amount);
   }
  }}
 }

 @Override
 public final void setBlueTint(float amount)  {
  if((amount)<(0.f))
  {
   blue=(0.f);
  }
  else
  {if((amount)>(1.f))
  {
   blue=(1.f);
  }
  else
  {
   blue=(amount);
   if(background!=null)
   {
    (background).setBlueTint(amount);
   }
   if(innerBackground!=null)
   {
    (innerBackground).setBlueTint(amount);
   }
   if(thumb!=null)
   {
    (thumb).setBlueTint(amount);
   }
  }}
 }

 @Override
 public final void setOpacityFactor(float amount)  {
  if((amount)<(0.f))
  {
   alpha=(0.f);
  }
  else
  {if((amount)>(1.f))
  {
   alpha=(1.f);
  }
  else
  {
   alpha=(amount);
   if(background!=null)
   {
    (background).setOpacityFactor(amount);
   }
   if(innerBackground!=null)
   {
    (innerBackground).setOpacityFactor(amount);
   }
   if(thumb!=null)
   {
    (thumb).setOpacityFactor(amount);
   }
  }}
 }

/** Waits until all parts are loaded, then derives the value from the thumb position. */
 @Override
 public final void onPreUpdate()  {
  // Checks the thumb, then the background, then the inner fill, and returns at the first one not
  // yet loaded; a null part keeps the previous result.
  if(!loaded)
  {
   if(thumb!=null)
   {
    loaded=(thumb.loaded);
   }
   if(!loaded)
   {
    return;
   }
   if(background!=null)
   {
    loaded=(background.loaded);
   }
   if(!loaded)
   {
    return;
   }
   if(innerBackground!=null)
   {
    loaded=(innerBackground.loaded);
   }
   if(!loaded)
   {
    return;
   }
   if(loaded)
   {
    // Layout runs only once here, because onEnterFrame sets loaded and later calls skip this
    // block.
    onEnterFrame();
   }
  }
  if(!(thumb!=null) || !(background!=null))
  {
  }
  else
  {
   // Maps thumb.x linearly into the range: x 50 on a 200-wide background with range 0..100 gives
   // 25. Clamping then keeps a thumb past either edge inside the range.
   float position=(((float)(float)(((float)(thumb.x)))/((float)(float)(((float)(background.width)))))*(maxValue-minValue)+minValue);
   if((position)<(minValue))
   {
    position=(minValue);
   }
   if((position)>(maxValue))
   {
    position=(maxValue);
   }
   // The label is refreshed only when the value changes, so a thumb that has not moved triggers no
   // text update.
   if((position)!=(value))
   {
    value=(position);
    notifyChildLeave(this);
   }
   else
   {
    value=(position);
   }
   // Clips the fill to the same fraction of its width: a 180-wide fill at value 25 of 0..100 gets
   // clip width 45.
   if(innerBackground!=null)
   {
    (innerBackground).setClipRect(0,(int)((innerBackground.width)*(value-minValue)/(maxValue-minValue)),(int)(innerBackground.height));
    (innerBackground).dirty=(true);
   }
  }
 }

/** Sizes the widget to its background, places the parts and marks it loaded. */
 @Override
 public final void onEnterFrame()  {
  if(!(background!=null))
  {
   Util.fail("[slider::_OnLoaded] Need background");
  }
  else
  {
   // Takes the background's size and places the thumb at the value's percentage, so 25 of 0..100
   // gives 25%. Both images are centred.
   setWidth(background.width);
   setHeight(background.height);
   if(thumb!=null)
   {
    (thumb).setPercentX((value-minValue)/(maxValue-minValue)*(100.f));
    (thumb).setPercentY(50.f);
   }
   if(background!=null)
   {
    (background).setPercentX(50.f);
    (background).setPercentY(50.f);
   }
   if(innerBackground!=null)
   {
    (innerBackground).setPercentX(50.f);
    (innerBackground).setPercentY(50.f);
   }
   loaded=(true);
  }
 }

/** Drops the references to the sub-parts. */
 @Override
 public final void onClear()  {
  // Only nulls the fields; no part is released here.
  thumb=(null);
  background=(null);
  innerBackground=(null);
 }

 @Override
 public final void onProgress(float newValue)  {
  // Clamps like onPreUpdate, so 120 with range 0..100 becomes 100 and puts the thumb at 100%.
  // Unlike onPreUpdate, it notifies even when the value is unchanged.
  if((newValue)<(minValue))
  {
   newValue=(minValue);
  }
  value=((newValue)>(maxValue) ? (maxValue) :
  
  (newValue));
  if(thumb!=null)
  {
   (thumb).setPercentX((value-minValue)/(maxValue-minValue)*(100.f));
  }
  if(innerBackground!=null)
  {
   (innerBackground).setClipRect(0,(int)((innerBackground.width)*(value-minValue)/(maxValue-minValue)),(int)(innerBackground.height));
   (innerBackground).dirty=(true);
  }
  notifyChildLeave(this);
 }

/** Pushes the value into the bound bitmap text / label target. */
 @Override
 public final void notifyChildLeave(DisplayObject source)  {
  // Only types 19, 17 and 16 get text, as TextLabel, BitmapText and BitmapFontLabel. Other or null
  // targets are skipped, and the parent call always follows.
  if(callbackTarget!=null)
  {
   int targetType=callbackTarget.type;
   if((targetType)==(19))
   {
    // Integer mode truncates toward zero, so 42.9 shows as 42; any other mode uses formatFloat and
    // gives "42.90".
    if((valueMode)==(SliderWidget.integerMode))
    {
     (((TextLabel)(Util.castTo(TextLabel.class,(callbackTarget))))).setText(prefix+((String.valueOf((int)(((float)(((float)(value)))))))+(suffix)));
    }
    else
    {
     (((TextLabel)(Util.castTo(TextLabel.class,(callbackTarget))))).setText(prefix+(SliderWidget.formatFloat(value))+(suffix));
    }
   }
   else
   {if((targetType)==(17))
   {
    if((valueMode)==(SliderWidget.integerMode))
    {
     (((BitmapText)(Util.castTo(BitmapText.class,(callbackTarget))))).setText(prefix+((String.valueOf((int)(((float)(((float)(value)))))))+(suffix)));
    }
    else
    {
     (((BitmapText)(Util.castTo(BitmapText.class,(callbackTarget))))).setText(prefix+(SliderWidget.formatFloat(value))+(suffix));
    }
   }
   else
   {if((targetType)==(16))
   {
    if((valueMode)==(SliderWidget.integerMode))
    {
     (((BitmapFontLabel)(Util.castTo(BitmapFontLabel.class,(callbackTarget))))).setText(prefix+((String.valueOf((int)(((float)(((float)(value)))))))+(suffix)));
    }
    else
    {
     (((BitmapFontLabel)(Util.castTo(BitmapFontLabel.class,(callbackTarget))))).setText(prefix+(SliderWidget.formatFloat(value))+(suffix));
    }
   }}}
  }
  super.notifyChildLeave(source);
 }
}
