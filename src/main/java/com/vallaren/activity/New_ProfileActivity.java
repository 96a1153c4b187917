/*
 * Runs a profile screen where the user enters a name, phone, email, password and SMS command, and
 * manages a list of associates picked from the device contacts. onCreate fills the form from
 * ProfileData when a phone number is stored, or from the SIM line number otherwise. It then builds
 * the associate name list and wires up the list taps and the apply and cancel buttons. Each
 * associate is held as a "contactId###phone###displayName" string through Ms_Associate, and the
 * stored set is split on ";;;". Apply validates every field in a fixed order, saves them with SIM
 * identifiers into ProfileData, and moves on to NewConfigActivity.
 */
package com.vallaren.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaren.OneSecure.R;
import com.vallaren.model.Ms_Associate;
import com.vallaren.util.CommonFunctions;
import com.vallaren.util.Prefs;
import com.vallaren.util.ProfileData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class New_ProfileActivity extends Activity {
	String Fn, Pn, Em, Sms, Pa, Apn;
	CommonFunctions CF;
	String str_OperatingSystem, str_OperatingVersion;
	private View apply_button = null;
	private View cancel_button = null;
	Activity act;
	/**
	 * Preference key for the stored associates string; an empty or missing value means none exist,
	 * which blocks both apply and the back button.
	 */
	private static final String _PREFS_ASSOCIATES_KEY = "msassociates";
	/**
	 * Request code sent with the contact picker and matched in onActivityResult.
	 */
	private final int _GET_CONTACT_INFO = 1000;
	SharedPreferences prefs = null;
	String Qu, An, Current_Date;
	String str_AlertPassword;
	String str_AlertPhonenumber;
	ProfileData PD;
	Cursor c1;
	private ArrayAdapter<String> myAdapter;
	LayoutInflater factory;
	View textEntryView;
	/**
	 * alert is the delete dialog opened by a list tap; btOkDelete and btCancelDelete cancel it, so
	 * they depend on a row having been tapped first.
	 */
	Dialog alert, Profileexists;
	String str_AltPhoneNUmber = "";
	int int_to_hide_custom_popup = 1;
	private String selectedItem;
	Context ctx;
	/**
	 * True while the profile is not yet complete; cancel and back use it to decide whether to go
	 * home or just close.
	 */
	Boolean bln_newuser;
	/**
	 * Cached associate count; GetAssosiateLength leaves it unchanged when the preference is
	 * absent.
	 */
	int assosiatelength;
	Dialog dialog;
	Activity activity;

	// Shows a toast when no internet connection is available
	Handler handlerNoInternet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), getString(R.string.br_no_internet), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts false and is set true below when no phone number is stored or the hasProfile flag
		// is off.
		bln_newuser = false;
		PD = new ProfileData(getApplicationContext());

		ctx = this;
		// Marks that the profile screen was entered; onBackPressed clears this flag only once at
		// least one associate exists.
		PD.Setprofileclick(true);
		PD.CommitUpdate();
		act = this;
		CF = new CommonFunctions();
		prefs = Prefs.get(this);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.new_profile);
		activity = this;

		str_OperatingSystem = "AN";
		str_OperatingVersion = android.os.Build.VERSION.RELEASE;

		ArrayList<String> namelist = new ArrayList<String>();

		List<String> ms_associates_contactlist = Ms_Associate.getAssociateList(this);

		// Each entry is "contactId###phone###displayName", so index 2 is the shown name, e.g.
		// "7###12345###Ann" gives "Ann"; an entry with fewer than three parts would throw.
		for (String associatesId : ms_associates_contactlist) {
			// Dont modify these values.
			String[] contact_value = associatesId.split("###");
			namelist.add(contact_value[2]);
		}

		final ListView listView = (ListView) findViewById(R.id.listView);
		// The adapter holds names only; a tapped row is mapped back to a contact id by position,
		// so list order must match the stored order.
		myAdapter = new ArrayAdapter<String>(this, R.layout.gd_contact_item_view, R.id.gd_checkbox_text, namelist);
		listView.setAdapter(myAdapter);
		
		// A stored phone number means the form was filled before, so every field is loaded from
		// ProfileData.
		if (PD.GetPhoneNumber() != "") {
			SetValueToTextView(R.id.first_name, PD.GetSurName());

			SetValueToTextView(R.id.email, PD.GetEmail());
			SetValueToTextView(R.id.password, PD.GetUserPassword());
			SetValueToTextView(R.id.password_confirm, PD.GetUserPassword());

			SetValueToTextView(R.id.phone, PD.GetPhoneNumber());

			SetValueToTextView(R.id.tv_antithiefcmdvalue, PD.Getsmscommand());

			Fn = PD.GetSurName();
			Pn = PD.GetPhoneNumber();
			Em = PD.GetEmail();
			Pa = PD.GetUserPassword();

			Apn = PD.GetAltPhoneNumber();

			Sms = PD.Getsmscommand();

			((EditText) findViewById(R.id.phone)).setEnabled(false);

			// A stored number without the hasProfile flag still counts as a new user, so cancel
			// only finishes.
			if (!PD.GethasProfile()) {
				bln_newuser = true;
			}
		} else {

			TelephonyManager tMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number may return null; the phone field is then set to "" instead, and in
			// both branches only an empty field is overwritten.
			String phoneNumber = tMgr.getLine1Number();
			TextView txt_phonenumber = ((TextView) findViewById(R.id.phone));
			if (phoneNumber != null
					&& txt_phonenumber.getText().toString().equalsIgnoreCase("")) {
				phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
				SetValueToTextView(R.id.phone, phoneNumber);
			} else if (txt_phonenumber.getText().toString()
					.equalsIgnoreCase("")) {
				phoneNumber = "";
				SetValueToTextView(R.id.phone, phoneNumber);
			}

			bln_newuser = true;
		}

		// A tap stores the row's contact id in selectedItem and shows the custom dialog; the
		// delete handlers act on that id.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v,int position, long id) {
				// ArrayAdapter.getItemId returns the position itself, so listview_index is simply
				// the tapped row.
				final long listview_index = myAdapter.getItemId(position);
				selectedItem = GetContactIDFromPrefs((int) listview_index);
				factory = LayoutInflater.from(New_ProfileActivity.this);
				textEntryView = factory.inflate(R.layout.custom_dialog, null);
				alert = new Dialog(New_ProfileActivity.this, R.style.ThemeDialogCustom);
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alert.setContentView(textEntryView);
				alert.show();
			}
		});

		((EditText) findViewById(R.id.email)).addTextChangedListener(new TextWatcher() {
			// The watcher only swaps the hint, which is visible only while the field is empty;
			// apply does the real email check.
			public void afterTextChanged(Editable s) {
				if (!((EditText) findViewById(R.id.email)).getText().toString().matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+") || s.length() <= 0) {
					((EditText) findViewById(R.id.email)).setHint(R.string.invalid_email);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,int before, int count) {
			}
		});

		apply_button = (Button) findViewById(R.id.apply_button);
		apply_button.setOnClickListener(new View.OnClickListener() {
			// Checks run in order: associates, name, phone, email, password, SMS command,
			// confirmation; the first failure sets an error and focus, and nothing is saved.
			public void onClick(View v) {
				String phone = GetValueFromTextView(R.id.phone);
				String password = GetValueFromTextView(R.id.password);
				String password_confirm = GetValueFromTextView(R.id.password_confirm);
				String email = GetValueFromTextView(R.id.email);
				String firstName = GetValueFromTextView(R.id.first_name);
				String str_smscommand =  GetValueFromTextView(R.id.tv_antithiefcmdvalue);

				// for checking atleast one associates added to mobile or not
				if (prefs.getString(_PREFS_ASSOCIATES_KEY, "").equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),getString(R.string.addmyassociates), Toast.LENGTH_SHORT).show();
				} else {
					// Names allow letters, digits, dot, underscore and hyphen; an empty name skips
					// this test and fails the length test next.
					if (!firstName.matches("[a-zA-Z0-9._-]+") && firstName.length() > 0) {
						((EditText) findViewById(R.id.first_name)).setError(getString(R.string.invalid_name));
						((EditText) findViewById(R.id.first_name)).setFocusable(true);
						((EditText) findViewById(R.id.first_name)).post(new Runnable() {
							@Override
							public void run() {
								((EditText) findViewById(R.id.first_name)).requestFocus();
							}
						});
					} else if (firstName.length() < 5 || firstName.length() > 30) {
						((EditText) findViewById(R.id.first_name)).setError(getString(R.string.length_error));
						((EditText) findViewById(R.id.first_name)).setFocusable(true);
						((EditText) findViewById(R.id.first_name)).post(new Runnable() {
							@Override
							public void run() {
								((EditText) findViewById(R.id.first_name)).requestFocus();
							}
						});
					} else {
						// Validating for Phone
						if (phone.length() == 0) {
							((EditText) findViewById(R.id.phone)).setError(getString(R.string.required));
							((EditText) findViewById(R.id.phone)).setFocusable(true);
							((EditText) findViewById(R.id.phone)).requestFocus();
						} else if (phone.length() < 10 || phone.length() > 14) {
							((EditText) findViewById(R.id.phone)).setError(getString(R.string.invalid_phone_number));
							((EditText) findViewById(R.id.phone)).requestFocus();
						} else if (!phone.matches("[0-9+-]+") && phone.length() > 0) {
							((EditText) findViewById(R.id.phone)).setError(getString(R.string.invalid_phone_number));
							((EditText) findViewById(R.id.phone)).requestFocus();
						} 
						// Validating for Email
						else if (email.length() == 0) {
							((EditText) findViewById(R.id.email)).setError(getString(R.string.required));
							((EditText) findViewById(R.id.email)).requestFocus();
						} else {

							// Email Validator
							String emailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

							if (!email.matches(emailRegex) && email.length() > 0) {
								((EditText) findViewById(R.id.email)).setError(getString(R.string.invalid_email));
								((EditText) findViewById(R.id.email)).requestFocus();
							} else {
								// Validating for Password
								// Check for a valid password.
								if (password.length() == 0) {
									((EditText) findViewById(R.id.password)).setError(getString(R.string.required));
									((EditText) findViewById(R.id.password)).requestFocus();

								} else if (password.length() < 4 || password.length() > 8) {
									((EditText) findViewById(R.id.password)).setError(getString(R.string.password_length_error));
									((EditText) findViewById(R.id.password)).requestFocus();
								} else if (str_smscommand.length() == 0) {
									((EditText) findViewById(R.id.tv_antithiefcmdvalue)).setError(getString(R.string.required));
									((EditText) findViewById(R.id.tv_antithiefcmdvalue)).requestFocus();
								} else if (password.equalsIgnoreCase(str_smscommand)) {
									((EditText) findViewById(R.id.tv_antithiefcmdvalue)).setError(getString(R.string.smscmd_notsame));
									((EditText) findViewById(R.id.tv_antithiefcmdvalue)).requestFocus();
								} else if (str_smscommand.length() < 5 || str_smscommand.length() > 30) {
									((EditText) findViewById(R.id.tv_antithiefcmdvalue)).setError(getString(R.string.smscommand_length_error));
									((EditText) findViewById(R.id.tv_antithiefcmdvalue)).requestFocus();
								} else if (!str_smscommand.matches("[a-zA-Z0-9!@$%^&*()_+-,.~`+= ]+")) {
									((EditText) findViewById(R.id.tv_antithiefcmdvalue)).setError(getString(R.string.smscommand_length_error));
									((EditText) findViewById(R.id.tv_antithiefcmdvalue)).requestFocus();
								} else {
									
								// for password conformation
									if (password_confirm.length() == 0) {

										((EditText) findViewById(R.id.password_confirm)).setError(getString(R.string.required));
										((EditText) findViewById(R.id.password_confirm)).requestFocus();
									} else if (password_confirm.length() == 0) {

										((EditText) findViewById(R.id.password_confirm)).setError(getString(R.string.required));
										((EditText) findViewById(R.id.password_confirm)).requestFocus();
									} else if (!password.equals(password_confirm)) {
										((EditText) findViewById(R.id.password_confirm)).setError(getString(R.string.pref_sms_password_mismatch));
										((EditText) findViewById(R.id.password_confirm)).requestFocus();
									} else {

										// On success every field, the hasProfile flag and the SIM
										// subscriber id and serial are set, then one CommitUpdate
										// persists them together.
										TelephonyManager mTelephonyMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

										PD.SetSurName(firstName);
										PD.SetPhoneNumber(phone);
										PD.SetEmail(email);
										PD.SetUserPassword(password);
										PD.SethasProfile(true);
										PD.Setsmscommand(str_smscommand);

										PD.Setimsi(mTelephonyMgr.getSubscriberId());
										PD.SetSimSerialNumber(mTelephonyMgr.getSimSerialNumber());
										PD.CommitUpdate();

										Intent intent = new Intent(getApplicationContext(), NewConfigActivity.class);
										startActivity(intent);
										// Finishing here keeps back from the config screen from
										// returning to this form.
										finish();
									}
								}
							}
						}
					}
				}
			}
		});

		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new user just closes the screen; an existing one is sent home.
				if (bln_newuser) {
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(), NewHomePageActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
	}

	public String getUsername() {
		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			possibleEmails.add(account.name);
		}

		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			String email = possibleEmails.get(0);
			String[] parts = email.split("@");

			if (parts.length > 0 && parts[0] != null)
				return parts[0];
			else
				return null;
		} else
			return null;
	}

	private void SetValueToTextView(int ControlId, String str_Value) {
		TextView txtview = (TextView) findViewById(ControlId);
		txtview.setText(str_Value);
	}

	private String GetValueFromTextView(int ControlId) {
		TextView txtview = (TextView) findViewById(ControlId);
		return txtview.getText().toString();
	}

	/**
	 * Filters all accounts to type "com.google" and returns their names, an empty array when none
	 * match.
	 */
	private String[] getGoogleAccounts() {
		ArrayList<String> accountNames = new ArrayList<String>();
		AccountManager accMgr = AccountManager.get(this);
		Account[] accounts = accMgr.getAccounts();
		for (Account account : accounts) {
			if (account.type.equals("com.google"))
				accountNames.add(account.name);
		}
		String[] arrForm = new String[accountNames.size()];
		accountNames.toArray(arrForm);
		return arrForm;
	}

	private void updateAlternativeNumber() {
	}

	public void SendMMS() {
	}

	// show contact list
	public void ShowCotacts(View view) {
		// The picker's result arrives in onActivityResult under _GET_CONTACT_INFO.
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, _GET_CONTACT_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick returns no data, so nothing happens; other request codes fall through
		// the switch.
		if (data == null)
			return;

		switch (requestCode) {

		case (_GET_CONTACT_INFO):
			// The picked contact URI ends in the contact id, used to select that contact's phone
			// rows.
			String id = data.getData().getLastPathSegment();

			c1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);
			int phoneIdx = c1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int phoneType = c1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
			// With several numbers, each row becomes "Type: number" for a choice dialog, while
			// arylst_contacts collects id and name pairs; only the first pair is used, as all rows
			// share one contact.
			if (c1.getCount() > 1) {
				final CharSequence[] numbers = new CharSequence[c1.getCount()];
				final ArrayList arylst_contacts = new ArrayList();
				int i = 0;
				if (c1.moveToFirst()) {

					while (c1.isAfterLast() == false) {
						arylst_contacts.add(c1.getString(c1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
						arylst_contacts.add(c1.getString(c1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
						String type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
								getResources(), c1.getInt(phoneType), "");

						String number = type + ": " + c1.getString(phoneIdx);
						numbers[i++] = number;
						c1.moveToNext();

					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("select_contact_phone_number_and_type");
					builder.setItems(numbers, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// The same five-associate cap as the single-number path is checked at
							// the moment of choosing.
							if (Ms_Associate.getAssociateList(New_ProfileActivity.this).size() >= 5) {
								Toast.makeText(New_ProfileActivity.this, R.string.associates_desc, Toast.LENGTH_SHORT).show();
								return;
							}
							String result = numbers[item].toString();
							int index = result.indexOf(":");
							// index + 2 skips the colon and space: "Work: 12345" has its colon at
							// 4, so substring(6) is "12345".
							String resultphonenumber = result.substring(index + 2);
							LoadContactsInAssociates(resultphonenumber, String.valueOf(arylst_contacts.get(0)),String.valueOf(arylst_contacts.get(1)));
						}
					});

					AlertDialog alert = builder.create();
					alert.setOwnerActivity(this);
					alert.show();
				}

			} else if (c1.getCount() == 1) {
				c1.close();
				Uri contactData = data.getData();
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
					String displayName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String hasNumber = "false";
					// HAS_PHONE_NUMBER is "1" when the contact has any number; it is turned into
					// "true" or "false" for parseBoolean below.
					if (hasPhone.equalsIgnoreCase("1")) {
						hasNumber = "true";
					} else {
						hasNumber = "false";
					}

					List<String> ms_associates_count = Ms_Associate.getAssociateList(this);

					// At most five associates can be added; the picker above checks the same.
					if (ms_associates_count.size() >= 5) {
						Toast.makeText(this, R.string.associates_desc, Toast.LENGTH_SHORT).show();
						break;
					}
					if (Boolean.parseBoolean(hasNumber)) {

						// GetPhoneNumber returns the number of the last phone row for this
						// contact.
						String str_PhoneNumber = GetPhoneNumber(contactId);

						LoadContactsInAssociates(str_PhoneNumber, contactId, displayName);

					} else {
						Toast.makeText(this,
								R.string.message_hasnt_phone_number,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			// The choice dialog keeps its own copies in numbers and arylst_contacts, so closing
			// the cursor here does not affect later item clicks.
			c1.close();
			break;
		}

	}

	/**
	 * Stores the new entry; a result of 0 shows the already-added message, otherwise the name list
	 * is rebuilt from storage.
	 */
	public void LoadContactsInAssociates(String str_PhoneNumber,String contactId, String displayName) {

		int addCnt = Ms_Associate.addAssociate(this, contactId + "###"
				+ str_PhoneNumber + "###" + displayName);
		if (addCnt == 0) {
			Toast.makeText(this, R.string.message_already_added,
					Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<String> namelist = new ArrayList<String>();
			List<String> ms_associates_contactlist = Ms_Associate.getAssociateList(this);

			for (String associatesId : ms_associates_contactlist) {
				String[] contact_value = associatesId.split("###");
				// This tests the list size, not the loop position, so the number is saved as the
				// alternate phone only when exactly one associate exists.
				if (ms_associates_contactlist.size() == 1) {
					PD.SetAltPhoneNumber(contact_value[1]);
					PD.CommitUpdate();
				}
				// Dont modify these values.
				namelist.add(contact_value[2]);

			}
			AdapterHelper adapterHelper = new AdapterHelper();
			// A copy of the names is passed so the adapter is cleared and refilled from fresh data
			// before the redraw.
			adapterHelper.update(myAdapter, new ArrayList<String>(namelist));
			myAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * Get the Phone number from the particualr contact id.
	 */

	public String GetPhoneNumber(String str_contactid) {
		// Every phone row is read and the last one wins; returns "" when the contact has no
		// numbers.
		ContentResolver cr = this.getContentResolver();

		String str_phoneNumber = "";

		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { String.valueOf(str_contactid) }, null);

		while (phones.moveToNext()) {

			str_phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		phones.close();
		return str_phoneNumber;
	}

	/*
	 * Get the Phone number of the stored associate with the given contact id.
	 */

	public String GetPhoneNumberFromPrefs(String str_contactid) {
		// Compares ids ignoring case; if several entries match, the last one's phone wins, and ""
		// is returned when none match.
		String str_phoneNumber = "";

		List<String> ms_associates_contactlist = Ms_Associate.getAssociateList(this);
		for (String associatesId : ms_associates_contactlist) {
			String[] strarry_contact = associatesId.split("###");

			if (str_contactid.equalsIgnoreCase(strarry_contact[0])) {
				str_phoneNumber = strarry_contact[1];
			}
		}
		return str_phoneNumber;
	}

	/*
	 * Get the contact id of the stored associate at the given list index.
	 */

	public String GetContactIDFromPrefs(int int_listviewIndex) {

		// Splits the raw stored string on ";;;", e.g. "7###123###Ann;;;9###456###Bo" with index 1
		// gives "9"; an index past the end throws.
		String str_Msassociates = PD.Getmsassociates();
		String[] strarry_associates = str_Msassociates.split(";;;");

		String[] strarry_associates_arraywithoutid = strarry_associates[int_listviewIndex]
				.split("###");
		return strarry_associates_arraywithoutid[0];
	}

	/*
	 * Get the display name of the stored associate with the given contact id.
	 */

	public String GetDisplayNameFromPrefs(String str_contactid) {
		// Same lookup as GetPhoneNumberFromPrefs but returns the name field; "" when no entry
		// matches.
		String str_displayname = "";
		List<String> ms_associates_contactlist = Ms_Associate.getAssociateList(this);
		for (String associatesId : ms_associates_contactlist) {
			String[] strarry_contact = associatesId.split("###");

			if (str_contactid.equalsIgnoreCase(strarry_contact[0])) {
				str_displayname = strarry_contact[2];
			}
		}
		return str_displayname;
	}

	/*
	 * Get the Display Name from particular contactid.
	 */

	public String GetPhoneName(String str_contactid) {
		// Returns the display name from the last phone row of the contact, or "" when it has none.
		ContentResolver cr = this.getContentResolver();

		String str_displayname = "";
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { String.valueOf(str_contactid) }, null);
		while (phones.moveToNext()) {
			str_displayname = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		}

		return str_displayname;
	}

	private void updateAlternativeNumber(String contactId) {
		ContentResolver cr = getContentResolver();

		String phoneNumber = null;
		String name = null;

		// Only the first phone row is used, as the second pass breaks out; name and number stay
		// null when there are no rows, and all three values are written in one commit.
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { String.valueOf(contactId) }, null);

		int inx = 0;
		while (phones.moveToNext()) {
			if (++inx > 1)
				break;
			phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		}
		phones.close();

		SharedPreferences.Editor prefsEditor = Prefs.get(this).edit();
		prefsEditor.putString("alternative_phone_contact_id", contactId);
		prefsEditor.putString("alternative_phone_contact_name", name);
		prefsEditor.putString("alternative_phone_phoneNumber", phoneNumber);
		prefsEditor.commit();
	}

	/**
	 * Replaces an adapter's contents by clearing it and adding each string in order.
	 */
	public class AdapterHelper {
		public void update(ArrayAdapter arrayAdapter, ArrayList<String> listOfObject) {
			arrayAdapter.clear();
			for (String object : listOfObject) {
				arrayAdapter.add(object);
			}
		}
	}

	public void btCancelDelete(View v) {
		// Closes the delete dialog opened by a list tap without changing anything.
		alert.cancel();
	}

	public void btOkDelete(final View paramView) {
		// The last remaining associate cannot be deleted; otherwise selectedItem is removed and
		// the list is rebuilt from storage.
		assosiatelength = GetAssosiateLength();
		if (assosiatelength != 1) {
			Ms_Associate.delAssociate(this, selectedItem);
			ArrayList<String> namelist = new ArrayList<String>();
			List<String> ms_associates_contactlist = Ms_Associate.getAssociateList(this);
			for (String associatesId : ms_associates_contactlist) {
				String[] contact_value = associatesId.split("###");
				namelist.add(contact_value[2]);
				alert.cancel();
			}
			AdapterHelper adapterHelper = new AdapterHelper();
			adapterHelper.update(myAdapter, new ArrayList<String>(namelist));
			myAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.assosiates_del, 3000).show();
			alert.cancel();
		}
	}

	/*
	 * Get the Associate Length from the preference
	 */
	public int GetAssosiateLength() {

		// Counts ";;;"-separated parts, so "a;;;b" gives 2; an empty stored string splits into one
		// empty part and counts as 1.
		String str_Msassociates = Prefs.get(ctx).getString(_PREFS_ASSOCIATES_KEY,null);

		if (str_Msassociates != null) {
			String[] strarry_associates = str_Msassociates.split(";;;");
			for (int i = 0; i < strarry_associates.length; i++) {
				assosiatelength = strarry_associates.length;
			}
		}
			return assosiatelength;
	}

	public void onClickCallList(View v) {

	}

	@Override
	public void onBackPressed() {
		// While the profile-click flag is set, back is blocked until an associate exists; once one
		// does, the flag is cleared and saved.
		if (PD.Getprofileclick() && !prefs.getString(_PREFS_ASSOCIATES_KEY, "").equalsIgnoreCase("")) {
			PD.Setprofileclick(false);
			PD.CommitUpdate();
		} else if (PD.Getprofileclick()) {
			Toast.makeText(this, getString(R.string.addmyassociates), Toast.LENGTH_SHORT).show();
			return;
		}
		// An existing user is sent home with the antithief menu and the back stack above home
		// cleared; for a new user super.onBackPressed is never called, so the screen stays open.
		if (!bln_newuser) {
			finish();
			Intent homeIntent = new Intent(this, NewHomePageActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			homeIntent.putExtra("menutype", "antithief");
			startActivity(homeIntent);
		}
	}

	public void Profile(View view) {
		// Opens the home screen only when ProfileData holds a phone number; otherwise a toast asks
		// for a profile first.
		if(PD.GetPhoneNumber() != "")
		{
		Intent contactPickerIntent = new Intent(getApplicationContext(),NewHomePageActivity.class);
		startActivity(contactPickerIntent);	
		finish();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "you must create a profile first", 3000).show();
		}
	}
}
