package com.jalmeno.zqzr.ui;

final class SliderWidget2 extends Widget {
    String barImageName = "";
    int reserved1 = 0;
    String thumbImageName = "";
    int reserved2 = 0;
    String progressImageName = "";
    int reserved3 = 0;
    int reserved4 = 0;
    int reserved5 = 0;
    int reserved6 = 0;
    int reserved7 = 0;
    String fillImageName = "";
    int reserved8 = 0;
    int reserved9 = 0;
    int maxValue = 0;
    int reserved10 = 0;
    int reserved11 = 0;
    int reserved12 = 0;
    int reserved13 = 0;
    String textValue = "";
    int reserved14 = 0;
    boolean reserved15 = false;
    boolean scale9Enabled = false;
    int reserved16 = 0;
    int reserved17 = 0;
    float reserved18 = 0.0f;
    float reserved19 = 0.0f;

    @Override
    public final void paint(UiLoader loader, DisplayObject parent, DisplayObject sceneRoot, DisplayObject rootPanel, Widget parentNode) {
        if (this.scale9Enabled) {
            Util.fail("[sUI::Slider] unsupport scale9");
            return;
        }
        SliderWidget newSlider = new SliderWidget();
        newSlider.type = -1;
        newSlider.type = 12;
        newSlider.resetTransform();
        newSlider.setup(parent, loader.atlas, this.thumbImageName, this.progressImageName, this.barImageName, this.fillImageName, this.textValue);
        newSlider.onProgress(this.maxValue);
        applyProps(loader, newSlider, rootPanel, parentNode);
        newSlider.setPivot(this.normX * 100.0f, (1.0f - this.normY) * 100.0f);
        newSlider.setTextOffset(this.normX * 100.0f, (1.0f - this.normY) * 100.0f);
        newSlider.pivotFollow = true;
        paintChildren(loader, newSlider, sceneRoot, rootPanel, parentNode);
    }
}
