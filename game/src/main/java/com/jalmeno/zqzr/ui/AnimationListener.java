/*
 * Reacts to named display events, acting only on ANIMATION_FINISH. Each finish lowers the scene's
 * counter. When the counter reaches zero, it grants rewards for one config entry, switches the
 * scene to its current mode, fades the screen, and shows a localized message.
 */
package com.jalmeno.zqzr.ui;

final class AnimationListener extends AnimationSprite {
	RobMainLayer scene = null;

	@Override
	public final void onNamedEvent(DisplayObject displayobject, String eventName) {
		if (eventName.compareTo("ANIMATION_LOOP_BEGIN") != 0) {
			if (eventName.compareTo("ANIMATION_BEGIN") != 0) {
				if (eventName.compareTo("ANIMATION_FINISH") == 0) {
					RobMainLayer scene = this.scene;
					// The trimmed object name is parsed as the key for both the counterHolder
					// lookup and the timerWheel lookup below.
					int num = Util.parseIntSafe(displayobject.name.trim());
					scene.unusedCounter--;
					// Testing for <= 0 lets only the last of several finishing animations run the
					// reward step.
					if (scene.unusedCounter <= 0) {
						IntNodeIterator intnodeiterator = GlobalServices.configLoader.counterHolder.get(num).item.cursor().cursor();
						while (intnodeiterator.hasNext()) {
							int _id = intnodeiterator.next();
							IntValueTreeNode countednode = GlobalServices.configLoader.gemItems.findNode(_id);
							// Each id is granted unless a node exists whose value is 1 and whose
							// gemItems count is positive.
							if (countednode == null || countednode.value != 1 || GlobalServices.configLoader.gemItems.count(_id) <= 0)
								GlobalServices.configLoader.grantReward(4, _id, -1, 1);
						}
						scene.findChildByState(scene.mode);
						RobMainLayer.applyScreenFade(false, true, 0.5F);
						AscendingScoreStateTreeMap runningCounter = GlobalServices.configLoader.timerWheel;
						GlobalServices.sceneManager.showMessage("" + GlobalServices.configLoader.localize(runningCounter.get(num).name), true, 2000);
					}
				}
			}
		}
	}

	/**
	 * Calls prepare and returns this, so it can be chained on construction.
	 */
	public final AnimationListener updateTweens() {
		super.prepare();
		return this;
	}
}
