/*
 * Creates an animated sprite for the widget from the loader's animation set and starts playing the
 * group's first action. Paint returns at once when the loader has no animation set. Otherwise it
 * creates the sprite under the parent, applies the shared widget properties and then paints the
 * children into the sprite.
 */
package com.jalmeno.zqzr.ui;

final class AnimationWidget extends Widget {
	String animationFile;
	String groupName;

	AnimationWidget() {
		animationFile = "";
		groupName = "";
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		if (null == loader.plistSet) {
			return;
		}

		AnimationSprite animationSprite = new AnimationSprite().prepare();
		animationSprite.initFromObject(myParent, 0, 0,
				loader.plistSet, groupName, "");

		applyProps(loader, animationSprite, root, mainWidget);

		animationSprite.pivotFollow = true;

		String defaultAction = "";
		// The default action is the first action of the named group. A missing group, a null
		// action list or an empty one logs a failure and plays the empty name instead.
		AnimationGroup group = loader.plistSet.find(groupName);
		if (group == null) {
			Util.fail("[GetAnimationObjectNode:GetDefaultAction] no default group");
			defaultAction = "";
		} else {
			if (null != group.actions) {
				AnimationList actionSet = group.actions;
				// the set is empty when the head links back to itself
				boolean isEmpty = (actionSet.head.next == actionSet.head);
				if (isEmpty) {
					Util.fail("[GetAnimationObjectNode:GetDefaultAction] no default action");
					defaultAction = "";
				} else {
					defaultAction = group.actions.first().value.name;
				}
			} else {
				Util.fail("[GetAnimationObjectNode:GetDefaultAction] no default action");
				defaultAction = "";
			}
		}
		animationSprite.play(defaultAction, true);

		paintChildren(loader, animationSprite, myLayer, root, mainWidget);

		boolean touchEnabled = true;
		animationSprite.setTouchEnabled(touchEnabled);
	}
}
