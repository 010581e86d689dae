package com.jalmeno.zqzr.ui;

/**
 * Head of a UeList; declares no members, so it behaves exactly as a ServerRequestLink.
 */
final class UeHead extends ServerRequestLink {
}
