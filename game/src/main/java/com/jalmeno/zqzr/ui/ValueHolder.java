/*
 * Mutable box holding one IntTextTreeNode reference, null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class ValueHolder
{
  IntTextTreeNode slot = null;

}
