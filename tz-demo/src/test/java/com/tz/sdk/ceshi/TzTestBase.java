/*
 * Gives each test a fresh TzServer, publishes its URL in the tz.server system property before any
 * activity starts, and clears the saved user so earlier logins cannot trigger auto-login.
 * Subclasses launch MainActivity, log in through the dialog, find views by resource name and wait
 * on asynchronous results through waitFor.
 */
package com.tz.sdk.ceshi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.tz.TzServer;
import unnamed.AppConfig;
import unnamed.ResourceIds;

/** Starts the TZ server stand-in and points the SDK at it (setting tz.server); helpers for the tests. */
public abstract class TzTestBase {
    protected TzServer server;

    /**
     * The property must be set before launch for the SDK to reach this server, and saveUser(null)
     * resets any stored credentials.
     */
    @Before
    public void startServer() throws Exception {
        server = new TzServer();
        System.setProperty("tz.server", server.url());
        AppConfig.saveUser(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Launches a fresh MainActivity, fills in the login dialog on top and clicks login, returning
     * once loginInfo is set; if login never completes, for example for an account the server
     * lacks, waitFor's assertion fails the test.
     */
    protected static MainActivity loginThroughDialog(String name, String pwd) throws Exception {
        MainActivity activity = launch();
        Dialog login = latestDialog();
        type(find(login, "tz_et_account"), name);
        type(find(login, "tz_et_pwd"), pwd);
        find(login, "tz_btn_login").performClick();
        waitFor(() -> activity.loginInfo != null);
        return activity;
    }

    /** Runs the main looper until the condition holds (requests run on AsyncTask threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds, each moving the main looper 50 ms ahead and then sleeping 20 ms, so
        // the limit is about 30 s of real time and 75 s of looper time. The sleep gives the
        // request threads time to run, and the idle delivers their results on the main thread.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        // A timeout ends as a failed assertion with a message and does not return quietly.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Resource names are resolved at run time through ResourceIds against the dialog's own
     * context.
     */
    protected static View find(Dialog dialog, String id) {
        return dialog.findViewById(ResourceIds.resId(dialog.getContext(), id));
    }

    protected static View find(Activity activity, String id) {
        return activity.findViewById(ResourceIds.resId(activity, id));
    }

    protected static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /**
     * The most recently shown dialog, which need not still be on screen.
     */
    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
