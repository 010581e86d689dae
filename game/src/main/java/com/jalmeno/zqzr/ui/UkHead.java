package com.jalmeno.zqzr.ui;

/**
 * Head of a UkList; declares no members, so it behaves exactly as a ChainLinkUk.
 */
final class UkHead extends ChainLinkUk {
}
