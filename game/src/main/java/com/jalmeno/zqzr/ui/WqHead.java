package com.jalmeno.zqzr.ui;

/**
 * Head of a WqList; declares no members, so it behaves exactly as a DeviceProfileLink.
 */
final class WqHead extends DeviceProfileLink {
}
