/*
 * Mutable box holding one IntSortedNode reference, null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class TokenHolder
{
  IntSortedNode slot = null;

}
