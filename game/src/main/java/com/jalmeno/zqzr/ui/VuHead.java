package com.jalmeno.zqzr.ui;

/**
 * Head of a VuList; declares no members, so it behaves exactly as a MarginsLink.
 */
final class VuHead extends MarginsLink {
}
