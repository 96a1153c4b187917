/*
 * Lets the user choose one of three caller lists (black, white or green) or none, and add or
 * remove contacts in the chosen list. The spinner position is stored as "call_list_mode" in shared
 * preferences and kept in MODE. setHeader then shows the matching ListView, fills the shared
 * adapter from that list's stored entries, and makes a row tap open a delete dialog. ShowCotacts
 * opens the system contact picker. onActivityResult resolves the picked contact's phone number,
 * asking the user when there are several, and passes it to the add method for the current mode.
 * Entries are stored as "contactId###number###name" strings, and every refresh re-reads the list
 * and shows the third field.
 */
package com.vallaren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaren.OneSecure.R;
import com.vallaren.model.BlackListCaller;
import com.vallaren.model.GreenListCaller;
import com.vallaren.model.Ms_Associate;
import com.vallaren.model.NewAntiThiefHomeActivity;
import com.vallaren.model.WhiteListCaller;
import com.vallaren.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class NewCallListActivity extends Activity  {
	/**
	 * The mode values equal the spinner positions, because onItemSelected stores the selected
	 * position directly as the mode.
	 */
	public static final int _MODE_BLACK_LIST = 0;
	public static final int _MODE_WHITE_LIST = 1;
	public static final int _MODE_GREEN_LIST = 2;
	public static final int _MODE_NONE = 3;
	
	
    /**
     * Request code that ties the contact picker's result back to the branch in onActivityResult.
     */
    private static final int _GET_CONTACT_INFO = 1000;
    private Spinner modeSpinner;
    private int MODE;
    
    /**
     * Rebuilt on each setHeader call, so it always backs the visible list. The add and delete
     * methods refill whichever adapter setHeader built last.
     */
    private ArrayAdapter<String> myAdapter;
    String str_Menutype;
    
    String contactName, contactId, hasPhone;
	Cursor c1;
	
    /**
     * The display name of the tapped row, set by the click listeners and passed as the entry to
     * delete in btOkDelete.
     */
    String itemValue;
    int itemPosition;
    ListView listView ;
    /**
     * The delete dialog opened by a row tap; btOkDelete and btCancelDelete close it through this
     * field.
     */
    Dialog alert;
    LayoutInflater factory;
	View textEntryView;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_call_list);

    // The launching intent must carry extras, or getExtras returns null before getString is
    // reached.
    str_Menutype = getIntent().getExtras().getString("menutype");
    modeSpinner = (Spinner) findViewById(R.id.modeSpinner);
    final SharedPreferences prefs = Prefs.get(this);

    // With no stored choice the screen starts in _MODE_NONE, which hides the lists and the contact
    // button.
    MODE = prefs.getInt("call_list_mode", _MODE_NONE);
    // setHeader is only called from the listener below, so the first render relies on the spinner
    // reporting this initial selection.
    modeSpinner.setSelection(MODE);

    modeSpinner
            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView,
                        View view, int position, long id) {
                	
                	// commit writes synchronously, so the chosen mode is stored before the header
                	// and list are rebuilt.
                	SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("call_list_mode", position);
                    editor.commit();
                    MODE = position;
                    setHeader();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
}

/**
 * Does nothing in _MODE_NONE. Otherwise it opens the contact picker, whose result returns to
 * onActivityResult under _GET_CONTACT_INFO.
 */
public void ShowCotacts(View v) {
	if (MODE != _MODE_NONE) {
         final Intent intent = new Intent(Intent.ACTION_PICK,
                 ContactsContract.Contacts.CONTENT_URI);
         startActivityForResult(intent, _GET_CONTACT_INFO);   
    } 
}

/**
 * Looks up all views on every call. For a list mode it shows that mode's ListView, image and
 * contact button, hides the other two lists, builds a fresh adapter from the stored entries, and
 * sets a tap handler that opens the delete dialog.
 */
