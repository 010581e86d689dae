/*
 * Builds a SliderWidget for a slider node from its image names and text value, sets its value,
 * applies the shared widget properties and the normalized pivot, then paints child nodes under it.
 * Nine-slice sliders are rejected, and the cap-inset, length and visibility fields are not read
 * here.
 */
package com.jalmeno.zqzr.ui;

final class SliderWidget2 extends Widget {
    String barImageName = "";
    int barImageType = 0;
    String thumbImageName = "";
    int thumbImageType = 0;
    String progressImageName = "";
    int progressImageType = 0;
    int barCapInsetsHeight = 0;
    int barCapInsetsWidth = 0;
    int barCapInsetsX = 0;
    int barCapInsetsY = 0;
    String fillImageName = "";
    int fillImageType = 0;
    int length = 0;
    int maxValue = 0;
    int progressBarCapInsetsHeight = 0;
    int progressBarCapInsetsWidth = 0;
    int progressBarCapInsetsX = 0;
    int progressBarCapInsetsY = 0;
    String textValue = "";
    int textValueType = 0;
    boolean progressBarVisible = false;
    boolean scale9Enabled = false;
    int scale9Height = 0;
    int scale9Width = 0;
    float slidBallAnchorPointX = 0.0f;
    float slidBallAnchorPointY = 0.0f;

    @Override
    public final void paint(UiLoader loader, DisplayObject parent, DisplayObject sceneRoot, DisplayObject rootPanel, Widget parentNode) {
        if (this.scale9Enabled) {
            // In nine-slice mode the method fails and returns, so neither the slider nor any of
            // its children is painted.
            Util.fail("[sUI::Slider] unsupport scale9");
            return;
        }
        SliderWidget newSlider = new SliderWidget();
        newSlider.type = -1;
        // The second assignment leaves type at 12.
        newSlider.type = 12;
        newSlider.resetTransform();
        newSlider.setup(parent, loader.atlas, this.thumbImageName, this.progressImageName, this.barImageName, this.fillImageName, this.textValue);
        // maxValue is passed to onProgress as the initial value.
        newSlider.onProgress(this.maxValue);
        applyProps(loader, newSlider, rootPanel, parentNode);
        // normY is flipped before the percent conversion, e.g. normX 1 and normY 0 give (100,
        // 100).
        newSlider.setPivot(this.normX * 100.0f, (1.0f - this.normY) * 100.0f);
        newSlider.setTextOffset(this.normX * 100.0f, (1.0f - this.normY) * 100.0f);
        newSlider.pivotFollow = true;
        paintChildren(loader, newSlider, sceneRoot, rootPanel, parentNode);
    }
}
