/*
 * Exercises the login screen's society login and its Institutional (IP) login end to end, and
 * checks the expiry that UtilsFunctions reads back from the app. The two option buttons are found
 * by position in loginComponentContainer: index 0 opens the society form and index 1 the IP check.
 * register fills the username and password and presses login. A failure shows up as a dialog
 * tagged showDialogType inside the login fragment, and a success as the registered view with a
 * delete button. Later tests cover a stopped service, leaving the screen while a check is
 * answered, and restoring the screen after its activity was destroyed.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.phone.LoginActivity;

import journalservice.JournalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import springer.journal.TestSupport;
import springer.journal.utils.UtilsFunctions;
import springer.journal.view.ClearModeEditText;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private SpringerApplication app;

    @Before
    public void setUp() {
        app = TestSupport.app();
    }

    @Test
    public void societyLoginRefusesAWrongPasswordRegistersWithTheRightOneAndIsDeletedThenIpLoginRegisters() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ViewGroup buttons = (ViewGroup) login.findViewById(R.id.loginComponentContainer);
        // The option buttons appear only after setup has returned, so the test waits for them
        // before counting.
        TestSupport.await(() -> buttons.getChildCount() > 0);
        assertEquals(2, buttons.getChildCount());
        assertEquals("SHR Society Login", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("Institutional (IP) Login", ((TextView) buttons.getChildAt(1)).getText().toString());

        buttons.getChildAt(0).performClick();
        TestSupport.await(() -> login.findViewById(R.id.editUsername) != null);
        Fragment society = login.getSupportFragmentManager().findFragmentByTag("SocietyLoginFragment");
        // The expected title keeps its two leading spaces as part of the compared text.
        assertEquals("  SHR Login", login.getTitle().toString());
        register(login, "shr-member", "hearing-2013");
        TestSupport.await(() -> society.getChildFragmentManager().findFragmentByTag("showDialogType") != null);
        DialogFragment alert = (DialogFragment) society.getChildFragmentManager().findFragmentByTag("showDialogType");
        assertEquals("Login Failed", text(alert.getDialog().findViewById(R.id.title)));
        // After the refused password no registration is stored, and UtilsFunctions then reports
        // -1; the same value is expected after the deletion below.
        assertEquals(-1, UtilsFunctions.getLoginExpirDate(app));
        // Dismissing the failure dialog frees the form for the second attempt with the right
        // password.
        alert.getDialog().findViewById(R.id.btnPositive).performClick();

        register(login, "shr-member", "hearing-2014");
        TestSupport.await(() -> login.findViewById(R.id.btnDeleteRegisteration) != null);
        assertEquals("You have successfully registered via SHR.", text(login.findViewById(R.id.txtTitle)));
        // The expected text is built from formatExpireDate, so it matches whatever expiry was
        // stored, and the next line only requires that expiry to lie in the future.
        assertEquals("Your registration expires on " + UtilsFunctions.formatExpireDate(app) + ".",
                text(login.findViewById(R.id.txtExpireDate)));
        assertTrue(UtilsFunctions.getLoginExpirDate(app) > System.currentTimeMillis());
        assertEquals("  SHR Registered", login.getTitle().toString());

        login.findViewById(R.id.btnDeleteRegisteration).performClick();
        // Deleting the registration removes the delete button and resets the expiry to -1, and the
        // two option buttons come back.
        TestSupport.await(() -> login.findViewById(R.id.btnDeleteRegisteration) == null);
        assertEquals(-1, UtilsFunctions.getLoginExpirDate(app));
        ViewGroup options = (ViewGroup) login.findViewById(R.id.loginComponentContainer);
        TestSupport.await(() -> options.getChildCount() > 0);
        assertEquals(2, options.getChildCount());

        // TestSupport.ipLogin returns a screen already registered via IP, whose title, login
        // method and Done button are checked here.
        LoginActivity ip = TestSupport.ipLogin();
        assertEquals("You have successfully registered via Institutional (IP).", text(ip.findViewById(R.id.txtTitle)));
        assertEquals("Institutional (IP)", UtilsFunctions.getLoginMethod(app));
        assertNotNull(ip.findViewById(R.id.btnDone));
    }

    @Test
    public void deletingAStoredRegistrationLeavesOnlyTheLoginOptions() {
        // Registering via IP first makes the freshly set-up screen open with the delete button
        // present.
        TestSupport.ipLogin();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btnDeleteRegisteration).performClick();
        TestSupport.await(() -> login.findViewById(R.id.loginComponentContainer) != null);
        assertNull(login.findViewById(R.id.btnDeleteRegisteration));
    }

    @Test
    public void aSecondIpLoginAsksTheServiceAgain() {
        LoginActivity login = TestSupport.ipLogin();
        login.findViewById(R.id.btnDeleteRegisteration).performClick();
        TestSupport.await(() -> login.findViewById(R.id.btnDeleteRegisteration) == null);
        ViewGroup buttons = (ViewGroup) login.findViewById(R.id.loginComponentContainer);
        TestSupport.await(() -> buttons.getChildCount() == 2);
        // The service is gone, so only the answer of an earlier request could let the login succeed.
        JournalServer.stop();
        // Index 1 is the IP option. Its check runs after the service has stopped, so a dialog and
        // an expiry still at -1 are expected.
        buttons.getChildAt(1).performClick();
        TestSupport.await(() -> login.findViewById(R.id.loginIp) != null);
        login.findViewById(R.id.loginIp).performClick();
        Fragment ip = login.getSupportFragmentManager().findFragmentByTag("InstitutionalLoginFragment");
        TestSupport.await(() -> ip.getChildFragmentManager().findFragmentByTag("showDialogType") != null);
        assertEquals(-1, UtilsFunctions.getLoginExpirDate(app));
    }

    @Test
    public void anIpCheckAnsweredAsTheReaderLeavesStillRegisters() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ViewGroup buttons = (ViewGroup) login.findViewById(R.id.loginComponentContainer);
        TestSupport.await(() -> buttons.getChildCount() == 2);
        buttons.getChildAt(1).performClick();
        TestSupport.await(() -> login.findViewById(R.id.loginIp) != null);
        TextView check = (TextView) login.findViewById(R.id.loginIp);
        check.performClick();
        // The label is remembered while the check runs, and a change of this label below is taken
        // as the sign that the answer has been handled.
        String running = text(check);

        // The answer comes, and the reader leaves the screen before the work it posts has run.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time for up to 10000 ms, sleeping 20 ms whenever the
        // looper is idle. The loop stops as soon as the label changes, so the screen is paused at
        // that point rather than after all queued work.
        long end = System.currentTimeMillis() + 10000;
        while (text(check).equals(running) && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                SystemClock.sleep(20);
            } else {
                main.runOneTask();
            }
        }
        // After pausing and stopping, the expiry must still be stored in the future even though
        // the screen is no longer in the foreground.
        screen.pause().stop();
        TestSupport.await(() -> true);
        assertTrue(UtilsFunctions.getLoginExpirDate(app) > System.currentTimeMillis());

        // Resuming the same activity must show the registered state that was stored while it was
        // stopped.
        screen.start().resume();
        TestSupport.await(() -> login.findViewById(R.id.btnDeleteRegisteration) != null);
        assertEquals("You have successfully registered via Institutional (IP).", text(login.findViewById(R.id.txtTitle)));
    }

    @Test
    public void aSocietyLoginCutShortWhenTheAppWasEndedCanBeMadeAgain() {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        ViewGroup buttons = (ViewGroup) first.get().findViewById(R.id.loginComponentContainer);
        TestSupport.await(() -> buttons.getChildCount() == 2);
        buttons.getChildAt(0).performClick();
        TestSupport.await(() -> first.get().findViewById(R.id.editUsername) != null);
        register(first.get(), "shr-member", "hearing-2014");

        // The system ends the app while the login runs, and brings the screen back later from its saved state.
        Bundle state = new Bundle();
        // The saved bundle is passed to a new activity. The restored screen must show the society
        // form again and accept the same login.
        first.pause().stop().saveInstanceState(state).destroy();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup(state).get();
        TestSupport.await(() -> login.findViewById(R.id.editUsername) != null);
        register(login, "shr-member", "hearing-2014");
        TestSupport.await(() -> login.findViewById(R.id.btnDeleteRegisteration) != null);
        assertTrue(UtilsFunctions.getLoginExpirDate(app) > System.currentTimeMillis());
    }

    /**
     * Fills both fields and taps login without waiting, so each caller waits for the outcome it
     * expects.
     */
    private static void register(LoginActivity login, String user, String password) {
        ((ClearModeEditText) login.findViewById(R.id.editUsername)).setText(user);
        ((ClearModeEditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
