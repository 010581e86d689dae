package com.jalmeno.zqzr.ui;

final class LabeledItem extends LabelInfo
{
    /**
     * Starts disabled yet visible, with an empty label.
     */
    boolean         enabled = false;
    String        label = "";
    boolean         visible = true;
}
