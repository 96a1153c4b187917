/*
 * Shows a help page and demo for one anti-theft feature, picked by the Feature extra, and routes
 * button taps to that feature's demo. onCreate matches the extra ignoring case to set the header,
 * hide or relabel the buttons and load a bundled HTML page. It then registers GPS and network
 * location listeners, which onDestroy removes. For the track feature, onclick runs GetLocation,
 * which may switch Wi-Fi on, then GetUserLocation, which builds a location URL from a fresh cached
 * fix or from the serving GSM cell and restores Wi-Fi before the URL is loaded into the page. The
 * lock demo takes two steps: onclick shows a message dialog, and AlertOkBtnClick reads the message
 * from that same inflated view to start the lock screen.
 */
package com.vallaren.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaren.OneSecure.R;
import com.vallaren.activity.CameraActivity_Antithief;
import com.vallaren.activity.NewCallListActivity;
import com.vallaren.activity.NewConfigActivity;
import com.vallaren.cellmirror.AllConfig;
import com.vallaren.command.GpslocationListener;
import com.vallaren.command.NetworklocationListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

/**
 * The Class NewAntiThiefActivity.
 */
@SuppressWarnings("deprecation")
public class NewAntiThiefActivity extends Activity {

	/** The str_ location. */
	String str_Location = "";

	/** The tv. */
	TextView tv;
	
	/** The factory. */
	LayoutInflater factory;
	
	/** The text entry view. */
	View textEntryView;
	
	/** The alert. */
	Dialog alert;
	
	/** The extras. */
	Bundle extras;

	/** The Str_ feature name. */
	String Str_FeatureName;

	/** The intent. */
	Intent intent;
	
	/** The Gsm_cell location. */
	GsmCellLocation Gsm_cellLocation;
	
	/** The telemanager. */
	TelephonyManager telemanager;
	
	/** The lm. */
	LocationManager lm;
	
	/** The GPS location listener. */
	LocationListener gpsLocationListener;
	
	/** The network location listener. */
	LocationListener networkLocationListener;
	
	/** The media player. */
	private MediaPlayer mMediaPlayer;

	/** The context. */
	Context context = null;
	int current = 0;
	
	/** The dbl_latitude. */
	double dbl_latitude = 0.0;
	
