package com.jalmeno.zqzr.ui;

/**
 * Head of a WnList; declares no members, so it behaves exactly as a Button2Link.
 */
final class WnHead extends Button2Link {
}
