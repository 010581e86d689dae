package com.jalmeno.zqzr.ui;

/**
 * The event levels of Instance.json keyed by level id in ascending order (ViewState.styleInfo).
 */
final class AscendingMailRecordTreeMap extends MailRecordTreeMap {
  /**
   * Returns first minus second, so smaller keys order before larger ones.
   */
  @Override
  public final int compare(int first, int second){
    return first - second;
  }
}
