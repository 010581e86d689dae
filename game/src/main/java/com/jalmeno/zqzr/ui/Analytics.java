package com.jalmeno.zqzr.ui;

final class Analytics {
  /**
   * An empty string means no channel. isChannelSet treats null the same way.
   */
  static String channel = "";

  static void reportEvent(String event, String charId, String charName,
                          String serverId, String serverName, String level,
                          String vip, long time) {
    // Only these three event names are passed on. Any other name does nothing, and a null event
    // throws.
    if(event.equals("createRole")) {
      // serverName and level are passed ahead of charId and charName, in a different order from
      // this method's parameters.
      com.app.yjy.game.b.a(
          dmeGame.activity,
          channel,
          serverName,
          level,
          charId,
          charName,
          serverId,
          "Unknown",
          "0",
          vip,
          "EMPTYEXT",
          time,
          1000L);
    } else if(event.equals("levelChange")) {
      com.app.yjy.game.b.c(dmeGame.activity,
          channel,
          serverName,
          level,
          charId,
          charName,
          serverId,
          "Unknown",
          "0",
          vip,
          "EMPTYEXT",
          time,
          1000L);
    } else if(event.equals("enterGame")) {
      com.app.yjy.game.b.b(dmeGame.activity,
          channel,
          serverName,
          level,
          charId,
          charName,
          serverId,
          "Unknown",
          "0",
          vip,
          "EMPTYEXT",
          time,
          1000L);
    }
  }

  static void login() {
    com.app.yjy.game.b.a(dmeGame.activity, new LoginCallback());
  }

  static void changeAccount() {
    com.app.yjy.game.b.b(dmeGame.activity, new ChangeAccountCallback());
  }

  static void checkUpdate() {
    com.app.yjy.game.b.a(dmeGame.activity, new UpdateDialog());
  }

  /**
   * price and ratio go through Integer.parseInt. A non-integer string throws NumberFormatException
   * before any call is made.
   */
  static void purchase(String desc, String orderId, String productName,
                       String price, String charId, String server, String ratio,
                       String name, String ext1, String ext2, String ext3) {
    com.app.yjy.game.b.a(dmeGame.activity,
        channel,
        desc,
        Integer.parseInt(price),
        orderId,
        "购买"+productName,
        productName,
        "水晶", "0", Integer.parseInt(ratio), "Unknown", charId, server, ext1, ext2, ext3, name, new PayCallback());
  }

  static boolean isChannelSet() {
    return channel != null && (!"".equals(channel));
  }

  static void clearChannel() {
    channel = "";
  }

}
