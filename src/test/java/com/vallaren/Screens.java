/*
 * Helpers that the tests share: they find views by the text they show, click them, take recorded
 * start intents and answer contact picks. click and pick idle the main looper, so posted work such
 * as dialogs runs before the next assertion. Robolectric records each started intent, and next and
 * pick each consume one. Calls must therefore follow the order in which the activity started them.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.TextView;

import com.vallaren.stubs.ContactsProviderStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reads and drives screens as a user would: by the texts that they show. */
public final class Screens {

	/** The texts of the visible views, one a line; an empty field shows its hint. */
	public static String text(View view) {
		// INVISIBLE and GONE views are both skipped, along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// The hint is used only when the text is empty. For example, an empty field with the
			// hint "Email" adds "Email\n".
			CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (shown != null && shown.length() > 0) {
				text.append(shown).append('\n');
			}
		}
		// A view that is both a TextView and a ViewGroup adds its own text first, then its
		// children's.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/**
	 * Searches depth-first and returns the first view in child order whose text equals the given
	 * string exactly. Hints and visibility are not checked, and the result is null when nothing
	 * matches.
	 */
	public static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the control that shows the given string. */
	public static void click(Activity activity, int stringId) {
		click(activity.getWindow().getDecorView(), stringId);
	}

	public static void click(View screen, int stringId) {
		// The string id is resolved against the app's resources, so tests follow the texts the app
		// ships with.
		String text = RuntimeEnvironment.getApplication().getString(stringId);
		View control = find(screen, text);
		// The missing text becomes the failure message.
		assertNotNull(text, control);
		control.performClick();
		// Idling runs what the click posted, such as dialogs and handler tasks, before the caller
		// checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the given one started, checked to be of the given class. */
	public static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// Only the component's class name is compared, so the intent must name a component.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Puts the contacts stand-in in place of the phone's contacts provider. */
	public static void installContacts() {
		// Registered under the contacts authority, so resolver calls on the Contacts and Phone
		// URIs reach it. This must run before addContact or any pick.
		Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
	}

	/** Adds a contact with the given numbers (mobile) to the phone's contacts; its URI is what the picker hands back. */
	public static Uri addContact(String name, boolean hasPhoneNumber, String... numbers) {
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, name);
		// The phone flag is stored as the string "1" or "0".
		contact.put(Contacts.HAS_PHONE_NUMBER, hasPhoneNumber ? "1" : "0");
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, contact);
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, uri.getLastPathSegment());
			phone.put(Phone.NUMBER, number);
			phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, phone);
		}
		return uri;
	}

	/** Answers the contact picker that the activity opened last with the given contact. */
	public static void pick(Activity activity, Uri contact) {
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// The activity gets RESULT_OK with the contact URI as the result data, just as from the
		// system picker.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