	/** The dbl_longtitude. */
	double dbl_longtitude = 0.0;
	/**
	 * Set by each GetUserLocation call. While false, that call skips the cached GPS and network
	 * fixes.
	 */
	boolean bl_internetconnected = true;
	/**
	 * Set by GetLocation only when it had to switch Wi-Fi on itself. GetUserLocation then switches
	 * Wi-Fi back off and clears the flag, so Wi-Fi the user enabled is left alone.
	 */
	boolean bl_wifi_enabled_by_app = false;
	/**
	 * When true and gps is among the allowed providers, GetUserLocation sends a broadcast to the
	 * system settings widget provider.
	 */
	boolean bl_Gps_enabled_by_app = false;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_antithieflock);
		str_language = Locale.getDefault().getLanguage();
		Button btn_try = (Button) findViewById(R.id.allow);
		Button btn_deny = (Button) findViewById(R.id.deny);

		tv = (TextView) findViewById(R.id.txtviewheader);
		webView = (WebView) findViewById(R.id.webView1);
		
		webView.setWebViewClient(new WebViewClient());
		
		// The second client replaces the first. Its only change is to cancel any page load that
		// hits an SSL certificate error instead of proceeding.
		webView.setWebViewClient(new WebViewClient(){
		    @Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        handler.cancel();
		    }
		});
		
		webView.getSettings().setJavaScriptEnabled(true);

		// The launching intent must carry extras with a Feature string.
		Str_FeatureName = getIntent().getExtras().getString("Feature");
        
        // The comparison ignores case, so the home screen's "Lock" and "Track" match here. A value
        // that matches no branch keeps the default header and both buttons, and loads no page.
        if (Str_FeatureName.equalsIgnoreCase("lock")) {
            tv.setText(R.string.lockheader);
            
            btn_try.setText(getString(R.string.seedemo));
            webView.loadUrl("file:///android_asset/Lock.html");
  
        } else if (Str_FeatureName.equalsIgnoreCase("siren")) {
            tv.setText(R.string.sirenheader);
            
            btn_try.setText(getString(R.string.seedemo));
            webView.loadUrl("file:///android_asset/Siren.html");
         
        } else if (Str_FeatureName.equalsIgnoreCase("track")) {
            tv.setText(R.string.locateheader);
  
            btn_try.setVisibility(View.GONE);
            btn_try.setText(getString(R.string.seedemo));
            webView.loadUrl("file:///android_asset/Track.html");
   
        } else if (Str_FeatureName.equalsIgnoreCase("calllog")) {
            tv.setText(R.string.calllogheader);
          
            btn_try.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/CallLog.html");
     
        } else if (Str_FeatureName.equalsIgnoreCase("callback")) {
            tv.setText(R.string.callbackheader);

            btn_try.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/CallBack.html");
           
        } else if (Str_FeatureName.equalsIgnoreCase("capture")) {
            tv.setText(R.string.captureheader);

            btn_try.setText(getString(R.string.seedemo));
            webView.loadUrl("file:///android_asset/Capture.html");
      
        } else if (Str_FeatureName.equalsIgnoreCase("sim")) {
            tv.setText(R.string.simchangeheader);

            btn_try.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/SimChange.html");
        
        } else if (Str_FeatureName.equalsIgnoreCase("wipe")) {
            tv.setText(R.string.wipeheader);
  
            btn_try.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/Wipe.html");
    
        } else if (Str_FeatureName.equalsIgnoreCase("other")) {
            // The other feature keeps the layout's default header text.
            btn_try.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/Other.html");
   
        } else if (Str_FeatureName.equalsIgnoreCase("calllist")) {
            tv.setText(R.string.calllistheader);

            // Call list is the one feature that hides the deny button and keeps the try button,
            // relabelled to start the list.
            btn_deny.setVisibility(View.GONE);
            btn_try.setText(getString(R.string.listitnow));
            webView.loadUrl("file:///android_asset/CallList.html");
        
        } else if (Str_FeatureName.equalsIgnoreCase("appprotect")) {
            tv.setText(R.string.protectheader);
    
            btn_try.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/ProtectAppLaunch.html");
         
        } else if (Str_FeatureName.equalsIgnoreCase("hideapp")) {
            tv.setText(R.string.hideunhideheader);
          
            btn_try.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/HideUnhide.html");
        
        }
        
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		telemanager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cellLocation = telemanager.getCellLocation();
		// getCellLocation can return null or a non-GSM location, for example on CDMA networks;
		// either case is stored as null.
		Gsm_cellLocation = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;

		gpsLocationListener = new GpslocationListener();
		// Both providers are asked for updates every 60000 ms (one minute) with no minimum
		// distance. GetUserLocation later reads the static locationtaken fields of these listener
		// classes, not these instances.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0.0f, gpsLocationListener);

		networkLocationListener = new NetworklocationListener();
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0.0f, networkLocationListener);

	}

	@Override
	protected void onDestroy() {
		// Removing both listeners stops location updates once the screen closes, pairing with the
		// two requests in onCreate.
		lm.removeUpdates(gpsLocationListener);
		lm.removeUpdates(networkLocationListener);
		super.onDestroy();
	}

	String str_language;
	private WebView webView;

	/**
	 * On click.
	 * 
	 * @param v
	 *            the v
	 */
	public void onclick(View v) {
		// This lock check is a separate if, so control also enters the else-if chain below, where
		// no branch matches lock.
		if (Str_FeatureName.equalsIgnoreCase("lock")) {
			factory = LayoutInflater.from(this);
			// The inflated view is kept in textEntryView because AlertOkBtnClick later reads the
			// typed message from it.
			textEntryView = factory.inflate(R.layout.new_antithief_lock_alert_dialog, null);
			alert = new Dialog(this, R.style.ThemeDialogCustom);

			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alert.setContentView(textEntryView);
			alert.show();
		}
		if (Str_FeatureName.equalsIgnoreCase("siren")) {
			Intent sirenIntent = new Intent(NewAntiThiefActivity.this, NewTryAntiThiefSirenActivity.class);
		
			startActivity(sirenIntent);
		} else if (Str_FeatureName.equalsIgnoreCase("track")) {
			try {
				// Blocks the UI thread for 200 ms before the cached fixes are read.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			GetLocation();
			// Both lookups return the "" literal when they find nothing, so this reference
			// comparison is enough to skip loading an empty URL.
			if (str_Location != "") {
				webView.loadUrl(str_Location);
			}

			// Reveals the layout's back control for the track demo once a location attempt has
			// been made.
			LinearLayout img_back_totrackseedemo = (LinearLayout) findViewById(R.id.img_back_totrackseedemo);
			img_back_totrackseedemo.setVisibility(View.VISIBLE);
		} else if (Str_FeatureName.equalsIgnoreCase("calllog") || Str_FeatureName.equalsIgnoreCase("callback")) {
			// No demo action for these features
		} else if (Str_FeatureName.equalsIgnoreCase("capture")) {
			// The capture demo opens the rear camera (isFrontCamera false) and finishes this
			// screen, so going back from the camera does not return here.
			final Intent cameraIntent = new Intent(NewAntiThiefActivity.this, CameraActivity_Antithief.class);
			cameraIntent.putExtra("isFrontCamera", false);
			cameraIntent.putExtra("menutype", "antitheifchild");
			startActivity(cameraIntent);
			finish();
		}

		else if (Str_FeatureName.equalsIgnoreCase("sim") || Str_FeatureName.equalsIgnoreCase("wipe") || Str_FeatureName.equalsIgnoreCase("other")) {
			// No demo action for these features
		} else if (Str_FeatureName.equalsIgnoreCase("calllist")) {

			Intent intent = new Intent(this, NewCallListActivity.class);
			intent.putExtra("menutype", "calllist");
			startActivity(intent);
		} else if (Str_FeatureName.equalsIgnoreCase("hideapp")) {
			HideApp();
		}
	}

	/**
	 * Siren.
	 */
	private void siren() {
		// Plays the bundled siren once on the alarm stream after raising alarm volume to its
		// maximum. Any failure in setup or playback is only logged.
		if (!mMediaPlayer.isPlaying()) {
			try {
				Uri sirenUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.sirene1);
				mMediaPlayer.setDataSource(this, sirenUri);
				
				// Set audio Volume to Max
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_ALLOW_RINGER_MODES);
				
				// Prepare to play!
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(false);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Onclickfront.
	 * 
	 * @param v
	 *            the v
	 */
	public void onclickfront(View v)
	{
		// Unlike the rear-camera path in onclick, this passes no menutype extra and starts the
		// camera in a new task.
		final Intent cameraIntent = new Intent(NewAntiThiefActivity.this, CameraActivity_Antithief.class);
		cameraIntent.putExtra("isFrontCamera", true);
		cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(cameraIntent);
		finish();
	}

	/**
	 * Read text from resource.
	 * 
	 * @param resourceID
	 *            the resource id
	 * @return the string
	 */
	private String readTextFromResource(int resourceID) {
		// Copies the raw resource one byte at a time into memory and decodes it with the platform
		// default charset. An IOException ends the copy, and whatever was read so far is returned.
		InputStream raw = getResources().openRawResource(resourceID);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		int i;
		try {
			i = raw.read();
			while (i != -1) {
				stream.write(i);
				i = raw.read();
			}
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream.toString();
	}

	/**
	 * On click config.
	 * 
	 * @param v
	 *            the v
	 */
	public void onClickconfig(View v)
	{
		Intent intent = new Intent(this, NewConfigActivity.class);
		startActivity(intent);
	}

	/**
	 * On clicksetting.
	 * 
	 * @param v
	 *            the v
	 */
	public void onClicksetting(View v)
	{
		Intent intent = new Intent(this, NewConfigActivity.class);
		// The "setting" menutype extra is the only difference from onClickconfig.
		intent.putExtra("menutype", "setting");
		startActivity(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The superclass is notified only when a result intent came back.
		if (intent != null)
			super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		// Request code 20 with RESULT_OK locks the screen at once through the device policy
		// manager, then calls onResume directly.
		case 20:
			if (resultCode == RESULT_OK) {
				DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				mDPM.lockNow();
				onResume();
			}
			break;
		}
	}

	/**
	 * Gets the location.
	 */
	private void GetLocation() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Mobile data is not connected --> make sure wifi is on
		if (mobile.getState() != NetworkInfo.State.CONNECTED) {
		    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		    if (wifiManager.isWifiEnabled() == false) {
		        // Wifi is off --> enable it
		        wifiManager.setWifiEnabled(true);
		        bl_wifi_enabled_by_app = true; 
		    }
		}
		
		// setWifiEnabled returns before Wi-Fi connects, so GetUserLocation may still see no Wi-Fi
		// connection on this call.
		GetUserLocation();
       
	}


	/**
	 * Gets the location from cell tower.
	 * 
	 * @return the location URL, or an empty string
	 */
	private String sendTowerLocation() {
		// This local shadows the field of the same name; the caller assigns the field from this
		// return value.
		String str_Location = "";
		try {
			telemanager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// The cast throws on a non-GSM cell location. The catch below turns that, and any
			// other failure, into an empty result.
			Gsm_cellLocation = (GsmCellLocation) telemanager.getCellLocation();

			if (Gsm_cellLocation != null) {
				// The network operator string is split after its first three digits into country
				// and network codes, e.g. "310260" gives ccode=310 and ncode=260. A string shorter
				// than three characters throws and yields "".
				String str_CountryCode = String.valueOf(telemanager.getNetworkOperator()).substring(0, 3);
				String str_NetWorkCode = String.valueOf(telemanager.getNetworkOperator()).substring(3, String.valueOf(telemanager.getNetworkOperator()).length());

				// Example: cid 1234 and lac 56 give
				// Location_Url?cid=1234&lac=56&ccode=310&ncode=260.
				str_Location = AllConfig.Location_Url + "?cid=" + Gsm_cellLocation.getCid() + "&lac=" + Gsm_cellLocation.getLac() + "&ccode=" + str_CountryCode + "&ncode=" + str_NetWorkCode;

			}
		} catch (Exception e) {
		}

		return str_Location;
	}

	/**
	 * Gets the user location.
	 */
	protected void GetUserLocation() {
		// LOCATION_PROVIDERS_ALLOWED is a comma-separated list of enabled providers; it is checked
		// below with contains for network and gps.
		String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		bl_internetconnected = true;

		// With neither mobile nor Wi-Fi connected, or with the network provider disabled, both
		// cached fixes are skipped.
		if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

		} else {
			bl_internetconnected = false;
		}

		if (!provider.contains(LocationManager.NETWORK_PROVIDER)) {
			bl_internetconnected = false;
		}

		Date cDate = new Date();
		long cdate = cDate.getTime();

		if (bl_internetconnected) {
			if (GpslocationListener.locationtaken != null) {

				// A fix counts only if it was taken less than 2*60*1000 = 120000 ms ago: a GPS fix
				// 90 s old is used, one 150 s old is ignored.
				if ((cdate - GpslocationListener.locationtaken.getTime()) < 2 * 60 * 1000) {
					dbl_latitude = GpslocationListener.locationtaken.getLatitude();
					dbl_longtitude = GpslocationListener.locationtaken.getLongitude();
				}
			}
			// GPS is preferred, and the network fix is consulted only while both coordinates are
			// still 0.0. The coordinate fields are not cleared at the start of a call, so values
			// from an earlier call in the same activity count as a fix here.
			if (dbl_latitude == 0.0d && dbl_longtitude == 0.0d) {

				if (NetworklocationListener.locationtaken != null) {
					if ((cdate - NetworklocationListener.locationtaken.getTime()) < 2 * 60 * 1000) {
						dbl_latitude = NetworklocationListener.locationtaken.getLatitude();
						dbl_longtitude = NetworklocationListener.locationtaken.getLongitude();
					}
				}
			}

		}
		// If either coordinate is exactly 0.0, the cell tower is used instead. For example, lat
		// 12.5, long 77.6 gives Location_Url?lat=12.5&long=77.6, while lat 0.0 with any longitude
		// goes to sendTowerLocation.
		if (dbl_latitude != 0.0d && dbl_longtitude != 0.0d) {
			str_Location = AllConfig.Location_Url + "?lat=" + dbl_latitude + "&long=" + dbl_longtitude;
		} else {
			str_Location = sendTowerLocation();
		}
		
		
		// Wi-Fi is switched off only if GetLocation switched it on in this same round.
		if (bl_wifi_enabled_by_app) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				// Wifi is on --> Disable it
				wifiManager.setWifiEnabled(false);
			}
			bl_wifi_enabled_by_app = false;
		}

		if (bl_Gps_enabled_by_app) {
			if (provider.contains("gps")) {
				final Intent poke = new Intent();
				poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
				poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
				poke.setData(Uri.parse("3"));
				sendBroadcast(poke);
			}
		}

	

}
	/**
	 * Asks for confirmation: OK disables this package's MainActivity component and Cancel sets it
	 * enabled again. DONT_KILL_APP keeps the running process alive through either change.
	 */
	protected void HideApp() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				ComponentName componentToDisable = new ComponentName(getPackageName(), getPackageName() + ".MainActivity");

				getPackageManager().setComponentEnabledSetting(componentToDisable, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				ComponentName componentToDisable = new ComponentName(getPackageName(), getPackageName() + ".MainActivity");
				getPackageManager().setComponentEnabledSetting(componentToDisable, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

				dialog.dismiss();
			}
		});
		alertDialog.setTitle(R.string.pref_hide_from_drawer);

		String message = getString(R.string.pref_hide_from_drawer_caution);

		alertDialog.setMessage(message);

		alertDialog.show();

	}

	/**
	 * Invoked from the lock dialog shown by onclick, so textEntryView must already hold that
	 * dialog's view. The typed text, possibly empty, is passed as the lockmsg extra to
	 * NewTryAntiThiefLockActivity.
	 */
	public void AlertOkBtnClick(View view) {
		EditText tv_lock_message = (EditText) textEntryView.findViewById(R.id.et_lockmessage);
		String str_lockmsg = tv_lock_message.getText().toString();
		Intent lockIntent = new Intent(NewAntiThiefActivity.this, NewTryAntiThiefLockActivity.class);

		lockIntent.putExtra("lockmsg", str_lockmsg);

		startActivity(lockIntent);
	}

	/**
	 * Opens the anti-theft menu without finishing, so this screen stays on the back stack.
	 */
	public void Profile(View v) {
		Intent intent = new Intent(this, NewAntiThiefHomeActivity.class);
		intent.putExtra("menutype", "antithief");
		startActivity(intent);
		
	}
	
	/**
	 * Back behaves like Profile: it starts the menu instead of calling super, so this activity is
	 * not finished.
	 */
	@Override
    public void onBackPressed() {
    	Intent intent = new Intent(this, NewAntiThiefHomeActivity.class);
		intent.putExtra("menutype", "antithief");
		startActivity(intent);
	   
    }
	
}
