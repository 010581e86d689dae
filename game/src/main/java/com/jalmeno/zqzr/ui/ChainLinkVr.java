package com.jalmeno.zqzr.ui;

/**
 * Link in a VrList of servers (GetServers); left, right and info start null.
 */
class ChainLinkVr {
	ChainLinkVr left = null;
	ChainLinkVr right = null;
	ShareConfig info = null;
}
