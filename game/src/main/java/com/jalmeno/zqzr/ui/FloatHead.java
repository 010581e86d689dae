package com.jalmeno.zqzr.ui;

/**
 * Head of a FloatList; declares no members, so it behaves exactly as a WeightLink.
 */
final class FloatHead extends WeightLink {
}
