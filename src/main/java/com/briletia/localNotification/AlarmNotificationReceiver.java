/*
 * Receives the broadcast that LocalNotificationActivity schedules and posts a notification built
 * from its "title", "notes" and "Reward" extras. Tapping the notification opens Testing, which
 * gets the reward and the notification id. The icon resource id and a running id counter come from
 * default shared preferences, which LocalNotificationActivity also writes through
 * setIconResourceId and getRewardData.
 */
package com.briletia.localNotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint({ "InlinedApi", "NewApi" })
public class AlarmNotificationReceiver extends BroadcastReceiver {
	
	SharedPreferences shared;
	SharedPreferences.Editor editor;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		showNotification(context, intent);
	}
	
	public void showNotification(Context localContext, Intent intent){

		int icon=0;

		CharSequence text;
		CharSequence contentTitle;

		/* Retrieve the text and title from the intent extras. */
		contentTitle = intent.getStringExtra("title");
		text = intent.getStringExtra("notes");
		CharSequence Reward = intent.getStringExtra("Reward");

		/* Establish the notification manager*/

		NotificationManager mNotificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, so only the newest one stays
		// on screen.
		mNotificationManager.cancelAll();

		/* Retrieve the resource ID of the notification icon. */
		icon = PreferenceManager.getDefaultSharedPreferences(localContext).getInt("resourceId", 0);

		/* Create a notification with the parameters we retrieved. */
		long when = System.currentTimeMillis();
		// icon is 0 when setIconResourceId has never stored a value.
		Notification notification = new Notification(icon, text, when);
		
		
		/* Create the intent to start an activity */
		Intent notificationIntent = new Intent(localContext, Testing.class);
		/* Use and advance the stored counter as a unique notification id */
		
shared = PreferenceManager.getDefaultSharedPreferences(localContext);
editor = shared.edit();
// The counter starts at 1 and each call stores the next value, e.g. the first call uses 1 and
// stores 2; getRewardData resets it to 1. The current id is both the notification id and the
// PendingIntent request code, so each tap intent stays separate and keeps its own extras.
int id = shared.getInt("id", 1);
int newId = id+1;
editor.putInt("id", newId);
editor.commit();
		
		showLog("AlarmNotification Receiver: "+Reward);
		// The id goes in as a String because Testing reads it with getStringExtra and treats a
		// non-null value as a tap from a notification.
		notificationIntent.putExtra("id", String.valueOf(id));
		notificationIntent.putExtra("Reward", Reward);
		showLog("AlarmNotification Receiver 1: "+notificationIntent.getStringExtra("Reward"));
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		PendingIntent pendingIntent = PendingIntent.getActivity(localContext, id, notificationIntent, 0);

		// recoverBuilder turns the notification built above back into a builder so the title, text
		// and tap intent can be added.
		notification = Notification.Builder.recoverBuilder(localContext, notification)
				.setContentTitle(contentTitle).setContentText(text).setContentIntent(pendingIntent).build();
		
		mNotificationManager.notify(id, notification);
	}

	// Empty, so calls in this class log nothing.
	public static void showLog(String s){
	}

}
