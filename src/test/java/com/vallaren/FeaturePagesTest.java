/*
 * Tests for the anti-theft menu, the feature pages and the way from those pages to the
 * configuration. The menu starts NewAntiThiefActivity with a "Feature" extra for each labelled
 * control, and the page picks its header, its bundled HTML page and its buttons from that extra.
 * Nothing is actually launched: Robolectric records each started intent, and Screens.next takes
 * these one at a time in start order. A test must therefore consume each recorded intent before
 * the next click.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.vallaren.OneSecure.R;
import com.vallaren.activity.NewConfigActivity;
import com.vallaren.activity.NewHomePageActivity;
import com.vallaren.model.NewAntiThiefActivity;
import com.vallaren.model.NewAntiThiefHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The anti-theft menu, the feature pages it opens, and their way to the configuration. */
@RunWith(RobolectricTestRunner.class)
public class FeaturePagesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start and resume with the given intent, so its
	 * views and listeners are ready when it is returned.
	 */
	static NewAntiThiefActivity page(Intent intent) {
		return Robolectric.buildActivity(NewAntiThiefActivity.class, intent).setup().get();
	}

	@Test
	public void eachMenuControlOpensItsFeaturePage() {
		NewAntiThiefHomeActivity menu = Robolectric.buildActivity(NewAntiThiefHomeActivity.class).setup().get();
		// labels and features are paired by index. A new menu entry needs an item at the same
		// position in both arrays.
		int[] labels = { R.string.antithieflock, R.string.antithiefsiren, R.string.antithieflocate, R.string.antithiefcalllog,
				R.string.antithiefcallback, R.string.antithiefcapture, R.string.antithiefsimcard, R.string.antithiefwipe,
				R.string.Options, R.string.antithiefcalllist, R.string.antithiefprotectapplaunch, R.string.antithiefhideunhide };
		String[] features = { "Lock", "siren", "Track", "calllog", "callback", "capture", "sim", "wipe", "other", "calllist",
				"appprotect", "hideapp" };
		for (int i = 0; i < labels.length; i++) {
			// Each click records exactly one start, which next consumes at once, so the following
			// iteration reads its own intent.
			Screens.click(menu, labels[i]);
			Intent intent = Screens.next(menu, NewAntiThiefActivity.class);
			assertEquals(features[i], intent.getStringExtra("Feature"));
			assertEquals("antitheifchild", intent.getStringExtra("menutype"));
		}
		// The profile control leads to the home page and also finishes the menu.
		Screens.click(menu, R.string.menu_profile);
		Screens.next(menu, NewHomePageActivity.class);
		assertTrue(menu.isFinishing());

		// A fresh menu is built because the previous one is already finishing.
		menu = Robolectric.buildActivity(NewAntiThiefHomeActivity.class).setup().get();
		menu.onBackPressed();
		Screens.next(menu, NewHomePageActivity.class);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void eachFeaturePageShowsItsHeaderPageAndButtons() {
		// feature, header, asset page, try button (label, or null when hidden), deny button shown
		Object[][] pages = {
				{ "Lock", R.string.lockheader, "Lock", R.string.seedemo, true },
				{ "siren", R.string.sirenheader, "Siren", R.string.seedemo, true },
				{ "Track", R.string.locateheader, "Track", null, true },
				{ "calllog", R.string.calllogheader, "CallLog", null, true },
				{ "callback", R.string.callbackheader, "CallBack", null, true },
				{ "capture", R.string.captureheader, "Capture", R.string.seedemo, true },
				{ "sim", R.string.simchangeheader, "SimChange", null, true },
				{ "wipe", R.string.wipeheader, "Wipe", null, true },
				{ "other", R.string.antitheft, "Other", null, true },
				{ "calllist", R.string.calllistheader, "CallList", R.string.listitnow, false },
				{ "appprotect", R.string.protectheader, "ProtectAppLaunch", null, true },
				{ "hideapp", R.string.hideunhideheader, "HideUnhide", null, true } };
		// Each row builds a fresh page with only the Feature extra. The feature name is the
		// assertion message, so a failure shows which row broke.
		for (Object[] expected : pages) {
			NewAntiThiefActivity page = page(new Intent().putExtra("Feature", (String) expected[0]));
			String feature = (String) expected[0];
			assertEquals(feature, app.getString((Integer) expected[1]), ((TextView) page.findViewById(R.id.txtviewheader)).getText().toString());
			assertEquals(feature, "file:///android_asset/" + expected[2] + ".html", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
			Button tryButton = (Button) page.findViewById(R.id.allow);
			if (expected[3] == null) {
				assertEquals(feature, View.GONE, tryButton.getVisibility());
			} else {
				assertEquals(feature, View.VISIBLE, tryButton.getVisibility());
				assertEquals(feature, app.getString((Integer) expected[3]), tryButton.getText().toString());
			}
			// Only the calllist page hides the deny button.
			assertEquals(feature, (Boolean) expected[4] ? View.VISIBLE : View.GONE, page.findViewById(R.id.deny).getVisibility());
		}
	}

	@Test
	public void aPageOpensOnANonGsmNetworkAndStopsItsLocationUpdatesWhenClosed() {
		// A CDMA cell location gives the page no GSM cell information, and it must still open.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(new CdmaCellLocation());
		ActivityController<NewAntiThiefActivity> page = Robolectric.buildActivity(NewAntiThiefActivity.class,
				new Intent().putExtra("Feature", "Track")).setup();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// An open page holds two location update listeners, and destroying it must remove both.
		assertEquals(2, shadowOf(locations).getLocationUpdateListeners().size());
		page.destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void pagesLeadBackToTheMenuAndToTheConfiguration() {
		NewAntiThiefActivity page = page(new Intent().putExtra("Feature", "wipe"));
		Screens.click(page, R.string.back);
		// The back control sends menutype "antithief", while the menu sends "antitheifchild" to
		// the pages.
		assertEquals("antithief", Screens.next(page, NewAntiThiefHomeActivity.class).getStringExtra("menutype"));
		// The system back key leads to the same menu as the on-screen back control.
		page.onBackPressed();
		Screens.next(page, NewAntiThiefHomeActivity.class);

		// The config and settings controls both open NewConfigActivity; only the settings one is
		// checked to pass menutype "setting".
		Screens.click(page, R.string.config);
		Screens.next(page, NewConfigActivity.class);
		Screens.click(page, R.string.settings);
		assertEquals("setting", Screens.next(page, NewConfigActivity.class).getStringExtra("menutype"));
		// A config screen opened without extras must still show the config text somewhere visible.
		assertTrue(Screens.text(Robolectric.buildActivity(NewConfigActivity.class).setup().get().getWindow().getDecorView())
				.contains(app.getString(R.string.config)));
	}
}
