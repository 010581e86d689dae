package com.dataeye;

/**
 * Stand-in for DataEye's DCCoin: coin gains, losses and totals become records in DataEye's store.
 */
public class DCCoin {

    public static void gain(String reason, String coinType, int amount, int total) {
        DCAccount.record("coinGain", "reason", reason, "coinType", coinType, "amount", String.valueOf(amount), "total", String.valueOf(total));
    }

    public static void lost(String reason, String coinType, int amount, int total) {
        DCAccount.record("coinLost", "reason", reason, "coinType", coinType, "amount", String.valueOf(amount), "total", String.valueOf(total));
    }

    public static void setCoinNum(int total, String coinType) {
        DCAccount.record("coinNum", "coinType", coinType, "total", String.valueOf(total));
    }
}
