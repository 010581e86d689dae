/*
 * Holds one order's product code, quantity, unit price, rebate rate, note and buy limit, starting
 * empty or zero.
 */
package com.jalmeno.zqzr.ui;

final class ShopOrderInfo
{
  String productCode;
  int quantity;
  int unitPrice;
  int rebateRate;
  String orderNote;
  int buyLimit;

  public ShopOrderInfo()
  {
    this.productCode = "";
    this.quantity = 0;
    this.unitPrice = 0;
    this.rebateRate = 0;
    this.orderNote = "";
    this.buyLimit = 0;
  }
}
