package com.jalmeno.zqzr.ui;

final class ToolbarItem extends ActionTarget {
    public final ToolbarItem initDefaults() {
        super.init(20, 0);
        return this;
    }
}
