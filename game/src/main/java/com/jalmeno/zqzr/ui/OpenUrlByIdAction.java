package com.jalmeno.zqzr.ui;

/**
 * Fetches a file named by a numeric id through the url template; flag: the loading indicator was
 * shown.
 */
final class OpenUrlByIdAction extends ServerRequest {
    boolean flag = false;

    @Override
    public final boolean process() {
        if (this.flag)
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onTimeout() {
        if (this.flag)
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
