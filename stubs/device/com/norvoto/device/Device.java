/*
 * Stand-in for the device: runs the app under Robolectric from its launcher, SplashActivity, against
 * the API stand-in, lets the main looper and background work run, and reads what the screen shows.
 */
package com.norvoto.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

public final class Device {
    private static ApiServer server;

    private Device() {
    }

    /**
     * The API stand-in on a free loopback port, started once; the app is pointed at it.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("norvoto.baseUrl", server.baseUrl());
        }
        return server;
    }

    /**
     * Shows the splash, lets its two seconds pass, and starts the activity it hands on to.
     */
    public static MainActivity start(StringBuilder splashScreen) {
        server();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        if (splashScreen != null) {
            splashScreen.append(screen(splash.get()));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Runs the main looper, and gives background calls time, until the condition holds or ten
     * seconds pass. Returns whether it holds.
     */
    public static boolean waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > deadline) {
                    return false;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The shown views that carry text, one a line, in the order they are laid out, and the
     * latest dialog's, if one is showing.
     */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            dump(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * The texts shown in one view and its children.
     */
    public static String screenOf(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, out);
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String id = "";
            try {
                id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
            String hint = view instanceof EditText && textView.getHint() != null ? " (" + textView.getHint() + ")" : "";
            if (textView.getText().length() > 0 || !hint.isEmpty()) {
                out.append(view.getClass().getSimpleName()).append(' ').append(id).append(": ")
                        .append(textView.getText()).append(hint).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out);
            }
        }
    }
}
