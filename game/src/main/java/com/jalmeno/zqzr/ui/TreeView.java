package com.jalmeno.zqzr.ui;

/**
 * Holds the tree of building groups that CityScene walks when it releases them.
 */
final class TreeView {
    IntButtonGroupTreeMap tree = null;
}
