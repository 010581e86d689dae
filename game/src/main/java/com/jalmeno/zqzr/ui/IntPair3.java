/*
 * One purchase record: a product id and a purchased flag, where nonzero means bought.
 */
package com.jalmeno.zqzr.ui;

final class IntPair3
{
    int productId;
    int purchased;

    IntPair3() {
        this.productId = 0;
        this.purchased = 0;
    }
}
