/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It keeps the contact and phone rows that a caller inserts, and answers the two
 * queries that the app makes: a contact's row by its content URI (_id, display_name,
 * has_phone_number), and its phone rows by Phone.CONTACT_ID = ? (_id, data1, data2,
 * display_name, contact_id).
 */
package com.vallaren.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsProviderStub extends ContentProvider {

	private final List<ContentValues> contacts = new ArrayList<ContentValues>();
	private final List<ContentValues> phones = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private boolean isPhones(Uri uri) {
		return uri.getPath().startsWith(Phone.CONTENT_URI.getPath());
	}

	/** Rows get the ids 1, 2, ... in the order they are inserted. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = isPhones(uri) ? phones : contacts;
		ContentValues row = new ContentValues(values);
		row.put(Contacts._ID, rows.size() + 1);
		rows.add(row);
		return ContentUris.withAppendedId(isPhones(uri) ? Phone.CONTENT_URI : Contacts.CONTENT_URI, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isPhones(uri)) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME, Phone.CONTACT_ID });
			for (ContentValues phone : phones) {
				String contactId = phone.getAsString(Phone.CONTACT_ID);
				if (contactId.equals(selectionArgs[0])) {
					cursor.addRow(new Object[] { phone.get(Phone._ID), phone.get(Phone.NUMBER), phone.get(Phone.TYPE),
							contact(contactId).get(Contacts.DISPLAY_NAME), contactId });
				}
			}
			return cursor;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
		ContentValues contact = contact(uri.getLastPathSegment());
		if (contact != null) {
			cursor.addRow(new Object[] { contact.get(Contacts._ID), contact.get(Contacts.DISPLAY_NAME), contact.get(Contacts.HAS_PHONE_NUMBER) });
		}
		return cursor;
	}

	private ContentValues contact(String id) {
		for (ContentValues contact : contacts) {
			if (contact.getAsString(Contacts._ID).equals(id)) {
				return contact;
			}
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
