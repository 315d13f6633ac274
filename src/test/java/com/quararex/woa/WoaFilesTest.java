/*
 * Checks the SMS side of the SDK. ResetPwdTask builds the reset text, sends it with SmsManager and
 * calls back (code, message) once the sent intent of that message fires, which these tests fire by
 * hand with a chosen result code. SmsSender keeps a status that starts at -1 and changes on the
 * sent broadcast or after a time-out. StatusReporter sends two broadcast actions per status.
 * SdkEnv.currentEnv is static, so setUp and tearDown put it back to "product" and a test that
 * switches to TEST_ENV does not leak into others.
 */
package com.quararex.woa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WoaFilesTest {

    private Application app;
    /**
     * Holds the callback's code and message; both stay null until the callback runs, which is what
     * waitFor polls on.
     */
    private final Object[] answer = new Object[2];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkEnv.currentEnv = "product";
        // Clearing the last message makes resetPwd wait for this test's text instead of returning
        // one left by an earlier test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        SdkEnv.currentEnv = "product";
    }

    /**
     * Starts the reset for account "user1" with code "123456" and returns the text once it has
     * been sent; execute() returns before the send, so the message is polled for.
     */
    private ShadowSmsManager.TextSmsParams resetPwd() throws Exception {
        new ResetPwdTask("user1", "123456", (code, msg) -> {
            answer[0] = code;
            answer[1] = msg;
        }, false, app).execute();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Harness.waitFor(() -> sms.getLastSentTextMessageParams() != null);
        return sms.getLastSentTextMessageParams();
    }

    /** The reset SMS "SJM" + account + "#" + code goes to the default service number; the sent status comes back with its text. */
    @Test
    public void resetPwdSendsSmsAndCallsBack() throws Exception {
        ShadowSmsManager.TextSmsParams sms = resetPwd();
        assertEquals("10690000", sms.getDestinationAddress());
        assertEquals("SJMuser1#123456", sms.getText());
        // Firing the sent intent with RESULT_OK is how the task learns the send worked, and the
        // callback then gets 0.
        sms.getSentIntent().send(app, Activity.RESULT_OK, new Intent());
        Harness.waitFor(() -> answer[0] != null);
        assertEquals(0, answer[0]);
        assertEquals("成功", answer[1]);
    }

    /** In the test environment the text starts with TESTSJM and goes to the stored service number; a failed send calls back the failure. */
    @Test
    public void resetPwdInTestEnvironmentFails() throws Exception {
        SdkEnv.currentEnv = SdkEnv.TEST_ENV;
        // commit() writes at once, so the task reads this stored service number when it builds the
        // send.
        app.getSharedPreferences("woa_openapi", Context.MODE_PRIVATE).edit().putString("service_number", "10691234").commit();
        ShadowSmsManager.TextSmsParams sms = resetPwd();
        assertEquals("10691234", sms.getDestinationAddress());
        assertEquals("TESTSJMuser1#123456", sms.getText());
        // A generic-failure result makes the task report -10801016 with its failure text.
        sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, new Intent());
        Harness.waitFor(() -> answer[0] != null);
        assertEquals(-10801016, answer[0]);
        assertEquals("短信发送失败", answer[1]);
    }

    /** The sent broadcast sets the status; with no broadcast the send fails after its time-out. */
    @Test
    public void smsSenderStatus() throws Exception {
        SmsSender sent = new SmsSender(app);
        sent.send("10086", "a");
        assertEquals("a", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, new Intent());
        Harness.waitFor(() -> sent.getStatus() == 0);

        SmsSender unanswered = new SmsSender(app);
        unanswered.send("10086", "b");
        // Right after send() nothing has answered, so the status is still -1.
        assertEquals(-1, unanswered.getStatus());
        // No broadcast is ever fired here, so the status can only change through the time-out, and
        // waitFor must allow that long.
        Harness.waitFor(() -> unanswered.getStatus() == -10801016);
    }

    /** woa_login_status goes out at once with the command and data, woa_app_status two seconds later, for each status sent. */
    @Test
    public void statusReporterBroadcasts() throws Exception {
        // Start time for the check that the app-status broadcasts are delayed.
        long start = System.currentTimeMillis();
        StatusReporter reporter = new StatusReporter(app);
        reporter.sendStatus(5, "data");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only woa_login_status goes out at once; woa_app_status follows later.
        assertEquals(1, sent.size());
        assertEquals("woa_login_status", sent.get(0).getAction());
        assertEquals(5, sent.get(0).getIntExtra("key_command", -1));
        assertEquals("data", sent.get(0).getStringExtra("key_data"));
        reporter.sendStatus(6, "more");
        // Four broadcasts in all: both login statuses at once, then both app statuses at indices 2
        // and 3, so neither delayed one comes before the second login status.
        Harness.waitFor(() -> shadowOf(app).getBroadcastIntents().size() == 4);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals("woa_app_status", shadowOf(app).getBroadcastIntents().get(2).getAction());
        assertEquals("woa_app_status", shadowOf(app).getBroadcastIntents().get(3).getAction());
    }
}
