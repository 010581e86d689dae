package com.jalmeno.zqzr.ui;

/**
 * Links start null and color starts at zero until the node is placed.
 */
final class StringKeyNode {
   String key = "";
   StringKeyNode right = null;
   StringKeyNode left = null;
   MailDraft value = null;
   int color = 0;
   StringKeyNode parent = null;
}
