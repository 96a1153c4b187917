/*
 * Opens NewAntiThiefActivity for each feature through FeaturePagesTest.page and follows the demo
 * it offers, with Robolectric shadows standing in for dialogs, media, telephony, location, Wi-Fi,
 * cameras and the package manager. Robolectric records started activities instead of launching
 * them, so each started intent is taken with Screens.next and built by hand. The lock and siren
 * demos are left to count down in real time until they return to the feature page. Track is judged
 * by the URL its WebView loads, capture by which ImageView gets a picture, and hide app by the
 * launcher component's enabled state.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallaren.OneSecure.R;
import com.vallaren.activity.CameraActivity_Antithief;
import com.vallaren.cellmirror.AllConfig;
import com.vallaren.command.GpslocationListener;
import com.vallaren.command.NetworklocationListener;
import com.vallaren.model.NewAntiThiefActivity;
import com.vallaren.model.NewTryAntiThiefLockActivity;
import com.vallaren.model.NewTryAntiThiefSirenActivity;
import com.vallaren.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The demos that the feature pages offer: lock, siren, track, capture and hide app. */
@RunWith(RobolectricTestRunner.class)
public class DemosTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static NewAntiThiefActivity page(String feature) {
		return FeaturePagesTest.page(new Intent().putExtra("Feature", feature));
	}

	/** Lets a countdown run until its screen has moved on, and answers where it went. */
	private static Intent afterCountdown(Activity screen) {
		// Waits up to twenty seconds of real time. Each pass idles the main looper so posted
		// countdown steps run, then sleeps so clock-based timers move on. The result goes to
		// Screens.next with NewAntiThiefActivity as the expected screen.
		long end = System.nanoTime() + 20_000_000_000L;
		while (shadowOf(screen).peekNextStartedActivity() == null && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// The helper cannot throw the checked exception, so an interrupt fails the test
				// instead.
				throw new AssertionError(e);
			}
		}
		return Screens.next(screen, NewAntiThiefActivity.class);
	}

	@Test
	public void lockDemoShowsTheMessageCountsDownAndReturns() {
		NewAntiThiefActivity page = page("Lock");
		Screens.click(page, R.string.seedemo);
		// The seedemo click opens a dialog, and the message typed in it travels in the "lockmsg"
		// extra.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_lockmessage)).setText("Return me please");
		Screens.click(dialog, R.string.ok);
		Intent typed = Screens.next(page, NewTryAntiThiefLockActivity.class);
		assertEquals("Return me please", typed.getStringExtra("lockmsg"));

		List<Activity> screens = new ArrayList<Activity>();
		String[] shown = { "Return me please", "Saved message", app.getString(R.string.lockDefaultMessage) };
		// Three lock screens check which message is shown: the typed extra first, then a stored
		// "lockMessage" when the extra is empty, then the default string when neither is set.
		for (int i = 0; i < shown.length; i++) {
			if (i == 1) {
				Prefs.get(app).edit().putString("lockMessage", "Saved message").commit();
			} else if (i == 2) {
				Prefs.get(app).edit().remove("lockMessage").commit();
			}
			Intent intent = i == 0 ? typed : new Intent().putExtra("lockmsg", "");
			Activity lock = Robolectric.buildActivity(NewTryAntiThiefLockActivity.class, intent).setup().get();
			assertEquals(shown[i], ((TextView) lock.findViewById(R.id.lockMessage)).getText().toString());
			screens.add(lock);
		}
		// All three countdowns run only after every screen is built. Each must return to the Lock
		// page and must have put text in textView1.
		for (Activity lock : screens) {
			Intent back = afterCountdown(lock);
			assertEquals("Lock", back.getStringExtra("Feature"));
			assertFalse(((TextView) lock.findViewById(R.id.textView1)).getText().toString().isEmpty());
		}
	}

	@Test
	public void sirenDemoPlaysTheSirenOnTheAlarmStreamAndReturns() {
		Uri siren = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.siren);
		// Registers the siren resource as one second long with no preparation delay, so the demo
		// can start it; the create listener collects each player's shadow.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, siren), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		NewAntiThiefActivity page = page("siren");
		Screens.click(page, R.string.seedemo);
		// The demo is built from the exact intent the seedemo click started.
		Activity demo = Robolectric.buildActivity(NewTryAntiThiefSirenActivity.class, Screens.next(page, NewTryAntiThiefSirenActivity.class)).setup().get();

		ShadowMediaPlayer player = players.get(0);
		assertEquals(DataSource.toDataSource(app, siren), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// Like the alarm, the demo plays on STREAM_ALARM and raises that stream to its maximum
		// volume.
		assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals("siren", afterCountdown(demo).getStringExtra("Feature"));
	}

	private static Location fix(String provider, long ageMillis, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setTime(System.currentTimeMillis() - ageMillis);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/**
	 * Sets both listeners' static fixes directly, opens the Track page and presses allow. The back
	 * image must then be visible, and the WebView's last URL is returned.
	 */
	private static String track(Location gps, Location network) {
		GpslocationListener.locationtaken = gps;
		NetworklocationListener.locationtaken = network;
		NewAntiThiefActivity page = page("Track");
		page.onclick(page.findViewById(R.id.allow));
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_back_totrackseedemo).getVisibility());
		return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void trackDemoOpensTheLocationPageOfTheFreshestFix() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4321, 98765);
		shadowOf(telephony).setCellLocation(cell);
		shadowOf(telephony).setNetworkOperator("310260");
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		long minute = 60 * 1000;

		// A one-minute-old GPS fix wins. With GPS three minutes old, the one-minute network fix is
		// used. With both fixes three minutes old, or none at all, the URL falls back to the cell:
		// cid 98765 and lac 4321 from setLacAndCid, and the operator "310260" split into its first
		// three digits and the rest.
		assertEquals(AllConfig.Location_Url + "?lat=59.33&long=18.06",
				track(fix("gps", minute, 59.33, 18.06), fix("network", minute, 1.5, 2.5)));
		assertEquals(AllConfig.Location_Url + "?lat=1.5&long=2.5",
				track(fix("gps", 3 * minute, 59.33, 18.06), fix("network", minute, 1.5, 2.5)));
		assertEquals(AllConfig.Location_Url + "?cid=98765&lac=4321&ccode=310&ncode=260",
				track(fix("gps", 3 * minute, 59.33, 18.06), fix("network", 3 * minute, 1.5, 2.5)));
		assertEquals(AllConfig.Location_Url + "?cid=98765&lac=4321&ccode=310&ncode=260", track(null, null));

		// Offline, the demo turns Wi-Fi on for the fix and off again, but leaves the user's own Wi-Fi on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Both presses below go to the same page, first with Wi-Fi off and then with Wi-Fi on.
		wifi.setWifiEnabled(false);
		NewAntiThiefActivity page = page("Track");
		page.onclick(page.findViewById(R.id.allow));
		assertFalse(wifi.isWifiEnabled());
		wifi.setWifiEnabled(true);
		page.onclick(page.findViewById(R.id.allow));
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void captureDemoShowsThePictureOfTheAskedCamera() {
		// Camera 0 faces back and camera 1 faces front, so choosing the front camera depends on
		// the facing filter, not on trying index 0.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);

		NewAntiThiefActivity page = page("capture");
		Screens.click(page, R.string.seedemo);
		Intent intent = Screens.next(page, CameraActivity_Antithief.class);
		// The seedemo button asks for the back camera and finishes the feature page.
		assertFalse(intent.getBooleanExtra("isFrontCamera", true));
		assertTrue(page.isFinishing());
		CameraActivity_Antithief camera = Robolectric.buildActivity(CameraActivity_Antithief.class, intent).setup().get();
		// Only the side that was asked for gets a drawable; the other ImageView stays without one.
		assertNotNull(((ImageView) camera.findViewById(R.id.iv_backcamera)).getDrawable());
		assertEquals(null, ((ImageView) camera.findViewById(R.id.iv_frontcamera)).getDrawable());
		camera.onBackPressed();
		Intent back1 = Screens.next(camera, NewAntiThiefActivity.class);
		assertEquals("capture", back1.getStringExtra("Feature"));
		// Back restarts the capture page with the menutype the demo was given, kept as spelled.
		assertEquals("antitheifchild", back1.getStringExtra("menutype"));

		page = page("capture");
		// The frontcamera button sets isFrontCamera, so only iv_frontcamera gets the picture.
		Screens.click(page, R.string.frontcamera);
		intent = Screens.next(page, CameraActivity_Antithief.class);
		camera = Robolectric.buildActivity(CameraActivity_Antithief.class, intent).setup().get();
		assertNotNull(((ImageView) camera.findViewById(R.id.iv_frontcamera)).getDrawable());
		assertEquals(null, ((ImageView) camera.findViewById(R.id.iv_backcamera)).getDrawable());
	}

	@Test
	public void hideAppTurnsTheLauncherEntryOffAndOn() {
		// The component that hide app switches is the package's MainActivity.
		ComponentName launcher = new ComponentName(app.getPackageName(), app.getPackageName() + ".MainActivity");
		PackageManager packages = app.getPackageManager();
		NewAntiThiefActivity page = page("hideapp");
		page.onclick(page.findViewById(R.id.allow));
		// The first press asks for confirmation, and its positive button disables the launcher
		// entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(launcher));

		// Once the entry is hidden, a press shows the caution text instead, and its negative
		// button enables the entry again.
		page.onclick(page.findViewById(R.id.allow));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.pref_hide_from_drawer_caution), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(launcher));
	}
}
