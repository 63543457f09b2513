package com.norvoto;

import static org.junit.Assert.assertTrue;

import com.norvoto.device.Device;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesLoginScreen() {
        MainActivity activity = Device.start(null);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof LoginFragment);
        String screen = Device.screen(activity);
        assertTrue(screen, screen.contains("(Username)") && screen.contains("(Password)") && screen.contains("btnLogin: Login"));
    }
}
