/*
 * Robolectric tests of login, the stored session, forgotten and changed passwords, logout and the
 * navigation drawer, driven through MainActivity's views. Each test first resets the server that
 * Device provides. Static helpers, also used by other test classes, log in, type into fields, find
 * the fragment in main_fragment_container, wait for screen text and press dialog buttons. Outcomes
 * are checked through the fragment shown, the text from Device.screen, toasts and the values left
 * in TinyDB.
 */
package com.norvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.norvoto.device.Device;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.fragments.ChangePasswordFragment;
import com.norvoto.ui.fragments.ForgotPasswordFragment;
import com.norvoto.ui.fragments.HomeScreenFragment;
import com.norvoto.ui.fragments.LoginFragment;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void resetServer() {
        // Runs before every test, so server-side changes such as a new password do not carry over
        // into the next test.
        Device.server().reset();
    }

    /**
     * Starts the app, fills in both fields and taps login without waiting for the result; callers
     * wait for the outcome themselves.
     */
    static MainActivity login(String username, String password) {
        MainActivity activity = Device.start(null);
        ((EditText) activity.findViewById(R.id.etUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    static boolean shows(MainActivity activity, String text) {
        // Returns whatever Device.waitFor returns for the condition that the rendered screen text
        // contains the given string.
        return Device.waitFor(() -> Device.screen(activity).contains(text));
    }

    @Test
    public void loginOpensHomeAndStoresSession() {
        MainActivity activity = login("inspector", "secret1");
        assertTrue(Device.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeScreenFragment));
        // The user id stored after login is compared with 11, which completeOnServer in EventsTest
        // also sends as the user.
        assertEquals(11, Utility.getTinyDB().getIntValue("userId"));
        assertTrue(Device.screen(activity), shows(activity, "Harbour Facilities"));
    }

    @Test
    public void loginErrors() {
        MainActivity activity = login("", "secret1");
        assertTrue(shows(activity, "Please enter the username"));
        activity.findViewById(R.id.etUsername);
        ((EditText) activity.findViewById(R.id.etUsername)).setText("inspector");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("wrong");
        activity.findViewById(R.id.btnLogin).performClick();
        assertTrue(shows(activity, "The username or password is incorrect"));
        // After the refused login, the isUserLoggedIn value read back from TinyDB is 0.
        assertEquals(0, Utility.getTinyDB().getIntValue("isUserLoggedIn"));
    }

    static Object screenFragment(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Handles both the support and the framework AlertDialog, whichever was shown last, by
     * clicking the button with the given DialogInterface constant.
     */
    static void clickDialogButton(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        Device.waitFor(() -> true);
    }

    @Test
    public void sessionAtStartReusesOrRenewsTheToken() {
        login("inspector", "secret1");
        // The token is written only after the login reply arrives, so the test waits for it before
        // reading it.
        assertTrue(Device.waitFor(() -> Utility.getTinyDB().getStringValue("api_auth_token").length() > 0));
        String token = Utility.getTinyDB().getStringValue("api_auth_token");

        MainActivity again = Device.start(null);
        // A second start with a valid stored session goes to home at once, with no wait, and keeps
        // the same token.
        assertTrue(screenFragment(again) instanceof HomeScreenFragment);
        assertEquals(token, Utility.getTinyDB().getStringValue("api_auth_token"));

        // A past expiry must bring a new token and the user's name in the drawer header.
        Utility.getTinyDB().setStringValue("tokenExpiryDate", "01/01/2000 00:00:00");
        MainActivity renewed = Device.start(null);
        assertTrue(Device.waitFor(() -> screenFragment(renewed) instanceof HomeScreenFragment
                && !token.equals(Utility.getTinyDB().getStringValue("api_auth_token"))));
        assertTrue(Device.waitFor(() -> "Logged in as Ida Berg".equals(renewed.tvLoggedInUser.getText().toString())));

        // An empty expiry string still reaches home with the events listed.
        Utility.getTinyDB().setStringValue("tokenExpiryDate", "");
        MainActivity unreadable = Device.start(null);
        assertTrue(Device.waitFor(() -> screenFragment(unreadable) instanceof HomeScreenFragment) && shows(unreadable, "Harbour Facilities"));

        // An expired token together with a stored password that the server refuses falls back to
        // the login screen. With no active network, the next start shows login at once.
        Utility.getTinyDB().setStringValue("tokenExpiryDate", "01/01/2000 00:00:00");
        Utility.getTinyDB().setStringValue("password", "changed elsewhere");
        MainActivity refused = Device.start(null);
        assertTrue(Device.waitFor(() -> screenFragment(refused) instanceof LoginFragment));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(screenFragment(Device.start(null)) instanceof LoginFragment);
    }

    @Test
    public void forgotPasswordTellsKnownFromUnknownUsers() {
        MainActivity activity = Device.start(null);
        activity.findViewById(R.id.tvForgotPassword).performClick();
        assertTrue(screenFragment(activity) instanceof ForgotPasswordFragment);
        type(activity, R.id.etUsernameForgotPassword, "nobody");
        activity.findViewById(R.id.btnSubmit).performClick();
        // An unknown user gets a toast and stays on the form; a known user is sent back to login
        // with a toast naming them.
        assertTrue(Device.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("No user is registered")));
        assertTrue(screenFragment(activity) instanceof ForgotPasswordFragment);
        type(activity, R.id.etUsernameForgotPassword, "auditor");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof LoginFragment));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("auditor"));

        // The screen is turned while the request runs; the reply no longer reaches the old one,
        // where it would crash the app.
        assertNoLateReplyCrashes(() -> {
            activity.findViewById(R.id.tvForgotPassword).performClick();
            type(activity, R.id.etUsernameForgotPassword, "auditor");
            activity.findViewById(R.id.btnSubmit).performClick();
            activity.recreate();
        });
    }

    /**
     * Runs the steps, lets the replies to the requests they started come in, and checks that
     * none of them crashed the app.
     */
    static void assertNoLateReplyCrashes(Runnable steps) {
        List<Throwable> crashes = new ArrayList<>();
        // RxJavaPlugins' error handler receives errors that no observer takes, so collecting them
        // makes late-reply crashes visible to the assertion below.
        RxJavaPlugins.setErrorHandler(crashes::add);
        steps.run();
        // The deadline is one second after the steps end, and waitFor is given a condition that
        // holds only once that second has passed.
        long replied = System.currentTimeMillis() + 1000;
        Device.waitFor(() -> System.currentTimeMillis() > replied);
        // The handler is reset before the assertion, so a failure does not leave it installed for
        // later tests.
        RxJavaPlugins.reset();
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void changePasswordFromTheDrawer() {
        MainActivity activity = login("auditor", "secret2");
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof HomeScreenFragment));
        // Opens the first child of the drawer's third group, which leads to the change password
        // screen.
        activity.onChildClick(activity.expandableListView, null, 2, 0, 0);
        assertTrue(screenFragment(activity) instanceof ChangePasswordFragment);
        type(activity, R.id.etUserNameChangePassword, "auditor");
        type(activity, R.id.etOldPassword, "secret2");
        type(activity, R.id.etNewPassword, "New#pass1");
        // The tries go in order: mismatched passwords, then a weak password, then a wrong old
        // password, each checked by its message before the valid change.
        type(activity, R.id.etConfirmPassword, "New#pass2");
        activity.findViewById(R.id.btnChangePassword).performClick();
        assertTrue(shows(activity, "The passwords do not match"));
        type(activity, R.id.etNewPassword, "weakpass");
        type(activity, R.id.etConfirmPassword, "weakpass");
        activity.findViewById(R.id.btnChangePassword).performClick();
        assertTrue(shows(activity, "must have at least 8 characters"));
        // The weak-password message comes in a dialog, which is closed before the next try.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(activity, R.id.etNewPassword, "New#pass1");
        type(activity, R.id.etConfirmPassword, "New#pass1");
        type(activity, R.id.etOldPassword, "wrong");
        activity.findViewById(R.id.btnChangePassword).performClick();
        assertTrue(shows(activity, "The old password is incorrect."));
        type(activity, R.id.etOldPassword, "secret2");
        activity.findViewById(R.id.btnChangePassword).performClick();
        assertTrue(shows(activity, "The password was changed."));
        // Once the change succeeds, the new password is stored in TinyDB.
        assertEquals("New#pass1", Utility.getTinyDB().getStringValue("password"));
        // Position 3 in the drawer is the logout entry, and its confirmation dialog is accepted
        // next.
        activity.expandableListView.performItemClick(null, 3, 3);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof LoginFragment));
        // The change password field is gone, so that screen is no longer in the view tree.
        assertNull(activity.findViewById(R.id.etOldPassword));
    }

    @Test
    public void logoutFromTheDrawerShowsLoginNowAndAtNextStart() {
        MainActivity activity = login("inspector", "secret1");
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof HomeScreenFragment));
        activity.expandableListView.performItemClick(null, 3, 3);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof LoginFragment));
        // A fresh start after logout also opens at login.
        assertTrue(screenFragment(Device.start(null)) instanceof LoginFragment);
    }

    @Test
    public void drawerKeepsOneGroupOpen() {
        MainActivity activity = login("inspector", "secret1");
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof HomeScreenFragment) && shows(activity, "Harbour Facilities"));
        // Expanding group 2 collapses group 1, so only one group stays open.
        activity.expandableListView.expandGroup(1);
        activity.expandableListView.expandGroup(2);
        assertFalse(activity.expandableListView.isGroupExpanded(1));
        assertTrue(activity.expandableListView.isGroupExpanded(2));
        assertEquals(4, activity.expandableListView.getExpandableListAdapter().getGroupCount());
        assertEquals("Norvoto Ecosystem Inspect", activity.tvAppNameNavigationDrawer.getText().toString());
    }
}
