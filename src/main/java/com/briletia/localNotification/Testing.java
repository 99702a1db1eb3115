/*
 * Activity opened when a notification is tapped: it stores the tap's reward and a
 * startedFromNotification flag in shared preferences, then starts the activity class saved by
 * LocalNotificationActivity.initialize and finishes itself.
 */
package com.briletia.localNotification;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class Testing extends Activity {

	Intent newIntent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	@Override
	protected void onStart() {
		super.onStart();
		newIntent = getIntent();
		
		String clickId = newIntent.getStringExtra("id");
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		
		showLog("click Id: "+clickId);
		
		// Without an id the activity was opened some other way, and the stored reward is left
		// alone.
		if(clickId != null){
			SharedPreferences.Editor edit = shared.edit();
			
			String Reward = newIntent.getStringExtra("Reward");
			
			edit.putString("Reward", Reward);
			edit.putBoolean("startedFromNotification", true);
			edit.commit();
			showLog("Local Notification Testing 1: "+Reward);
			// The extras are removed so a later onStart on the same intent does not store the
			// reward again.
			getIntent().removeExtra("id");
			getIntent().removeExtra("Reward");
		}
		
		Class<?> className = null;
		try {
			// "asdf" is the fallback when no class name is stored; if the class cannot be loaded,
			// the activity only finishes.
			className = Class.forName(shared.getString("className", "asdf"));
		} catch (ClassNotFoundException e) {
			finish();
			e.printStackTrace();	
		}
		if(className!=null){
			Intent intent = new Intent(Testing.this, className);
			finish();
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps this activity out of the back stack.
		finish();
	}
	public static void showLog(String s){
		Log.e("TAG", "Local notification: "+s);
	}

}
