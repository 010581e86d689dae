package com.jalmeno.zqzr.ui;

/**
 * Head of a ReserveList; declares no members, so it behaves exactly as a ReserveNode.
 */
final class ReserveSentinel extends ReserveNode {
}
