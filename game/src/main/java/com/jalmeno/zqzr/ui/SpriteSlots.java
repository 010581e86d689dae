/*
 * Holds three sprite image slots, all null until assigned.
 */
package com.jalmeno.zqzr.ui;

final class SpriteSlots {
    SpriteImage[] slots = new SpriteImage[3];
}
