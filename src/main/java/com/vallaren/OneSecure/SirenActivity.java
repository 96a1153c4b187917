/*
 * Plays a looping alarm sound at full alarm-stream volume over the lock screen, then closes itself
 * after a number of seconds passed in the launching intent. onCreate reads the "stopButton" and
 * "duration" extras, creates the MediaPlayer, starts playback through siren(), and starts a
 * background thread that sleeps for the duration before it stops and releases the player and calls
 * finish(). A self-requeuing handler message stays pending while the activity lives, and onDestroy
 * removes it along with the player. Back, call, home and power key events are consumed, and losing
 * window focus broadcasts a request to close system dialogs.
 */
package com.vallaren.OneSecure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.Calendar;

public class SirenActivity extends Activity {

    /**
     * Static, so every instance shares one value. onCreate overwrites it from the "duration"
     * extra, in seconds. If that extra is absent, getInt returns 0 and the stop thread finishes
     * the activity almost at once.
     */
    public static int duration = 30;
    /**
     * Touched by the UI thread, the stop thread and onDestroy. Each path that stops it also
     * releases it and sets it to null, so later null checks skip it.
     */
    private MediaPlayer mMediaPlayer;

    Calendar enddate = Calendar.getInstance();

    // Keeps a message queued every 100 ms; onResume checks it to detect a stale activity.
    Handler handler = new Handler() {
        private int count = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (count++ % 2) {
                case 0:
                    break;

                case 1:
                    break;
            }
            // Requeuing what=0 on every delivery keeps a message pending without a gap until
            // onDestroy removes it.
            sendEmptyMessageDelayed(0, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("siren", "Create Acivity");
        enddate.add(Calendar.SECOND, 60);

        // The flags go on before super.onCreate and setContentView, so the window can show over
        // the keyguard, wake the screen and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siren);

        Intent intent = getIntent();
        // The launching intent must carry extras; getBoolean and getInt default to false and 0 for
        // missing keys.
        Bundle bundle = intent.getExtras();
        Boolean stopButton = bundle.getBoolean("stopButton");
        duration = bundle.getInt("duration");

        // Ends the siren on a timer off the UI thread. It stops and releases the player only while
        // it is playing, and finishes the activity in every case.
        final Thread stopThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Seconds are turned into milliseconds in long arithmetic, e.g. a duration of
                    // 30 sleeps 30000 ms.
                    Thread.sleep(duration * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after an interrupted sleep as well, so an interrupt ends the siren early
                // rather than leaving it running.
                finish();
            }
        };

        // Without the extra set to true the stop button stays disabled, so only the timer can end
        // the alarm.
        if (stopButton == true) {
            Button buttonStop = (Button) findViewById(R.id.stop_siren);
            buttonStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    finish();
                }
            });
        } else {
            Button buttonStop = (Button) findViewById(R.id.stop_siren);
            buttonStop.setEnabled(false);
        }

        mMediaPlayer = new MediaPlayer();
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {
                siren();
            }
        }

        // Started after playback begins, so the duration counts from the start of the sound, or
        // from the failed attempt when siren() swallows an error.
        stopThread.start();

        // The guard stops a second requeuing chain from starting if a message is already pending.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    @Override
    protected void onResume() {
        Log.d("siren", "onResume");

        if (!handler.hasMessages(0)) {
            finish();
        }

        super.onResume();
    }

    /**
     * Builds an android.resource URI for the raw sound, raises the alarm stream to its maximum,
     * and routes the looping player to that stream. The stream type is set before the synchronous
     * prepare, as MediaPlayer requires. Any exception is only printed, so the activity stays open
     * and silent until the stop thread finishes it.
     */
    private void siren() {
        if (!mMediaPlayer.isPlaying()) {
            try {
                Uri sirenUri = Uri.parse("android.resource://"
                        + getPackageName() + "/" + R.raw.siren_for_action);
                mMediaPlayer.setDataSource(this, sirenUri);
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                        AudioManager.FLAG_ALLOW_RINGER_MODES);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        Log.d("siren", "onPause");
        super.onPause();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From Android 4.0 on, changing the type of an attached window throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_KEYGUARD);
        }
    }

    @Override
    protected void onDestroy() {

        Log.d("siren", "onDestory");

        try {
            // The player is stopped only if it is playing, but released whenever it is still set.
            // This covers a player that never prepared.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // Removing what=0 ends the requeuing chain so no messages outlive the activity.
            handler.removeMessages(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The empty body swallows the back button so it cannot dismiss the alarm.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true marks these keys as handled. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_CALL
                || keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == KeyEvent.KEYCODE_POWER) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Focus debug", "Focus changed !");
        // When focus moves to another window, such as the notification shade, a
        // close-system-dialogs broadcast asks the system to dismiss it.
        if (!hasFocus) {
            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
}
