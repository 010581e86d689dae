/*
 * Holds one static status string shared across the SDK.
 */
package com.app.yjy.game;

/**
 * SDK状态，初始化时置为"0"
 */
public final class SdkState {

    public static String status;

}
