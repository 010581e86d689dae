/*
 * No-op callback for requests whose reply is not acted on, such as the role info report.
 */
package com.ralberen.game.lib.util;

import com.ralberen.game.lib.callback.MiYuGameCallback;

final class EmptyCallback implements MiYuGameCallback {

    @Override
    public final void onMiYuGameSucess(String msg) {
    }

    @Override
    public final void onMiYuGameFailure() {
    }

    @Override
    public final void onMiYuGameCancel() {
    }

}
