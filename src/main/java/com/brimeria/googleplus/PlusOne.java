/*
 * Manages one Google +1 button placed over a host activity, plus a stored "Liked" flag. initialize
 * saves the activity, the URL and the logging switch; onCreated builds the PlusClient and the
 * button; onStarted connects and attaches the click listener; onResumed initializes the button
 * again; onStopped disconnects. These calls follow the activity lifecycle and all use the static
 * activity, so initialize must come first. Most Play services calls catch both Exception and Error
 * and print them instead of passing them on.
 */
package com.brimeria.googleplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

@SuppressLint("InlinedApi")
public class PlusOne {
	
	/**
	 * The one shared button; it is null before it is created and after removePlus.
	 */
	static PlusOneButton mPlusOneSmallButton;
	/**
	 * Controls only the messages from the connection callbacks.
	 */
	static boolean showLog = false;
	
	static PlusClient mPlusClient;
	static String URL = "";
	static GooglePlayServicesClient.ConnectionCallbacks callbacks;
	static GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;
	static Activity activity = null;
	
	public static void generatingPlusOneButton(String url){
		try{
			// Each call makes a new button and drops the reference to any earlier one.
			mPlusOneSmallButton = new PlusOneButton(activity);
		}catch (Exception ex) {
			ex.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		
		try {
			// The button gets its URL only once a PlusClient exists, so a call made before
			// onCreated leaves it without one.
			if(mPlusClient != null && mPlusOneSmallButton != null){
				mPlusOneSmallButton.initialize(url, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
	}
	
	public static void initialize(Activity act, String url, boolean log){
		activity = act;
		URL = url;
		showLog = log;
	}
	
	/**
	 * Reads the flag that the click listener from onStarted toggles; false until the first click.
	 */
	public static boolean liked(Activity activity){
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		
		return shared.getBoolean("Liked", false);
	}
	
	/**
	 * Codes 1 to 3 map to inline, bubble and none; any other value leaves the annotation as it is.
	 */
	private static void setAnnotation(int type){
		switch (type) {
		case 1:
			mPlusOneSmallButton.setAnnotation(PlusOneButton.ANNOTATION_INLINE);
			break;
		case 2:
			mPlusOneSmallButton.setAnnotation(PlusOneButton.ANNOTATION_BUBBLE);
			break;
		case 3:
			mPlusOneSmallButton.setAnnotation(PlusOneButton.ANNOTATION_NONE);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Codes 1 to 4 map to small, standard, medium and tall; any other value leaves the size as it
	 * is.
	 */
	private static void setSize(int size){
		switch (size) {
		case 1:
			mPlusOneSmallButton.setSize(PlusOneButton.SIZE_SMALL);
			break;
		case 2:
			mPlusOneSmallButton.setSize(PlusOneButton.SIZE_STANDARD);
			break;
		case 3:
			mPlusOneSmallButton.setSize(PlusOneButton.SIZE_MEDIUM);
			break;
		case 4:
			mPlusOneSmallButton.setSize(PlusOneButton.SIZE_TALL);
			break;
		default:
			break;
		}
		
	}
	
	public static void onCreated(){
		
		callbacks = new GooglePlayServicesClient.ConnectionCallbacks() {
			
			@Override
			public void onDisconnected() {
				if(showLog)
					showLog("Google Plus One Disconnected");
			}
			
			@Override
			public void onConnected(Bundle connectionHint) {
				if(showLog)
					showLog("Google Plus One Connected");
				
				
			}
		};
		
		connectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				if(showLog)
					showLog("Google Plus One Connection Failed: Error Code:  "+result.getErrorCode() + " Error : " + result.toString());
				
			}
		};
		
		try {
			if(mPlusClient != null){
				mPlusClient = null;
			}
			// The client is built with its scopes cleared, and then a button is made for the
			// stored URL.
			mPlusClient = new PlusClient.Builder(activity, callbacks, connectionFailedListener).clearScopes().build();
			
			generatingPlusOneButton(URL);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
	}
	
	public static void onResumed(){
		// The button is initialized again on the UI thread with the current URL.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try {
					if(mPlusClient != null && mPlusOneSmallButton != null)
						mPlusOneSmallButton.initialize(URL, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	public static void onStarted(){
		try {
			if(mPlusClient != null)
				mPlusClient.connect();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
		final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		final SharedPreferences.Editor editor = shared.edit();
		
		
		// The listener goes on the current button; after removePlus there is none to set.
		if(mPlusOneSmallButton == null)
			return;
		// The listener goes on the button that exists now; a button made later by
		// showGooglePlusOneButton has none until onStarted runs again.
		mPlusOneSmallButton.setOnPlusOneClickListener(new PlusOneButton.OnPlusOneClickListener(){
				
				@Override
				public void onPlusOneClick(Intent intent) {
					// Toggle the stored like state on every click
					if(!shared.getBoolean("Liked", false)){
						editor.putBoolean("Liked", true);
					}
					else{
						editor.putBoolean("Liked", false);
					}
					editor.commit();
					// The intent supplied by the button is started for a result, with request code
					// 0.
					activity.startActivityForResult(intent, 0);
				}
				
			});
	}
	
	public static void onStopped(){
		try {
			if(mPlusClient != null)
				mPlusClient.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
	}
	
	public static void removePlus(final Activity activity){
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(mPlusOneSmallButton != null)
					mPlusOneSmallButton.removeAllViews();
			
				// Clearing the reference makes the next showGooglePlusOneButton build a new
				// button.
				mPlusOneSmallButton = null;
			}
			
		});
	}
	
	public static void showGooglePlusOneButton(final float x, final float y, final int Annotation, final int Size){
		// A button removed by removePlus is rebuilt here, and its annotation and size are set on
		// the caller's thread before it is laid out on the UI thread.
		if(mPlusOneSmallButton == null){
			generatingPlusOneButton(URL);
		}
		setAnnotation(Annotation);
		setSize(Size);
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				
				LinearLayout linear = new LinearLayout(activity);
			
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				
				linear.setLayoutParams(linearParams);
				// A button shown before is taken out of its earlier layout first.
				if(mPlusOneSmallButton.getParent() != null)
					((ViewGroup) mPlusOneSmallButton.getParent()).removeView(mPlusOneSmallButton);
				linear.addView(mPlusOneSmallButton);

				activity.addContentView(linear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				
				// These are LinearLayout params because addView gave the button the wrapper's
				// default params; x and y are cut to whole pixels, e.g. 120.8 becomes a 120
				// margin.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlusOneSmallButton.getLayoutParams();
				params.setMargins((int)x, (int)y, 0, 0);
				mPlusOneSmallButton.setLayoutParams(params);
			
			}
			
		});
	}

	public static void showLog(String s){
		// Prints whatever the showLog flag says; the callers check the flag themselves.
		System.out.println("Google Plus One Button: " + s);
	}
	

}
