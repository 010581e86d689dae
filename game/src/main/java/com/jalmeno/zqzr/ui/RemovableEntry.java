package com.jalmeno.zqzr.ui;

/**
 * Entry held by RemovableEntryLink; no member of it is read anywhere in the game, so it declares none.
 */
final class RemovableEntry {
}
