/*
 * Callback that receives the chosen pay type as a StringQuad value.
 */
package com.tz.sdk.listener;

import unnamed.StringQuad;

public interface PayTypeListener {
    void onType(StringQuad payType);
}
