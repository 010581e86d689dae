/*
 * Data holder: an int id and three strings that default to empty.
 */
package com.jalmeno.zqzr.ui;

final class OrderRecord
{

 int id;

 String orderNo;

 String status;

 String amount;

/** Default field initializers. */
 {
  id=(0);
  orderNo=("");
  status=("");
  amount=("");
 }
}
