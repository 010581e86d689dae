package com.jalmeno.zqzr.ui;

final class AnimationListener extends AnimationSprite {
	RobMainLayer scene = null;

	@Override
	public final void onNamedEvent(DisplayObject displayobject, String eventName) {
		if (eventName.compareTo("ANIMATION_LOOP_BEGIN") != 0) {
			if (eventName.compareTo("ANIMATION_BEGIN") != 0) {
				if (eventName.compareTo("ANIMATION_FINISH") == 0) {
					RobMainLayer scene = this.scene;
					int num = Util.parseIntSafe(displayobject.name.trim());
					scene.unusedCounter--;
					if (scene.unusedCounter <= 0) {
						IntNodeIterator intnodeiterator = GlobalServices.configLoader.rewardGroups.get(num).rewards.keys().iterator();
						while (intnodeiterator.hasNext()) {
							int _id = intnodeiterator.next();
							CountedNode countednode = GlobalServices.configLoader.items.get(_id);
							if (countednode == null || countednode.size != 1 || GlobalServices.configLoader.step.owned.count(_id) <= 0)
								GlobalServices.configLoader.grantReward(4, _id, -1, 1);
						}
						scene.findChildByState(scene.mode);
						RobMainLayer.applyScreenFade(false, true, 0.5F);
						RobRunningCounter runningCounter = GlobalServices.configLoader.runningCounter;
						GlobalServices.sceneManager.showMessage("" + GlobalServices.configLoader.formatAmount(runningCounter.get(num).amount), true, 2000);
					}
				}
			}
		}
	}

	public final AnimationListener updateTweens() {
		super.prepare();
		return this;
	}
}
