/*
 * Tests that start the app the way the launcher does. The launch intent must name MainActivity,
 * the component is resolved to its targetActivity, and that class is built with the launcher's
 * intent. Whether the home page stays or forwards to the profile depends on what ProfileData
 * holds. print writes the screen's visible text to standard output so the first screens can be
 * read in the test log.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vallaren.OneSecure.R;
import com.vallaren.activity.NewHomePageActivity;
import com.vallaren.activity.New_ProfileActivity;
import com.vallaren.model.NewAntiThiefHomeActivity;
import com.vallaren.util.ProfileData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does, through the manifest's MAIN/LAUNCHER entry, and prints the screen it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Activity launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(app.getPackageName() + ".MainActivity", launcher.getComponent().getClassName());
		// The launch component is resolved to its targetActivity, the class it points at, which is
		// then loaded and built.
		String target = app.getPackageManager().getActivityInfo(launcher.getComponent(), PackageManager.GET_META_DATA).targetActivity;
		return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), launcher).setup().get();
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + "\n" + Screens.text(screen.getWindow().getDecorView()));
	}

	@Test
	public void aNewUserIsSentToTheProfile() throws Exception {
		// With nothing stored, the home page finishes itself at once and starts the profile
		// screen.
		Activity home = launch();
		assertTrue(home instanceof NewHomePageActivity);
		assertTrue(home.isFinishing());
		Intent next = Screens.next(home, New_ProfileActivity.class);
		Activity profile = Robolectric.buildActivity(New_ProfileActivity.class, next).setup().get();
		print(profile);
		assertTrue(Screens.text(profile.getWindow().getDecorView()).contains(profile.getString(R.string.menu_associates)));
	}

	@Test
	public void aUserWithAProfileSeesHome() throws Exception {
		ProfileData profile = new ProfileData(app);
		// Only a committed phone number is stored here, and that keeps the home page open.
		profile.SetPhoneNumber("5550100123");
		profile.CommitUpdate();
		Activity home = launch();
		print(home);
		assertFalse(home.isFinishing());
		// The antitheft control opens the menu with menutype "antithief".
		Screens.click(home, R.string.antitheft);
		assertEquals("antithief", Screens.next(home, NewAntiThiefHomeActivity.class).getStringExtra("menutype"));
		Screens.click(home, R.string.menu_profile);
		Screens.next(home, New_ProfileActivity.class);
	}
}
