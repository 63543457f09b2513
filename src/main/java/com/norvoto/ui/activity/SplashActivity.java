package com.norvoto.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.norvoto.R;

/**
 * Shows the splash layout for 2 seconds, then replaces itself with MainActivity.
 */
public class SplashActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The delayed start is posted only on first creation, not when the activity is recreated.
        if (savedInstanceState == null) {
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();

                    return false;
                }
            }).sendMessageDelayed(new Message(), 2000L);
        }

    }
}
