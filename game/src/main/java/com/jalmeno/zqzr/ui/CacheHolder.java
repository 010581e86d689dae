/*
 * Mutable box holding one GuideLabelNode reference, null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class CacheHolder
{
  GuideLabelNode slot = null;

}
