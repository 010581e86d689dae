/*
 * Drives the logged-in demo through the pay centre, the exit dialog and the role report buttons,
 * and checks what the UI shows and what the test server records. Each test first adds an account
 * on the server and logs in through the login dialog from TzTestBase. The pay tests then build
 * TanZiPayActivity from the intent the demo started and install a PayListener that appends each
 * outcome to payOutcomes. Each check that follows an asynchronous step goes through waitFor, which
 * pumps the main looper until the UI or the server's report list reaches the expected state.
 */
package com.tz.sdk.ceshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.sdk.listener.PayListener;
import com.tz.sdk.view.TanZiPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ExitDialog;

/** Jobs 4-6: pay centre, exit, role reports. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends TzTestBase {

    /**
     * Outcomes from the listener that openPayCentre installs, in arrival order. JUnit creates a
     * new test instance per method, so the "[cancel]" and "[success]" comparisons see only that
     * test's calls.
     */
    private final List<String> payOutcomes = new ArrayList<String>();

    /**
     * Clicks the demo's pay button, builds the pay activity from the started intent, and returns
     * once the pay-type label shows the default type. The listener goes through a static setter
     * after the activity is built, so it replaces any listener set earlier; it must be in place
     * before confirm is pressed for outcomes to be recorded.
     */
    private TanZiPayActivity openPayCentre(MainActivity activity) throws Exception {
        activity.findViewById(R.id.btn_pay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TanZiPayActivity pay = Robolectric.buildActivity(TanZiPayActivity.class, intent).setup().get();
        // The wait makes later assertions start from the default type label instead of whatever
        // the view holds right after setup.
        waitFor(() -> text(pay, "tz_tv_payname").equals("支付宝支付"));
        TanZiPayActivity.setPayListener(new PayListener() {
            public void onPaySuccess() {
                payOutcomes.add("success");
            }

            public void onPayCancel() {
                payOutcomes.add("cancel");
            }
        });
        return pay;
    }

    /**
     * Reads the text of a TextView found by resource name; a missing view throws
     * NullPointerException and a non-TextView throws ClassCastException, and either one fails the
     * test.
     */
    private static String text(Activity activity, String id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    /**
     * Without setChannelPays the server does not report payment, so choosing the second type and
     * confirming ends on the cancel title. The back-to-game button then delivers onPayCancel and
     * finishes the pay activity.
     */
    @Test
    public void payWithAChosenTypeIsUnpaidUnlessTheChannelPays() throws Exception {
        server.addAccount("payer01", "secret1");
        MainActivity activity = loginThroughDialog("payer01", "secret1");
        TanZiPayActivity pay = openPayCentre(activity);
        assertEquals("payer01", text(pay, "tz_tv_account"));

        find(pay, "tz_rl_pay_select").performClick();
        waitFor(() -> latestDialog() instanceof unnamed.PayTypeDialog);
        ListView types = (ListView) find(latestDialog(), "tz_listView");
        // The type dialog lists three entries, and position 1 picks the second, whose label then
        // replaces the default on the pay screen.
        assertEquals(3, types.getAdapter().getCount());
        types.performItemClick(null, 1, 1);
        assertEquals("微信支付", text(pay, "tz_tv_payname"));

        find(pay, "tz_tv_confirm").performClick();
        // The title is empty until the order result arrives, so a non-empty title marks the
        // result.
        waitFor(() -> text(pay, "tz_tv_paytitle").length() > 0);
        assertEquals("支付取消!充值未完成!", text(pay, "tz_tv_paytitle"));
        find(pay, "tz_btn_backgame").performClick();
        assertEquals("[cancel]", payOutcomes.toString());
        assertTrue(pay.isFinishing());
    }

    /**
     * With setChannelPays(true) the default type is confirmed unchanged and the success title
     * appears; here tz_ll_black, not the back-to-game button, delivers onPaySuccess.
     */
    @Test
    public void paidOrderReachesPayListenerAsSuccess() throws Exception {
        server.addAccount("payer02", "secret2");
        server.setChannelPays(true);
        MainActivity activity = loginThroughDialog("payer02", "secret2");
        TanZiPayActivity pay = openPayCentre(activity);
        find(pay, "tz_tv_confirm").performClick();
        waitFor(() -> text(pay, "tz_tv_paytitle").length() > 0);
        assertEquals("支付成功!已充值完成!", text(pay, "tz_tv_paytitle"));
        find(pay, "tz_ll_black").performClick();
        assertEquals("[success]", payOutcomes.toString());
    }

    @Test
    public void exitDialogReportsAndFinishes() throws Exception {
        server.addAccount("leaver01", "secret3");
        MainActivity activity = loginThroughDialog("leaver01", "secret3");
        // ExitDialog is shown at once, so it is checked with no wait; confirming finishes
        // MainActivity right away, while the exitgame report reaches the server later and is
        // polled for.
        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(latestDialog() instanceof ExitDialog);
        find(latestDialog(), "tz_btn_ok").performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> server.reports().stream().anyMatch(r -> r.optString("action").equals("exitgame")));
    }

    /**
     * Login alone yields three reports, so the test waits for those first; the four buttons then
     * add four more, for seven in all. Every report must carry the logged-in user's id, and the
     * last one, from btn_exit_report, is exitgame with roleid 10033.
     */
    @Test
    public void roleReportsReachTheServer() throws Exception {
        server.addAccount("hero01", "secret4");
        MainActivity activity = loginThroughDialog("hero01", "secret4");
        waitFor(() -> server.reports().size() == 3);
        activity.findViewById(R.id.btn_create_role).performClick();
        activity.findViewById(R.id.btn_enter_game).performClick();
        activity.findViewById(R.id.btn_level_up).performClick();
        activity.findViewById(R.id.btn_exit_report).performClick();
        waitFor(() -> server.reports().size() == 7);
        List<String> actions = new ArrayList<String>();
        for (JSONObject report : server.reports()) {
            actions.add(report.getString("action"));
            assertEquals(activity.loginInfo.getId(), report.getInt("userid"));
        }
        assertEquals("[createrole, entergame, levelup, createrole, entergame, levelup, exitgame]", actions.toString());
        assertEquals("10033", server.reports().get(6).getString("roleid"));
    }
}
