/*
 * Reads go straight to the shared preferences. Every setter stages its value on the single editor
 * made in the constructor, so nothing is saved or visible to reads until CommitUpdate runs; before
 * that, a getter still returns the old value. Missing booleans read as false.
 */
package com.vallaren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's profile, kept in the app's shared preferences. Setters stage values on one editor
 * and CommitUpdate writes them. A missing text reads as "".
 */
public class ProfileData {

	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public ProfileData(Context ctx) {
		prefs = Prefs.get(ctx);
		// There is one editor per instance, so the setters and CommitUpdate must be called on the
		// same ProfileData. A new instance starts with a fresh editor and would not write values
		// staged on another.
		editor = prefs.edit();
	}

	public void CommitUpdate() {
		// commit writes synchronously and returns whether it succeeded; that result is not passed
		// on.
		editor.commit();
	}

	public String GetSurName() {
		return prefs.getString("surname", "");
	}

	public String GetPhoneNumber() {
		return prefs.getString("phonenumber", "");
	}

	public String GetEmail() {
		return prefs.getString("email", "");
	}

	public String GetUserPassword() {
		return prefs.getString("userpassword", "");
	}

	public String Getsmscommand() {
		return prefs.getString("smscommand", "");
	}

	public String GetAltPhoneNumber() {
		return prefs.getString("altphonenumber", "");
	}

	/** The associates that Ms_Associate keeps, joined with ";;;". */
	public String Getmsassociates() {
		return prefs.getString("msassociates", "");
	}

	public boolean GethasProfile() {
		return prefs.getBoolean("hasProfile", false);
	}

	public boolean Getprofileclick() {
		return prefs.getBoolean("profileclick", false);
	}

	public void SetSurName(String value) {
		editor.putString("surname", value);
	}

	public void SetPhoneNumber(String value) {
		editor.putString("phonenumber", value);
	}

	public void SetEmail(String value) {
		editor.putString("email", value);
	}

	public void SetUserPassword(String value) {
		editor.putString("userpassword", value);
	}

	public void Setsmscommand(String value) {
		editor.putString("smscommand", value);
	}

	public void SetAltPhoneNumber(String value) {
		editor.putString("altphonenumber", value);
	}

	public void Setimsi(String value) {
		editor.putString("imsi", value);
	}

	public void SetSimSerialNumber(String value) {
		editor.putString("simserialnumber", value);
	}

	public void SethasProfile(boolean value) {
		editor.putBoolean("hasProfile", value);
	}

	public void Setprofileclick(boolean value) {
		editor.putBoolean("profileclick", value);
	}
}
