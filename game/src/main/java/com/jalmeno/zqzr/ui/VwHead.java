package com.jalmeno.zqzr.ui;

/** The sentinel link of a VwList; it holds no value. */
final class VwHead extends DataValueLink {
}
