package com.jalmeno.zqzr.ui;

/**
 * One talent event of a recorded battle round (a VyList entry): the key line field and its value.
 */
final class VyItem {
    String key = "";
    String value = "";
}
