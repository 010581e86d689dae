/*
 * Pairs a name with an ImageSurface task, which starts out null.
 */
package com.jalmeno.zqzr.ui;

final class PendingDownload {
  String name = "";
  ImageSurface task = null;
}
