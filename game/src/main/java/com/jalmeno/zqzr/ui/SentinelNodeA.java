package com.jalmeno.zqzr.ui;

/**
 * Head of a FrameList; declares no members, so it behaves exactly as a FrameDataLink.
 */
final class SentinelNodeA extends FrameDataLink {
}
