package com.jalmeno.zqzr.ui;

/**
 * Head of a VtList; declares no members, so it behaves exactly as a IntPair2Link.
 */
final class VtHead extends IntPair2Link {
}
