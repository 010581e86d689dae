/*
 * Final subclass of Action that declares no fields or methods of its own.
 */
package com.jalmeno.zqzr.ui;

final class ActVariantC extends Action
{
}
