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
    private Handler handler;

    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The delayed start is posted on each creation and dropped when this instance is
        // destroyed, so a rotated splash starts it again and a closed one starts nothing.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                Context context = getApplicationContext();
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();

                return false;
            }
        });
        handler.sendMessageDelayed(new Message(), 2000L);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
