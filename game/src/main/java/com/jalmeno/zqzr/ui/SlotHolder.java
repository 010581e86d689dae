/*
 * Mutable box holding one NamedTreeNode reference, null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class SlotHolder
{
  NamedTreeNode slot = null;

}
