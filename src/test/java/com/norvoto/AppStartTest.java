/*
 * Checks that a cold start lands on the login form, that SplashActivity starts the next activity
 * exactly once even when recreated during its delay, and that it starts nothing when left with
 * back before the delay ends.
 */
package com.norvoto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvoto.device.Device;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.activity.SplashActivity;
import com.norvoto.ui.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesLoginScreen() {
        MainActivity activity = Device.start(null);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof LoginFragment);
        String screen = Device.screen(activity);
        assertTrue(screen, screen.contains("(Username)") && screen.contains("(Password)") && screen.contains("btnLogin: Login"));
    }

    @Test
    public void splashLeftOrTurnedStartsTheAppOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Recreating during the delay must not schedule a second start.
        splash.recreate();
        // Advancing the main looper by two seconds lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        // A second read returns null, which shows that only one activity was started.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        // Leaving with back and then destroying the activity must stop the start, so the
        // application records no started activity.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
