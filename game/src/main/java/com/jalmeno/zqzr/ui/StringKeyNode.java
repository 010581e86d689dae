package com.jalmeno.zqzr.ui;

/**
 * Links start null and height starts at zero until the node is placed.
 */
final class StringKeyNode {
   String key = "";
   StringKeyNode right = null;
   StringKeyNode left = null;
   MailDraft payload = null;
   int height = 0;
   StringKeyNode parent = null;
}
