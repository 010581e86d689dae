package com.jalmeno.zqzr.ui;

/**
 * Head of a WaList; declares no members, so it behaves exactly as a LevelStateLink.
 */
final class WaHead extends LevelStateLink {
}
