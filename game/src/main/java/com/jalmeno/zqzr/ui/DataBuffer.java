package com.jalmeno.zqzr.ui;

/**
 * GameApi's buffer; GameApi only creates it, so it has no members yet.
 */
final class DataBuffer {
}
