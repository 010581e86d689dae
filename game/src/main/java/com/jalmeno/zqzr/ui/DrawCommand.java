package com.jalmeno.zqzr.ui;

/**
 * Pairs a target panel with a source layer. zOrder defaults to 0.
 */
final class DrawCommand
{
    
    PanelNode target = null;
    LayerNode source = null;
    int zOrder;
    
    DrawCommand() {
        zOrder = 0;
    }//end constructor
    
}//end class
