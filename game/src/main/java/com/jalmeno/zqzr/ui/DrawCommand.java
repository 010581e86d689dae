package com.jalmeno.zqzr.ui;

/**
 * Binds a bone track (source) to the bone node it poses (target) on one AnimationSprite.
 * lastIndex is the index of the last key whose event was delivered; it defaults to 0.
 */
final class DrawCommand
{
    
    PanelNode target = null;
    Track source = null;
    int lastIndex;
    
    DrawCommand() {
        lastIndex = 0;
    }//end constructor
    
}//end class