private void setHeader() {
    TextView header = (TextView) findViewById(R.id.call_list_header);
    ImageView Imvlist = (ImageView) findViewById(R.id.Imagelist);
    Button Imvcontactbutton = (Button) findViewById(R.id.select_contact_button);
    final ListView ListBl = (ListView) findViewById(R.id.listbl);
    final ListView ListWl = (ListView) findViewById(R.id.listwl);
    final ListView ListGl = (ListView) findViewById(R.id.listgl);


    switch (MODE) {
    case _MODE_BLACK_LIST:
         {
        	header.setTextColor(Color.rgb(70, 55, 58));
        	header.setText(getResources().getString(
                    R.string.call_list_header_black));
        	Imvlist.setImageDrawable(getResources().getDrawable(R.drawable.blacklist));
        	Imvcontactbutton.setVisibility(View.VISIBLE);
        	Imvlist.setVisibility(View.VISIBLE);
        	ListBl.setVisibility(View.VISIBLE);
        	ListWl.setVisibility(View.GONE);
        	ListGl.setVisibility(View.GONE);
        	
        	ArrayList<String> namelistBl = new ArrayList<String>();
        	List<String> associatesIdBl = BlackListCaller.getBlackCallerList(this);
        	for (String associateId : associatesIdBl) {
        		// Each entry has the form "contactId###number###name", so index 2 is the name. For
        		// example, "12###5551234###Ann" shows "Ann". An entry with fewer than three fields
        		// would throw here.
        		String[] associates = associateId.split("###");
            	namelistBl.add(associates[2]);
        	}
        	
        	myAdapter = new ArrayAdapter<String>(this,R.layout.gd_contact_item_view,R.id.gd_checkbox_text,namelistBl);
	        ListBl.setAdapter(myAdapter);
	        
	        ListBl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View v,int position, long id) {
	            	itemValue = (String) ListBl.getItemAtPosition(position);
	            	factory = LayoutInflater.from(NewCallListActivity.this);
	            	textEntryView = factory.inflate(R.layout.custom_dialog, null);
	                // requestWindowFeature must come before setContentView, because a window
	                // feature cannot be requested once content is set.
	                alert = new Dialog(NewCallListActivity.this, R.style.ThemeDialogCustom);
	                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                alert.setContentView(textEntryView);
	                alert.show();
	                 
	            }
	         });
             break;
         }
    case _MODE_WHITE_LIST:
         {
        	header.setTextColor(Color.rgb(70, 55, 58));
        	header.setText(getResources().getString(
                    R.string.call_list_header_white));
        	Imvlist.setImageDrawable(getResources().getDrawable(R.drawable.whitelist));
        	Imvcontactbutton.setVisibility(View.VISIBLE);
        	Imvlist.setVisibility(View.VISIBLE);
        	ListBl.setVisibility(View.GONE);
        	ListWl.setVisibility(View.VISIBLE);
        	ListGl.setVisibility(View.GONE);
        	
        	
        	ArrayList<String> namelistWl = new ArrayList<String>();
        	List<String> associatesIdWl = WhiteListCaller.getWhiteCallerList(this);
        	for (String associateId : associatesIdWl) {
        		String[] associates = associateId.split("###");
            	namelistWl.add(associates[2]);
        	}
        	
        	myAdapter = new ArrayAdapter<String>(this,R.layout.gd_contact_item_view,R.id.gd_checkbox_text,namelistWl);
	        ListWl.setAdapter(myAdapter);
	        
	        ListWl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View v,int position, long id) {
	            	itemValue = (String) ListWl.getItemAtPosition(position);
	             	
	            	factory = LayoutInflater.from(NewCallListActivity.this);
	            	textEntryView = factory.inflate(R.layout.custom_dialog, null);
	                alert = new Dialog(NewCallListActivity.this, R.style.ThemeDialogCustom);
	                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                alert.setContentView(textEntryView);
	                alert.show();
	                 
	            }
	         });
             break;
         }
    case _MODE_GREEN_LIST:
        {
       	header.setTextColor(Color.rgb(70, 55, 58));
       	header.setText(getResources().getString(
                   R.string.call_list_header_green));
       	Imvlist.setImageDrawable(getResources().getDrawable(R.drawable.greenlist));
       	Imvcontactbutton.setVisibility(View.VISIBLE);
       	Imvlist.setVisibility(View.VISIBLE);
       	ListBl.setVisibility(View.GONE);
       	ListWl.setVisibility(View.GONE);
       	ListGl.setVisibility(View.VISIBLE);
       	
       	
       	ArrayList<String> namelistGl = new ArrayList<String>();
       	List<String> associatesIdGl = GreenListCaller.getGreenCallerList(this);
       	for (String associateId : associatesIdGl) {
       		String[] associates = associateId.split("###");
           	namelistGl.add(associates[2]);
       	}
       	
       	myAdapter = new ArrayAdapter<String>(this,R.layout.gd_contact_item_view,R.id.gd_checkbox_text,namelistGl);
	    ListGl.setAdapter(myAdapter);
        
	    ListGl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View v,int position, long id) {
	            	itemValue = (String) ListGl.getItemAtPosition(position);
	            	factory = LayoutInflater.from(NewCallListActivity.this);
	            	textEntryView = factory.inflate(R.layout.custom_dialog, null);
	                alert = new Dialog(NewCallListActivity.this, R.style.ThemeDialogCustom);
	                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                alert.setContentView(textEntryView);
	                alert.show();
	                 
	            }
	         });
            break;
        }
    // No list is active in this mode, so the button, the image and all three lists are hidden and
    // no adapter is built.
    case _MODE_NONE:
        {
       	header.setTextColor(Color.rgb(70, 55, 58));
       	header.setText(getResources().getString(
                   R.string.call_list_header_none));
       	Imvcontactbutton.setVisibility(View.GONE);
    	Imvlist.setVisibility(View.GONE);
    	ListBl.setVisibility(View.GONE);
    	ListWl.setVisibility(View.GONE);
    	ListGl.setVisibility(View.GONE);
       	
            break;
        }
    }
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results that carry data are handled; resultCode is not checked.
    if (data != null) {
        switch (requestCode) {
        case _GET_CONTACT_INFO:
            {
				// The picked contact URI ends in the contact id, e.g. a URI ending in /42 gives
				// "42". That id filters the phone rows.
				String id = data.getData().getLastPathSegment();
				c1 = getContentResolver().query(Phone.CONTENT_URI,
						null, Phone.CONTACT_ID + "=?",
						new String[] { id }, null);
				int phoneIdx = c1.getColumnIndex(Phone.NUMBER);
				int phoneType = c1.getColumnIndex(Phone.TYPE);
				String str_PhoneNumber;
				// Several numbers: the user picks one from a dialog. A single number is read
				// straight away. With no phone rows neither branch runs, and the cursor is just
				// closed.
				if (c1.getCount() > 1) {
					final CharSequence[] numbers = new CharSequence[c1
							.getCount()];
					int i = 0;
					final ArrayList<String> arylst_contacts = new ArrayList<String>();
					if (c1.moveToFirst()) {
						while (!c1.isAfterLast()) {
							// Each row appends its contact id and name, but the click handler
							// reads only indexes 0 and 1, the first row's pair. Every row shares
							// the same contact id.
							arylst_contacts.add(c1.getString(c1
							// contactID
									.getColumnIndex(Phone.CONTACT_ID)));
							arylst_contacts.add(c1.getString(c1
							// contactname
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
							String name = (String) ContactsContract.CommonDataKinds.Phone
									.getTypeLabel(getResources(),
											c1.getInt(phoneType), "");
							// Each choice is labelled "Type: number", e.g. "Mobile: 5551234".
							String number = name + ": "
									+ c1.getString(phoneIdx);
							numbers[i++] = number;
							c1.moveToNext();
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle("select_contact_phone_number_and_type");
						
						 builder.setItems(numbers,new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int item) {
                            String selectItemstr = (String) numbers[item];
							// The label is stripped by skipping the colon and the following space.
							// For "Mobile: 5551234", ":" is at index 6, so substring(8) gives
							// "5551234".
							int indx = selectItemstr.indexOf(":");								
							selectItemstr = selectItemstr.substring(indx + 2);
							// At most one of these matches; in _MODE_NONE the choice is discarded.
							if(MODE == _MODE_BLACK_LIST)
							LoadContactsInBlackList(selectItemstr, arylst_contacts.get(0), arylst_contacts.get(1));
							
							if(MODE == _MODE_WHITE_LIST)
							LoadContactsInWhiteList(selectItemstr, arylst_contacts.get(0), arylst_contacts.get(1));
							
							if(MODE == _MODE_GREEN_LIST)
							LoadContactsInGreenList(selectItemstr, arylst_contacts.get(0), arylst_contacts.get(1));
							}
						 });						 

						AlertDialog alert = builder.create();
						alert.setOwnerActivity(this);
						alert.show();
					}
				}

				else if (c1.getCount() == 1) {

					// A second query on the contact URI gives its id, display name and has-phone
					// flag.
					Uri contactData = data.getData();
					Cursor c = managedQuery(contactData, null, null, null, null);
					if (c.moveToFirst()) {

						String contactId = c.getString(c
								.getColumnIndex(ContactsContract.Contacts._ID));

						String contactName = c
								.getString(c
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						String hasPhone = c
								.getString(c
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

						// HAS_PHONE_NUMBER comes back as "1" when the contact has a number; it is
						// mapped to "true"/"false" for parseBoolean.
						if (hasPhone.equalsIgnoreCase("1"))
							hasPhone = "true";
						else
							hasPhone = "false";

						if (Boolean.parseBoolean(hasPhone)) {

							// GetPhoneNumber returns the last number found for the contact.
							str_PhoneNumber = GetPhoneNumber(contactId); 

							switch (MODE) {
							case _MODE_BLACK_LIST:
								LoadContactsInBlackList(str_PhoneNumber, contactId, contactName);
								
								break;
							case _MODE_WHITE_LIST:
								LoadContactsInWhiteList(str_PhoneNumber, contactId, contactName);
								break;
							case _MODE_GREEN_LIST:
								LoadContactsInGreenList(str_PhoneNumber, contactId, contactName);
								break;							
							}
						} else
							Toast.makeText(this,
									R.string.message_hasnt_phone_number,
									Toast.LENGTH_LONG).show();
					}
				}
				// The dialog callback uses only the copied arrays, so closing the cursor here,
				// before the user picks, is harmless.
				c1.close();
				break;
			}
		}
	}
}

/**
 * Refills an adapter in place: it clears it and adds each string in list order.
 */
public class AdapterHelper {
	public void update(ArrayAdapter arrayAdapter, ArrayList<String> listOfObject) {
		arrayAdapter.clear();

		for (String object : listOfObject) {
			arrayAdapter.add(object);
		}
	}
}

public void LoadContactsInBlackList(String str_PhoneNumber, String contactId, String contactName) {
	// The stored key joins id, number and name with "###". A zero return is treated as a duplicate
	// and shown as message_already_added. Otherwise the list is re-read and the visible adapter
	// refilled.
	int addCnt = BlackListCaller.addBlackListCaller(this, contactId + "###" + str_PhoneNumber + "###" + contactName);
	if (addCnt != 0) {
		/*if added, refresh the list*/
		ArrayList<String> namelistBl = new ArrayList<String>();
		List<String> associatesId = BlackListCaller.getBlackCallerList(this);
		for (String s : associatesId) {
			String[] associates = s.split("###");
			namelistBl.add(associates[2]);
		}
		// Works on myAdapter, so the list being shown must be the black list for the refresh to
		// match.
		new AdapterHelper().update(myAdapter, new ArrayList<String>(namelistBl));
		myAdapter.notifyDataSetChanged();
		
	}
	else{
		Toast.makeText(this, R.string.message_already_added, Toast.LENGTH_SHORT).show();
	}
	
}

public void LoadContactsInWhiteList(String str_PhoneNumber, String contactId, String contactName) {
	// Same flow as the black-list add, with the white list's storage.
	int addCnt = WhiteListCaller.addWhiteListCaller(this, contactId + "###" + str_PhoneNumber + "###" + contactName);
	if (addCnt != 0) {
		/*if added, refresh the list*/
		ArrayList<String> namelistWl = new ArrayList<String>();
		List<String> associatesIdWl = WhiteListCaller.getWhiteCallerList(this);
		for (String s : associatesIdWl) {
			String[] associates = s.split("###");
			namelistWl.add(associates[2]);
		}
		new AdapterHelper().update(myAdapter, new ArrayList<String>(namelistWl));
		myAdapter.notifyDataSetChanged();
		
	}
	else{
		Toast.makeText(this, R.string.message_already_added, Toast.LENGTH_SHORT).show();
	}
	
}

public void LoadContactsInGreenList(String str_PhoneNumber, String contactId, String contactName) {
	// Same flow as the black-list add, with the green list's storage.
	int addCnt = GreenListCaller.addGreenListCaller(this, contactId + "###" + str_PhoneNumber + "###" + contactName);
	if (addCnt != 0) {
		/*if added, refresh the list*/
		ArrayList<String> namelistGl = new ArrayList<String>();
		List<String> associatesIdGl = GreenListCaller.getGreenCallerList(this);
		for (String s : associatesIdGl) {
			String[] associates = s.split("###");
			namelistGl.add(associates[2]);
		}
		new AdapterHelper().update(myAdapter, new ArrayList<String>(namelistGl));
		myAdapter.notifyDataSetChanged();
		
	}
	else{
		Toast.makeText(this, R.string.message_already_added, Toast.LENGTH_SHORT).show();
	}
	
}

public void btCancelDelete(View v){
	// Closes the delete dialog without changing any list.
	alert.cancel();
}

/**
 * Deletes itemValue from the current mode's list, re-reads that list into the adapter, and closes
 * the dialog. In _MODE_NONE it only closes the dialog.
 */
public void btOkDelete(View v){
	switch (MODE) {
    case _MODE_BLACK_LIST:
         {
        	 BlackListCaller.delBlackListCaller(this, itemValue);

		 	/*refresh the list*/
        	 ArrayList<String> namelistBl = new ArrayList<String>();
	       	List<String> associatesIdBl = BlackListCaller.getBlackCallerList(this);
	         	for (String s : associatesIdBl) {
	         		String[] associates = s.split("###");
	        	     namelistBl.add(associates[2]);
	         	}
	        	new AdapterHelper().update(myAdapter, new ArrayList<String>(namelistBl));
	        	myAdapter.notifyDataSetChanged();
             break;
         }
    case _MODE_WHITE_LIST:
         {
        	 WhiteListCaller.delWhiteListCaller(this, itemValue);

		 	/*refresh the list*/
        	 ArrayList<String> namelistWl = new ArrayList<String>();
	       	List<String> associatesIdWl = WhiteListCaller.getWhiteCallerList(this);
	         	for (String s : associatesIdWl) {
	         		String[] associates = s.split("###");
	        	     namelistWl.add(associates[2]);
	         	}
	        	new AdapterHelper().update(myAdapter, new ArrayList<String>(namelistWl));
	        	myAdapter.notifyDataSetChanged();
             break;
         }
    case _MODE_GREEN_LIST:
        {
       	 GreenListCaller.delGreenListCaller(this, itemValue);

		 	/*refresh the list*/
       	 ArrayList<String> namelistGl = new ArrayList<String>();
	       	List<String> associatesIdGl = GreenListCaller.getGreenCallerList(this);
	         	for (String s : associatesIdGl) {
	         		String[] associates = s.split("###");
	        	     namelistGl.add(associates[2]);
	         	}
	        	new AdapterHelper().update(myAdapter, new ArrayList<String>(namelistGl));
	        	myAdapter.notifyDataSetChanged();
            break;
        }
    case _MODE_NONE:
        {
            break;
        }
    }
	alert.cancel();
}

/**
 * Walks every phone row of the contact and keeps the last number. It returns an empty string when
 * the contact has no phone rows.
 */
public String GetPhoneNumber(String str_contactid) {
       String str_phoneNumber = "";
       ContentResolver contentResolver = getContentResolver();
       Cursor phones = contentResolver.query(Phone.CONTENT_URI, null,
                            Phone.CONTACT_ID + " = ?", new String[] { str_contactid },
                            null);
       while (phones.moveToNext()) {
             str_phoneNumber =
                         phones.getString(phones.getColumnIndex(Phone.NUMBER));
       }
       phones.close();
        return str_phoneNumber;
}

/**
 * Scans the stored associate entries for one whose first field matches the id, ignoring case. It
 * returns that entry's second field, the last match winning, or an empty string if none match.
 */
public String GetPhoneNumberFromPrefs(String str_contactid) {
    String str_phoneNumber = "";
    List<String> associatesId = Ms_Associate.getAssociateList(this);
   	for (String s : associatesId) {
   		String[] strarry_contact = s.split("###");
   		if(str_contactid.equalsIgnoreCase(strarry_contact[0]))
   			str_phoneNumber = strarry_contact[1];
	}
    return str_phoneNumber;
}

/**
 * Same scan as GetPhoneNumberFromPrefs, but it returns the third field, the display name.
 */
public String GetDisplayNameFromPrefs(String str_contactid) {
    String str_displayname = "";
    List<String> associatesId = Ms_Associate.getAssociateList(this);
   	for (String s : associatesId) {
   		String[] strarry_contact = s.split("###");
   		if(str_contactid.equalsIgnoreCase(strarry_contact[0]))
   			str_displayname = strarry_contact[2];
	}
    return str_displayname;
}


/**
 * Same cursor walk as GetPhoneNumber, but it keeps the last row's display name, or an empty string
 * for no rows.
 */
public String GetPhoneName(String str_contactid) {
    String str_displayname = "";
    ContentResolver contentResolver = getContentResolver();
    Cursor phones = contentResolver.query(Phone.CONTENT_URI, null,
                         Phone.CONTACT_ID + " = ?", new String[] { str_contactid },
                         null);
    while (phones.moveToNext()) {
    	str_displayname =
                 phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
      	}
    phones.close();
    return str_displayname;
}

/**
 * Finishes this screen and restarts the home activity with CLEAR_TOP and NEW_TASK instead of the
 * default back behaviour.
 */
@Override
public void onBackPressed() {
	finish();
	Intent myIntent = new Intent(NewCallListActivity.this, NewAntiThiefHomeActivity.class);
	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(myIntent);
  }
}
