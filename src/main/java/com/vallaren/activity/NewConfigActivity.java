/*
 * Shows the new_config layout and nothing else; it keeps no state and reads no extras from the
 * intent that opens it.
 */
package com.vallaren.activity;

import android.app.Activity;
import android.os.Bundle;

import com.vallaren.OneSecure.R;

/**
 * The configuration page, opened after a profile is saved and from the feature pages.
 */
public class NewConfigActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_config);
	}
}
