package com.jalmeno.zqzr.ui;

/**
 * Head of a VsList; declares no members, so it behaves exactly as a CounterSetLink.
 */
final class VsHead extends CounterSetLink {
}
