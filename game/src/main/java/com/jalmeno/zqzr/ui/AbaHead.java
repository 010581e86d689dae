package com.jalmeno.zqzr.ui;

/**
 * Head of a AbaList; declares no members, so it behaves exactly as a IntRectLink.
 */
final class AbaHead extends IntRectLink {
}
