package com.dataeye;

import com.dataeye.model.PaymentRecord;
import com.dataeye.storage.UiManager;

/**
 * Stand-in for DataEye's DCVirtualCurrency: a payment becomes a payment record in DataEye's store.
 */
public class DCVirtualCurrency {

    public static void paymentSuccess(String orderId, String iapId, int amount, String currencyType, String paymentType) {
        PaymentRecord record = new PaymentRecord();
        record.eventId = "paymentSuccess";
        record.time = System.currentTimeMillis();
        record.params.put("orderId", orderId);
        record.params.put("iapId", iapId);
        record.params.put("amount", String.valueOf(amount));
        record.params.put("currencyType", currencyType);
        record.params.put("paymentType", paymentType);
        UiManager store = UiManager.getInstance();
        if (store != null)
            store.savePayment(DCAccount.accountId == null ? DCAccount.DEFAULT_ACCOUNT : DCAccount.accountId, record);
    }
}
