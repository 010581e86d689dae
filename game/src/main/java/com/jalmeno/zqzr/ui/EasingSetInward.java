/*
 * EaseSet subtype with no members of its own; it keeps the three inherited easing slots.
 */
package com.jalmeno.zqzr.ui;

final class EasingSetInward extends EaseSet
{
}
