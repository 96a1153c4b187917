/*
 * Checks the stored phone number before any layout is set. An empty number, which is also what a
 * never-saved number reads as, opens New_ProfileActivity and closes this screen. Otherwise the
 * home layout shows. onClickAntiThief and Profile take a View, so a layout can bind them as click
 * handlers.
 */
package com.vallaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallaren.OneSecure.R;
import com.vallaren.model.NewAntiThiefHomeActivity;
import com.vallaren.util.ProfileData;

/**
 * The start of the app. A user with no stored phone number has no home screen yet and is sent to
 * the profile first.
 */
public class NewHomePageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (new ProfileData(this).GetPhoneNumber().equals("")) {
			startActivity(new Intent(this, New_ProfileActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.new_home_page);
	}

	public void onClickAntiThief(View v) {
		Intent intent = new Intent(this, NewAntiThiefHomeActivity.class);
		intent.putExtra("menutype", "antithief");
		startActivity(intent);
	}

	public void Profile(View v) {
		startActivity(new Intent(this, New_ProfileActivity.class));
	}
}
