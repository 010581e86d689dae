package com.jalmeno.zqzr.ui;

/**
 * Head of a ChainNodeList; declares no members, so it behaves exactly as a ChainNode.
 */
final class ChainNodeSentinel extends ChainNode {
}
