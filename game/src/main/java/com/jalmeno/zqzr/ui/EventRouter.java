/*
 * Forwards an action's result code and message to the global user callback, if one is registered.
 */
package com.jalmeno.zqzr.ui;

/**
 * 把功能执行的结果转发给游戏的结果监听器
 */
final class EventRouter {
    public static void route(int code, String message, int handle) {
        // A handle of -1 suppresses the callback; any other handle value is ignored.
        if(handle != -1 && GlobalServices.userCallback != null) {
            GlobalServices.userCallback.onActionResult(code, message);
        }
    }
}
