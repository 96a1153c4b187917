/*
 * Tests for the profile screen: saving the owner's details, the check on each field, picking
 * associates from the contacts and where cancel, back and home lead. The state lives outside the
 * activity, in ProfileData and in Ms_Associate's list, and both are read back through the
 * application context. Each associate is stored as "index###number###name", and saving is refused
 * until at least one exists. Contacts come from the provider that Screens.installContacts
 * registers, and each pick answers the picker intent that the screen recorded.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.vallaren.OneSecure.R;
import com.vallaren.activity.NewConfigActivity;
import com.vallaren.activity.NewHomePageActivity;
import com.vallaren.activity.New_ProfileActivity;
import com.vallaren.model.Ms_Associate;
import com.vallaren.util.Prefs;
import com.vallaren.util.ProfileData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * FIELDS and VALID are paired by index. The last field confirms the password, so it must equal
	 * the password value "abcd".
	 */
	private static final int[] FIELDS = { R.id.first_name, R.id.phone, R.id.email, R.id.password, R.id.tv_antithiefcmdvalue, R.id.password_confirm };
	private static final String[] VALID = { "Owner", "5550100123", "owner@example.com", "abcd", "find my phone", "abcd" };

	private final Application app = RuntimeEnvironment.getApplication();

	private static New_ProfileActivity open() {
		return Robolectric.buildActivity(New_ProfileActivity.class).setup().get();
	}

	/**
	 * All six fields are set before apply is clicked, so values needs at least six entries or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private static void save(New_ProfileActivity profile, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) profile.findViewById(FIELDS[i])).setText(values[i]);
		}
		Screens.click(profile, R.string.apply);
	}

	@Test
	public void saveStoresTheProfileAndOpensConfig() {
		// An associate is added first, because without one the save is refused.
		Ms_Associate.addAssociate(app, "1###5550101###Ann");
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Fixed subscriber and SIM values let the test check that saving copies them into Prefs
		// under "imsi" and "simserialnumber".
		shadowOf(telephony).setSubscriberId("310260000000001");
		shadowOf(telephony).setSimSerialNumber("8901260000000000001");
		New_ProfileActivity profile = open();
		save(profile, VALID);

		ProfileData data = new ProfileData(app);
		// Only the first five values are compared; the confirmation has no getter of its own.
		assertEquals(Arrays.asList(VALID).subList(0, 5), Arrays.asList(data.GetSurName(), data.GetPhoneNumber(), data.GetEmail(), data.GetUserPassword(), data.Getsmscommand()));
		assertTrue(data.GethasProfile());
		assertEquals("310260000000001", Prefs.get(app).getString("imsi", null));
		assertEquals("8901260000000000001", Prefs.get(app).getString("simserialnumber", null));
		Screens.next(profile, NewConfigActivity.class);
		assertTrue(profile.isFinishing());

		// The stored profile is shown again, with the phone number locked.
		New_ProfileActivity again = open();
		// Once a profile is stored, the phone number is shown but cannot be edited.
		EditText phone = (EditText) again.findViewById(R.id.phone);
		assertEquals("5550100123", phone.getText().toString());
		assertFalse(phone.isEnabled());
		assertEquals("Owner", ((EditText) again.findViewById(R.id.first_name)).getText().toString());
	}

	@Test
	public void eachCheckStopsSave() {
		// With no associate, apply shows the addmyassociates toast and starts nothing, even with
		// all fields valid.
		New_ProfileActivity profile = open();
		save(profile, VALID);
		assertEquals(app.getString(R.string.addmyassociates), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());

		// Each case below changes one field and keeps the rest valid. For example, "Own" has three
		// letters and fails the name length, while "Owner" passes. "555010" has six digits and is
		// not a valid phone. "abc" is one character short of the four that "abcd" has.
		Ms_Associate.addAssociate(app, "1###5550101###Ann");
		// field index, its bad value (with the other fields valid), the error it gets
		Object[][] cases = {
				{ 0, "Own er", R.string.invalid_name }, { 0, "Own", R.string.length_error },
				{ 1, "", R.string.required }, { 1, "555010", R.string.invalid_phone_number },
				{ 1, "55501001xx", R.string.invalid_phone_number },
				{ 2, "", R.string.required }, { 2, "owner@example", R.string.invalid_email },
				{ 3, "", R.string.required }, { 3, "abc", R.string.password_length_error },
				{ 4, "", R.string.required }, { 4, "ABCD", R.string.smscmd_notsame }, { 4, "find", R.string.smscommand_length_error },
				{ 4, "find <me>", R.string.smscommand_length_error },
				{ 5, "", R.string.required }, { 5, "abce", R.string.pref_sms_password_mismatch } };
		for (Object[] bad : cases) {
			// Clone the array, so VALID is never changed between cases.
			String[] values = VALID.clone();
			int field = (Integer) bad[0];
			values[field] = (String) bad[1];
			// Each case opens a new screen, so an error left on a field by the previous case
			// cannot be read as this one's.
			profile = open();
			save(profile, values);
			String what = Arrays.toString(values);
			// String.valueOf turns a missing error into "null". A field without an error then
			// fails the comparison instead of throwing.
			assertEquals(what, app.getString((Integer) bad[2]), String.valueOf(((EditText) profile.findViewById(FIELDS[field])).getError()));
			assertNull(what, shadowOf(profile).getNextStartedActivity());
			// A refused save must never mark the profile as present.
			assertFalse(what, new ProfileData(app).GethasProfile());
		}
	}

	private static ListView list(New_ProfileActivity profile) {
		return (ListView) profile.findViewById(R.id.listView);
	}

	/**
	 * The associates control records an ACTION_PICK intent, and pick answers it with the given
	 * contact URI.
	 */
	private static void add(New_ProfileActivity profile, Uri contact) {
		Screens.click(profile, R.string.menu_associates);
		Screens.pick(profile, contact);
	}

	/**
	 * Tapping an item opens a confirmation dialog. Idling the looper lets it show before OK is
	 * clicked in its own window.
	 */
	private static void delete(New_ProfileActivity profile, int position) {
		ListView list = list(profile);
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
		Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.ok);
	}

	@Test
	public void associatesArePickedFromContacts() {
		// The provider must be registered before contacts are added or picked.
		Screens.installContacts();
		New_ProfileActivity profile = open();

		// Ann is the provider's first contact and becomes the first associate. Her number also
		// becomes the alternate phone.
		add(profile, Screens.addContact("Ann", true, "5550101"));
		assertEquals(Arrays.asList("1###5550101###Ann"), Ms_Associate.getAssociateList(profile));
		assertEquals("Ann", list(profile).getAdapter().getItem(0));
		assertEquals("5550101", new ProfileData(profile).GetAltPhoneNumber());

		// Contact 1 is Ann again, so the screen refuses the duplicate with a toast.
		add(profile, Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "1"));
		assertEquals(profile.getString(R.string.message_already_added), ShadowToast.getTextOfLatestToast());

		// Bob has two numbers, so a chooser lists them; item 1 is the second number, "5550103".
		// The alternate phone stays Ann's, the first associate's number.
		add(profile, Screens.addContact("Bob", true, "5550102", "5550103"));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(1);
		assertEquals("2###5550103###Bob", Ms_Associate.getAssociateList(profile).get(1));
		assertEquals(2, list(profile).getAdapter().getCount());
		assertEquals("5550101", new ProfileData(profile).GetAltPhoneNumber());

		// Cid is flagged as having no phone number, so it is refused even though a number row
		// exists.
		add(profile, Screens.addContact("Cid", false, "5550104"));
		assertEquals(profile.getString(R.string.message_hasnt_phone_number), ShadowToast.getTextOfLatestToast());

		// The numbers only need to differ, for example "555011D" for Dee. These three bring the
		// list to five.
		for (String name : new String[] { "Dee", "Eve", "Fay" }) {
			add(profile, Screens.addContact(name, true, "555011" + name.charAt(0)));
		}
		assertEquals(5, Ms_Associate.getAssociateList(profile).size());
		// A sixth associate is refused with the associates_desc toast, and the list stays at five.
		add(profile, Screens.addContact("Gus", true, "5550120"));
		assertEquals(profile.getString(R.string.associates_desc), ShadowToast.getTextOfLatestToast());
		assertEquals(5, Ms_Associate.getAssociateList(profile).size());
	}

	@Test
	public void tappingAnAssociateDeletesItButNotTheLast() {
		Ms_Associate.addAssociate(app, "1###5550101###Ann");
		Ms_Associate.addAssociate(app, "2###5550212###Bob");
		New_ProfileActivity profile = open();
		// Bob keeps his stored index 2 after Ann is removed; the entries are not renumbered.
		delete(profile, 0);
		assertEquals(Arrays.asList("2###5550212###Bob"), Ms_Associate.getAssociateList(profile));
		assertEquals(Arrays.asList("Bob"), Arrays.asList(list(profile).getAdapter().getItem(0)));
		assertEquals(1, list(profile).getAdapter().getCount());

		// The last associate cannot be deleted: a toast appears and the list is unchanged.
		delete(profile, 0);
		assertEquals(profile.getString(R.string.assosiates_del), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("2###5550212###Bob"), Ms_Associate.getAssociateList(profile));
	}

	@Test
	public void cancelAndBackOfANewUser() {
		// With neither an associate nor a profile, back is refused with a toast and the home
		// control starts nothing.
		New_ProfileActivity profile = open();
		profile.onBackPressed();
		assertEquals(app.getString(R.string.addmyassociates), ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		Screens.click(profile, R.string.pref_homepage);
		assertNull(shadowOf(profile).getNextStartedActivity());

		// With an associate but no saved profile, back starts nothing and profileclick stays
		// false. Cancel then finishes the screen without opening another.
		Ms_Associate.addAssociate(app, "1###5550101###Ann");
		profile.onBackPressed();
		assertFalse(new ProfileData(app).Getprofileclick());
		assertNull(shadowOf(profile).getNextStartedActivity());
		Screens.click(profile, R.string.cancel);
		assertTrue(profile.isFinishing());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void cancelBackAndHomeOfAStoredProfile() {
		Ms_Associate.addAssociate(app, "1###5550101###Ann");
		ProfileData data = new ProfileData(app);
		data.SetPhoneNumber("5550100123");
		data.SethasProfile(true);
		// The profile is committed before the screen opens, so the screen sees it as stored.
		data.CommitUpdate();

		New_ProfileActivity profile = open();
		// With a stored profile, cancel leads home and finishes the screen.
		Screens.click(profile, R.string.cancel);
		Screens.next(profile, NewHomePageActivity.class);
		assertTrue(profile.isFinishing());

		profile = open();
		// Back also leads home, and passes menutype "antithief".
		profile.onBackPressed();
		assertEquals("antithief", Screens.next(profile, NewHomePageActivity.class).getStringExtra("menutype"));
		assertTrue(profile.isFinishing());

		profile = open();
		Screens.click(profile, R.string.pref_homepage);
		Screens.next(profile, NewHomePageActivity.class);
	}
}
