/*
 * An action target whose initDefaults sets its size to 20 by 0 and returns itself.
 */
package com.jalmeno.zqzr.ui;

final class ToolbarItem extends ActionTarget {
    public final ToolbarItem initDefaults() {
        super.setSize(20, 0);
        return this;
    }
}
