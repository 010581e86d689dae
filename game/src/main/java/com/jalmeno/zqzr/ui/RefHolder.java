/*
 * Mutable box holding one IntLookupNode reference, null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class RefHolder
{
  IntLookupNode slot = null;
}
