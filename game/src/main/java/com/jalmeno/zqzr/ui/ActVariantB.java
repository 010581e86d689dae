/*
 * Final subclass of Action with an empty body that overrides nothing.
 */
package com.jalmeno.zqzr.ui;

final class ActVariantB extends Action
{
}
