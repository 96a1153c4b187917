/*
 * Gathers shared helpers behind one eagerly created instance: a connectivity check, Base64 PNG
 * encoding and decoding of bitmaps, and JSON get and put wrappers. The JSON wrappers print a
 * JSONException instead of throwing, and the getters return null. getInstance stores the passed
 * Context in a static field, so each call replaces the context seen by later callers. Three
 * Handlers show toasts built from fields that must be set before their messages are handled.
 */
package com.vallaren.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaren.OneSecure.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFunctions {

	/**
	 * Created when the class is initialised, which also constructs the Handlers below. A
	 * no-argument Handler binds to the current thread's Looper, so the class must first be touched
	 * on a thread that has one, such as the main thread.
	 */
	private static CommonFunctions instance = new CommonFunctions();
	static Context context;
	ProfileData PD;
	NetworkInfo mobileInfo;
	NetworkInfo wifiInfo;
	ConnectivityManager connectivityManager;
	boolean connected = false;
	Activity act_availablespace;
	Context ctx_availablespace;
	Dialog instantmessagepopup;

	public static CommonFunctions getInstance(Context ctx) {
		context =ctx;
		return instance;
	}

	/**
	 * Returns true only when an active network exists and is both available and connected. If the
	 * lookup throws, the value left from the previous call is returned, which is false before any
	 * success.
	 */
	public boolean isOnline(Context con) {
		try {
			connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				connected = true;
			} else {
				connected = false;
			}
		} catch (Exception e) {
			System.out
			.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		return connected;
	}
	
	public String BitMapToString(Bitmap bitmap){
	    ByteArrayOutputStream baos=new  ByteArrayOutputStream();
	    // PNG is lossless, so the quality argument of 100 has no effect. The bytes are then Base64
	    // encoded with DEFAULT flags, which insert line breaks.
	    bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
	    byte [] b=baos.toByteArray();
	    String temp=Base64.encodeToString(b, Base64.DEFAULT);
	    return temp;
	}

	public Bitmap StringToBitMap(String encodedString){
		Bitmap bitmap = null;
		try{
			// Returns null when the text is not valid Base64, since that exception is caught, or
			// when the bytes do not decode to an image.
			byte [] encodeByte=Base64.decode(encodedString, Base64.DEFAULT);
			bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		}catch(Exception e){
			e.getMessage();
		}
		return bitmap;
	}

	/*****Put The Values To JSONObject once json object created using CommonFunctions.getInstance(ctx).PutToJson(jsonObject,"Key Name","Value")*****/
	public void PutToJson(JSONObject Json,String strColumnName,Object ObjValue)
	{
		try {
			// A JSONException, for example from a NaN or infinite number, is only printed, and the
			// object is left without that key.
			Json.put(strColumnName,ObjValue );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*****Get The Value From JSonObject Based On Key Name CommonFunctions.getInstance(ctx).GetValueFromJSonObject(jsonobject,"Key Name")****/

	public String GetValueFromJSonObject(JSONObject Json,String strColumnName)
	{
		String strValue = null;
		try {
			// Returns null when the key is missing, after the exception is printed.
			strValue =(Json.getString(strColumnName));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strValue;
	}

	/*****To Get The JsonObject From Json Array  CommonFunctions.getInstance(ctx).GetJsonObject(jsonarrayobject,index)*****/

	public JSONObject GetJsonObject(JSONArray JArray,int in_Index)
	{
		JSONObject JsonObj = null;
		try {
			// Returns null for an out-of-range index or an element that is not an object.
			JsonObj = (JArray.getJSONObject(in_Index));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JsonObj;
	}
	
	/*****To Get The JsonArray Object  From JsonObj  CommonFunctions.getInstance(ctx).GetJsonArray(jsonobject,"name")*****/

	public JSONArray GetJsonArray(JSONObject Json,String strJsonArrayName)
	{
		JSONArray JsonArray = null;
		try {
			// Returns null for a missing name or a value that is not an array.
			JsonArray = (Json.getJSONArray(strJsonArrayName));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JsonArray;
	}
	
	String str_AllotedMemory = "";
	String str_AvailableMemory = "";
	String str_MemoryType = "";
	String str_FTP_Error_code = "";
	TextView tv_alloatedspace, tv_availablespace, tv_buymorespace;
	ProgressBar pb_availablespace;
	Dialog versionmismatchpopup;

	
	/**
	 * Reads ctx_availablespace when a message arrives, so that field must be set before any
	 * message is sent.
	 */
	Handler handlerNoInternet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(ctx_availablespace, ctx_availablespace.getString(R.string.br_no_internet), Toast.LENGTH_SHORT)
			.show();
		}
	};

	Handler handlerAssignMemoryValues = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	Handler handlerFTPNotConnected = new Handler() {
		@Override
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Needs act_availablespace to be set. The toast text is the server error string, then
			// " i", then str_FTP_Error_code; for example, code "530" ends the text with " i530".
			Toast.makeText(act_availablespace.getBaseContext(),act_availablespace.getString(R.string.server_error_response)+" i"+str_FTP_Error_code,   Toast.LENGTH_LONG).show();
		}
	};
}
