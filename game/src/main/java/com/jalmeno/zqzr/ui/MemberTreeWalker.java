package com.jalmeno.zqzr.ui;

/**
 * Holds the member tree (an IntValueTreeMap2) that a walk over GuildLayer.memberMap starts from.
 */
final class MemberTreeWalker {
   IntValueTreeMap2 tree = null;
}
