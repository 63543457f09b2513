/*
 * The app's start command: starts the API stand-in, runs the app from SplashActivity on the device
 * stand-in and prints what the screen shows, first the splash and then the screen it hands on to.
 * Given -Dusername= and -Dpassword=, it then logs in with them and prints the next screen.
 * Run with: mvn test -Dtest=AppStart
 */
package com.norvoto.device;

import android.widget.EditText;

import com.norvoto.R;
import com.norvoto.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login fills both fields from system properties, clicks, and polls until the username field is
 * gone and no shown text contains Please wait.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StringBuilder splash = new StringBuilder();
        MainActivity activity = Device.start(splash);
        System.out.println("=== splash ===\n" + splash + "=== after the splash ===\n" + Device.screen(activity));
        if (System.getProperty("username") != null) {
            ((EditText) activity.findViewById(R.id.etUsername)).setText(System.getProperty("username"));
            ((EditText) activity.findViewById(R.id.etPassword)).setText(System.getProperty("password"));
            activity.findViewById(R.id.btnLogin).performClick();
            Device.waitFor(() -> activity.findViewById(R.id.etUsername) == null && !Device.screen(activity).contains("Please wait"));
            System.out.println("=== after logging in ===\n" + Device.screen(activity));
        }
    }
}
