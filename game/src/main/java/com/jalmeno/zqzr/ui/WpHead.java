package com.jalmeno.zqzr.ui;

/**
 * Head of a WpList; declares no members, so it behaves exactly as a ImageButtonLink.
 */
final class WpHead extends ImageButtonLink {
}
