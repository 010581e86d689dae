package com.jalmeno.zqzr.ui;

/**
 * Head of a VwList; declares no members, so it behaves exactly as a DataValueLink.
 */
final class VwHead extends DataValueLink {
}
