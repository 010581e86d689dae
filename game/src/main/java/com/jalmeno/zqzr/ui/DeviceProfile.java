/*
 * Holds shop item fields with no behaviour; strings start empty, except name and flag, which start
 * as "0".
 */
package com.jalmeno.zqzr.ui;

final class DeviceProfile
{

 int id;

 String itemId;

 String name;

 int price;

 int salePrice;

 int buyLimit;

 String cateName;

 String cateId;

 String flag;

/** Default field initializers. */
 {
  id=(0);
  itemId=("");
  name=("0");
  price=(0);
  salePrice=(0);
  buyLimit=(0);
  cateName=("");
  cateId=("");
  flag=("0");
 }
}
