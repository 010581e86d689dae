/*
 * Forwards game events, login, account switching, update checks and purchases to static GameSdk
 * calls, each passing dmeGame.activity. reportEvent and purchase also pass the shared static
 * channel field. clearChannel resets that field to the empty string, which isChannelSet then
 * reports as unset.
 */
package com.jalmeno.zqzr.ui;

final class Analytics {
  /**
   * An empty string means no channel. isChannelSet treats null the same way.
   */
  static String channel = "";

  static void reportEvent(String event, String charId, String charName,
                          String level, String serverId, String serverName,
                          String vip, long time) {
    // Only these three event names are passed on. Any other name does nothing, and a null event
    // throws.
    if(event.equals("createRole")) {
      // All three event calls take the same argument order, with fixed filler values after vip and
      // a constant 1000L last.
      com.app.yjy.game.GameSdk.createRole(
          dmeGame.activity,
          channel,
          serverId,
          serverName,
          charId,
          charName,
          level,
          "Unknown",
          vip,
          "0",
          "EMPTYEXT",
          time,
          1000L);
    } else if(event.equals("levelChange")) {
      com.app.yjy.game.GameSdk.roleLevelUp(dmeGame.activity,
          channel,
          serverId,
          serverName,
          charId,
          charName,
          level,
          "Unknown",
          vip,
          "0",
          "EMPTYEXT",
          time,
          1000L);
    } else if(event.equals("enterGame")) {
      com.app.yjy.game.GameSdk.enterGame(dmeGame.activity,
          channel,
          serverId,
          serverName,
          charId,
          charName,
          level,
          "Unknown",
          vip,
          "0",
          "EMPTYEXT",
          time,
          1000L);
    }
  }

  static void login() {
    // login and changeAccount both enter GameSdk.login and differ only in the callback object that
    // receives the result.
    com.app.yjy.game.GameSdk.login(dmeGame.activity, new LoginCallback());
  }

  static void changeAccount() {
    com.app.yjy.game.GameSdk.login(dmeGame.activity, new ChangeAccountCallback());
  }

  static void checkUpdate() {
    // Goes through GameSdk.exit, with an UpdateDialog passed as the second argument.
    com.app.yjy.game.GameSdk.exit(dmeGame.activity, new UpdateDialog());
  }

  /**
   * price and ratio go through Integer.parseInt. A non-integer string throws NumberFormatException
   * before any call is made.
   */
  static void purchase(String desc, String orderId, String productName,
                       String price, String charId, String server, String ratio,
                       String name, String ext1, String ext2, String ext3) {
    // The same productName goes in twice, once with a fixed prefix added. Price and ratio go in as
    // parsed ints.
    com.app.yjy.game.GameSdk.pay(dmeGame.activity,
        channel,
        orderId,
        Integer.parseInt(price),
        desc,
        "购买"+productName,
        productName,
        "水晶", "0", Integer.parseInt(ratio), "Unknown", charId, server, ext1, ext2, ext3, name, new PayCallback());
  }

  static boolean isChannelSet() {
    // Returns false for both null and the empty string.
    return channel != null && (!"".equals(channel));
  }

  static void clearChannel() {
    channel = "";
  }

}
