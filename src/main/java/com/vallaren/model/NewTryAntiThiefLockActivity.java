/*
 * Runs the lock-screen demo: it shows a lock message, counts down from 5 to 1 on a background
 * thread, then reopens the lock feature page in NewAntiThiefActivity. The message comes from the
 * lockmsg extra or, when that is empty, from the lockMessage preference or a default string. While
 * this screen is shown, key presses are consumed and losing focus closes system dialogs.
 */
package com.vallaren.model;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.vallaren.OneSecure.R;
import com.vallaren.util.Prefs;

/**
 * The Class NewTryAntiThiefLockActivity.
 */
@SuppressWarnings("deprecation")
public class NewTryAntiThiefLockActivity extends Activity {

	/** The countdown view. */
	TextView tv_countdown;

	/** The splash time. */
	protected int splashTime = 3000;

	/** The countdown digits. */
	String[] countdown = { "5", "4", "3", "2", "1" };

	/** The timer. */
	int timer = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = Prefs.get(this);

		setContentView(R.layout.locktryoption);

		String str_lockmsg = getIntent().getExtras().getString("lockmsg");
		TextView textView = (TextView) findViewById(R.id.lockMessage);
		// A non-empty message is shown, and the lockmsg preference is overwritten with ""; the
		// fallback reads a different key, lockMessage. The extra must be present, and
		// AlertOkBtnClick always supplies it.
		if (!str_lockmsg.equalsIgnoreCase("")) {
			textView.setText(str_lockmsg);
			SharedPreferences.Editor edit_prefs = prefs.edit();
			edit_prefs.putString("lockmsg", "");

			edit_prefs.commit();
		} else {
			textView.setText(prefs.getString("lockMessage", getResources().getString(R.string.lockDefaultMessage)));

		}

		tv_countdown = (TextView) findViewById(R.id.textView1);

		Thread th = new Thread() {

			@Override
			public void run() {
				try {
					timer = 0;
					// timer runs from 0 to 4, one countdown digit per pass.
					while (timer <= 4) {
						int wait = 0;

						while (wait < splashTime) {
							sleep(30);
							// wait grows by 70 for each 30 ms sleep, so reaching 3000 takes 43
							// passes: about 1.3 s per digit and about 6.5 s for all five.
							wait += 70;

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {

										// A runnable queued just before the last timer++ can run
										// with timer at 5, past the end of countdown; the catch absorbs
										// that.
										tv_countdown.setText(countdown[timer]);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}

						timer++;

					}
				} catch (InterruptedException e) {
				}
				// Reached after the countdown or an interrupt. It starts the lock page from this
				// background thread without finishing this screen.
				onfinish();

			}
		};
		th.start();

	}



	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("Focus debug", "Focus changed !");
		// Each loss of window focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS.
		if (!hasFocus) {
			Log.d("Focus debug", "Lost focus !");
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code returns true, so all key presses are consumed; the two cases only name
		// the call and back keys.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:

			return true;
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return true;
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(this, NewAntiThiefHomeActivity.class);
		intent.putExtra("menutype", "antithief");
		startActivity(intent);
	}

	/**
	 * Onfinish.
	 */
	public void onfinish() {

		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "Lock");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

		
	}

}
