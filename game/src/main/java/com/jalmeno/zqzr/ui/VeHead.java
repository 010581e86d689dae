package com.jalmeno.zqzr.ui;

/**
 * Head of a VeList; declares no members, so it behaves exactly as a RectInfoLink.
 */
final class VeHead extends RectInfoLink {
}
