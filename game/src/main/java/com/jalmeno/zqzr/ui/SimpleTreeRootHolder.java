/*
 * A final subclass that declares no members of its own.
 */
package com.jalmeno.zqzr.ui;

final class SimpleTreeRootHolder extends AbstractTreeRootHolder {
}
