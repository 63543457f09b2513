/*
 * The app's start command: runs the app from SplashActivity on the device stand-in and prints what
 * the screen shows, first the splash and then the screen it hands on to.
 * Run with: mvn test -Dtest=AppStart
 */
package com.norvoto.device;

import com.norvoto.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StringBuilder splash = new StringBuilder();
        MainActivity activity = Device.start(splash);
        System.out.println("=== splash ===\n" + splash + "=== after the splash ===\n" + Device.screen(activity));
    }
}
