package com.jalmeno.zqzr.ui;

final class PendingDownload {
  String name = "";
  Image task = null;
}
