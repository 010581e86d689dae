package com.dataeye.model;

/**
 * A payment: its order, product, amount, currency and channel in params.
 */
public class PaymentRecord extends EventRecord {
}
