/*
 * Shows a splash countdown, then opens the home screen either when the count drops below zero or
 * when the skip label is tapped. A Timer ticks once per second on its own thread, decrements the
 * shared seconds field and posts label updates to the UI thread. Both ways out finish this screen
 * and cancel the timer.
 */
package com.torratro.search.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torratro.search.client.R;
import com.torratro.search.client.utils.OpenActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementActivity extends BaseActivity {

    public TextView timeTextView;
    public TextView skipTextView;
    /**
     * The first tick runs at once, so the label moves from 3 to 2 right away and then to 1 and 0 a
     * second apart. Home opens on the tick that reaches -1, about three seconds after start.
     */
    public int seconds = 3;
    public Timer timer;

    private void bindSkipClick() {
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenActivity.openHome(getBaseContext());
                finish();
                timer.cancel();
            }
        });
    }

    private void initViews() {
        timeTextView = findViewById(R.id.time_textview);
        skipTextView = findViewById(R.id.skip_textview);

        timeTextView.setText(seconds + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_activity);

        initViews();
        bindSkipClick();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                seconds--;
                if(seconds < 0){
                    OpenActivity.openHome(getBaseContext());
                    finish();
                    timer.cancel();
                }else {
                    // Views may only be changed on the UI thread, and this TimerTask runs on the
                    // Timer's own thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeTextView.setText(seconds + "");
                        }
                    });
                }
            }
        },0, 1000);
    }

    @Override
    public void onDestroy() {
        // A screen left before the countdown ends must not open home later.
        timer.cancel();
        super.onDestroy();
    }
}
