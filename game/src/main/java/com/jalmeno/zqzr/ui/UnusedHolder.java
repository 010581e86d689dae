/*
 * An empty final class with no fields or methods, so it cannot be subclassed.
 */
package com.jalmeno.zqzr.ui;

final class UnusedHolder
{
}
