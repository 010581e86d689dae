/*
 * Holds a shop product's display data: name, number, price, description, level, limit, icon and
 * flag names, tag and remark, each starting as an empty string or zero.
 */
package com.jalmeno.zqzr.ui;

final class ShopProduct
{
  String itemName;
  int itemNum;
  int itemPrice;
  String itemDesc;
  int itemLevel;
  int itemLimit;
  String itemIconName;
  String itemFlagName;
  String itemTag;
  String itemRemark;

  public ShopProduct()
  {
    this.itemName = "";
    this.itemNum = 0;
    this.itemPrice = 0;
    this.itemDesc = "";
    this.itemLevel = 0;
    this.itemLimit = 0;
    this.itemIconName = "";
    this.itemFlagName = "";
    this.itemTag = "";
    this.itemRemark = "";
  }
}
