package com.jalmeno.zqzr.ui;

final class LoadingBarWidget extends Widget {
	String barImage;
	int barType;
	int barDirection;
	int barProgress;
	boolean scale9;
	
	LoadingBarWidget() {
		barImage = "";
		barType = 0;
		barDirection = 0;
		barProgress = 0;
		scale9 = false;
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		// scale9 only reports a failure. No bar is created and no children are painted.
		if(scale9) {
			Util.fail("[sUI::LoadingBar] unsupport scale9");
		}
		else {
			ProgressBar2 progress_bar = new ProgressBar2().initialize();
			progress_bar.createFromSheet(myParent, 0, 0, loader.atlas, barImage, 0);
			applyProps(loader, progress_bar, root, mainWidget);
			
			progress_bar.setPivot(normX*100f, (1-normY)*100f);
			// barProgress is passed through unscaled, after the pivot is set.
			progress_bar.onProgress(barProgress);
			progress_bar.findChildByState(barDirection);
			
			progress_bar.setTextOffset(normX*100f, (1-normY)*100f);
			progress_bar.pivotFollow = true;
			paintChildren(loader, progress_bar, myLayer, root, mainWidget);
		}
	}
}
