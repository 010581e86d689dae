package com.jalmeno.zqzr.ui;

final class SpriteGroupLoader {
	// Reuses the cached group for the key when there is one, otherwise creates and registers a new group.
	public static AnimationGroup loadSpriteGroup(String key) {
		ResourceNode found = Localizer.table.findNode(key);
		if (found != null) {
		    // A cached group with no remaining references has its sheet reactivated before it is
		    // retained again.
		    if (found.refCount == 0) {
		        AnimationGroup g = (AnimationGroup) Util.castTo(AnimationGroup.class, found);
		        // The null check must come before the reactivate call below.
		        if (g.spriteSheet == null) {
		            Util.fail("[sAnimationGroup::ReactiveSheet] spriteSheet = false " + g.path);
		        }
		        g.spriteSheet.unloadFinished(); 
		    }
		    found.retain();
		    return (AnimationGroup)Util.castTo(AnimationGroup.class, found);
		}

		// A new group is added to the registry before load and retained once, as the other loaders do.
		AnimationGroup g = new AnimationGroup();
		g.pinned = true;
		g.path = Localizer.table.resolvePath(key);
		Localizer.table.mountedNodes.add(g);

		g.load(key);

		g.retain();

		return g;
	}
}
