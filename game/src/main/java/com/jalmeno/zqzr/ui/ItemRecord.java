/*
 * Data holder: a fresh WqList plus price and count strings that default to "0".
 */
package com.jalmeno.zqzr.ui;

final class ItemRecord
{

 WqList info;

 String price;

 String count;

/** Default field initializers. */
 {
  info=(new WqList());
  price=("0");
  count=("0");
 }
}
