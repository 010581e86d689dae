package com.jalmeno.zqzr.ui;

/**
 * Head of a WvList; declares no members, so it behaves exactly as a UnlinkableNodeWv.
 */
final class WvHead extends UnlinkableNodeWv {
}
