/*
 * A package-private final class with no fields or methods.
 */
package com.jalmeno.zqzr.ui;

final class EmptyMarker {
}
