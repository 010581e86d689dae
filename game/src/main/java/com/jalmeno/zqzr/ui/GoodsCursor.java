package com.jalmeno.zqzr.ui;

/**
 * In-order walk position over the PvP goods tree; null when the walk is over.
 */
final class GoodsCursor {
    LabelStyleNode cursor = null;
}
