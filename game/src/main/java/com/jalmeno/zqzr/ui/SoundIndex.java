package com.jalmeno.zqzr.ui;

/**
 * Walk handle over SoundManager's sound table: holds the map whose nodes a SoundSlot steps
 * through; null until set.
 */
final class SoundIndex {
    AbstractStringTreeMap2 map = null;
}
