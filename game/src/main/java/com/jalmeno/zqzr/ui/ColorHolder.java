/*
 * Keeps one HoroscopeConfig in the static config field, shared class-wide.
 */
package com.jalmeno.zqzr.ui;

final class ColorHolder {
    static HoroscopeConfig config;
}
