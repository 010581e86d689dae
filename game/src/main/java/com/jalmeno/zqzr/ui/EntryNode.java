package com.jalmeno.zqzr.ui;

/** The node a slot holder keeps; no file reads any member of it. */
final class EntryNode {
}
