package com.jalmeno.zqzr.ui;

/**
 * Head of a ZaList; declares no members, so it behaves exactly as a LinkNodeZa.
 */
final class ZaHead extends LinkNodeZa {
}
