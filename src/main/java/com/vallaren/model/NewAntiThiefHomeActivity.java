/*
 * Presents the anti-theft feature menu and hands each choice to NewAntiThiefActivity. Every
 * onClick handler starts that activity with a Feature extra naming the feature and the menutype
 * extra antitheifchild, and leaves this menu open. Profile and back both open NewHomePageActivity
 * and then finish this screen.
 */
package com.vallaren.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallaren.OneSecure.R;
import com.vallaren.activity.NewHomePageActivity;

/**
 * The Class NewAntiThiefHomeActivity.
 */
public class NewAntiThiefHomeActivity extends Activity {
	
	/** The str_ menutype. */
	String str_Menutype = "";

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_antithiefhome);

	}

	/**
	 * super.finish() acts the same as finish() here, since this class does not override finish.
	 */
	public void Profile(View v) {
		Intent intent = new Intent(this, NewHomePageActivity.class);
		startActivity(intent);
		super.finish();
	}



	/**
	 * Back replaces the default behaviour: home is started first and this menu is finished, so
	 * returning from home does not land here.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(this, NewHomePageActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void onClickLock(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		// The capitalised "Lock", and "Track" below, still match because NewAntiThiefActivity
		// compares Feature ignoring case.
		intent.putExtra("Feature", "Lock");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickSiren(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "siren");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickTrack(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "Track");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickCalllog(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "calllog");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickCallback(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "callback");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickCapture(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "capture");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickSim(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "sim");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickWipe(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "wipe");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickOther(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "other");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickCalllist(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "calllist");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickAppProtect(View v) {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		// In NewAntiThiefActivity, appprotect gets a help page but no onclick branch.
		intent.putExtra("Feature", "appprotect");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);

	}
	public void onClickHideApp(View v) {
		// In NewAntiThiefActivity, hideapp is the feature whose onclick branch opens the
		// hide-from-launcher dialog.
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "hideapp");
		intent.putExtra("menutype", "antitheifchild");
		startActivity(intent);
	}
}
