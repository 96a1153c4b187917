/*
 * Plays the bundled siren sound once on the alarm stream at full volume while a background thread
 * counts 5 down to 1 on screen, then opens NewAntiThiefActivity with the "siren" feature extras.
 * The thread and the main thread share the timer field. The thread advances it once per second,
 * and each posted runnable reads it when it runs on the main thread. While shown, the screen
 * consumes every key press and asks the system to close its dialogs whenever focus is lost. It
 * also turns the back action into a jump to NewAntiThiefHomeActivity.
 */
package com.vallaren.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.vallaren.OneSecure.R;

public class NewTryAntiThiefSirenActivity extends Activity {

	protected int splashTime = 3000;
	private MediaPlayer mMediaPlayer;
	TextView tv_countdown;
	String countdown[]={"5","4","3","2","1"};
	int timer=0;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	      setContentView(R.layout.sirentryoption);
           
	      mMediaPlayer = new MediaPlayer();
		if (mMediaPlayer != null) {
			if (!mMediaPlayer.isPlaying()) {
				siren();
		    // Looked up before the thread starts, since the runnables it posts write into this
		    // view.
		    tv_countdown=(TextView)findViewById(R.id.textView1);
		    Thread splashscreen = new Thread() {
            public void run() {
			try {
				timer=0;
				while (timer < countdown.length){
					// Ten 100 ms sleeps make each outer pass about one second, so the five
					// passes, one a digit, take about five seconds before onfinish.
					for (int i = 0; i < splashTime;) {
						sleep(100);
						i = i + 300;
						// Posts ten times per digit. The runnable reads timer when it runs, not
						// when it was posted, so one still queued after the final increment sees 5
						// and its index error is caught below.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									tv_countdown.setText(countdown[timer]);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}
					timer++;
				}
			} catch (InterruptedException e) {
				// do nothing
			}
			// Reached after the fifth digit or after an interrupt, since the catch falls through.
			// It runs on the background thread.
			onfinish();
		      }
		      };
              splashscreen.start();
			}
		}
	}
	private void siren() {
		if (!mMediaPlayer.isPlaying()) {
			try {
				final String uri = "android.resource://" + getPackageName() + "/" + R.raw.siren;
				mMediaPlayer.setDataSource(NewTryAntiThiefSirenActivity.this,
						Uri.parse(uri));
				
				// Raises the device-wide alarm volume to its maximum and leaves it there. The
				// player is routed to that stream just below.
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(
						AudioManager.STREAM_ALARM,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
						AudioManager.FLAG_ALLOW_RINGER_MODES);
				// The stream type is set before prepare, which MediaPlayer needs for it to take
				// effect. Any failure in this block is only printed, and the countdown still runs
				// without sound.
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(false);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the player. No further MediaPlayer calls may follow on this instance.
		mMediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("Focus debug", "Focus changed !");

		if (!hasFocus) {
			Log.d("Focus debug", "Lost focus !");

			// Sent on every focus loss, so the system is asked to dismiss the notification shade
			// or any system dialog that took focus.
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			this.sendBroadcast(closeDialog);

		}
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	// Returns true for every key code, so all key presses, volume keys included, are consumed here
	// and never reach the default handling.
	switch(keyCode) { 
	case KeyEvent.KEYCODE_VOLUME_DOWN: 
	return true; 
	} 
	return true; 
	} 
	
	@Override
	public void onBackPressed() {
	  	// super is not called, so this activity is not finished. The home screen is started on top
	  	// of it with menutype "antithief".
	  	Intent callmain = new Intent(NewTryAntiThiefSirenActivity.this,NewAntiThiefHomeActivity.class);
		callmain.putExtra("menutype", "antithief");
		startActivity(callmain);
	  	 }
	
	 public void onfinish()
	 {
		    Intent intent=new Intent(NewTryAntiThiefSirenActivity.this,NewAntiThiefActivity.class);
			intent.putExtra("Feature", "siren");
			intent.putExtra("menutype", "antitheifchild");
			startActivity(intent);
	 }
}
