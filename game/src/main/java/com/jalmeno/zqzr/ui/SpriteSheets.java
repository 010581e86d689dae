/*
 * Returns a UiLoader for a sprite sheet name from Localizer.table, reusing a cached node or
 * building a new one. A cached node with refCount 0 has its atlas reactivated first, and a missing
 * atlas is reported through Util.fail. A new node is pinned, given its resolved path, mounted and
 * loaded.
 */
package com.jalmeno.zqzr.ui;

final class SpriteSheets {

    public static UiLoader loadSpriteSheet(String name) {
        ResourceNode node = Localizer.table.findNode(name);
        UiLoader sheet;
        if (node != null) {
            if (node.refCount == 0) {
                sheet = (UiLoader) Util.castTo(UiLoader.class, node);
                if (sheet.atlas == null) {
                    Util.fail("[sUI::ReactiveSheet] spriteSheet = false " + sheet.path);
                }
                // Reactivated as SpriteGroupLoader reactivates a cached group's sheet.
                sheet.atlas.unloadFinished();
            }
            // Each call retains exactly once, on either branch.
            node.retain();
            sheet = (UiLoader) Util.castTo(UiLoader.class, node);
        } else {
            sheet = new UiLoader();
            sheet.pinned = true;
            sheet.path = Localizer.table.resolvePath(name);
            Localizer.table.mountedNodes.add(sheet);
            sheet.load(name);
            sheet.retain();
        }
        return sheet;
    }
}
