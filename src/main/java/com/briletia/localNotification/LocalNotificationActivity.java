/*
 * Static entry point for scheduling local notifications; initialize must run first, because every
 * method reads the activity it stores. SetLocalNotification packs the title, the message and a
 * "tag|type|reward" string into a broadcast for AlarmNotificationReceiver, sets a one-shot alarm,
 * and keeps each entry in NotificationList. onStart cancels posted notifications and pending
 * alarms and reports whether the app was opened by tapping one; getRewardData then hands back the
 * stored reward and resets the flags. These classes pass data to each other through default shared
 * preferences.
 */
package com.briletia.localNotification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("InlinedApi")
public class LocalNotificationActivity {

	static Activity activity;
	/**
	 * Request code for each broadcast PendingIntent; it grows with every call so a new alarm does
	 * not replace an earlier one, and onStart does not reset it.
	 */
	static int notificationCounter = 0;
	static Runnable runnable;
	static String Reward;

	/**
	 * The field has the same name as the nested type it holds.
	 */
	public static List <NotificationList> NotificationList = new ArrayList<NotificationList>();

	public static String getRewardData(){

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor edit = pref.edit();
		// Returns "0" when no reward is stored. Reading also resets the reward to "0", clears
		// startedFromNotification and sets the id counter back to 1, so each reward is handed out
		// once.
		String CurrentReward = pref.getString("Reward", "0");
		edit.putString("Reward", "0");
		edit.putBoolean("startedFromNotification", false);
		edit.putInt("id", 1);
		edit.commit();
		return CurrentReward;
	}

	public static void setIconResourceId(int resourceId){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("resourceId", resourceId);
		edit.commit();

	}

	public static void initialize(Activity act, String className){
		activity = act;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor edit = pref.edit();
		// Testing loads this class by name to reopen the app after a notification tap.
		edit.putString("className", className);
		edit.commit();
	}

	public static boolean onStart(){
		NotificationManager mNotificationManager=(NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();

		if(NotificationList!=null){
			for(int i=0; i<NotificationList.size(); i++){
				// Both the PendingIntent and its alarm are cancelled; the list is then cleared so
				// these entries are not cancelled again.
				PendingIntent pi=NotificationList.get(i).mAlarmSender;
				pi.cancel();
				NotificationList.get(i).am.cancel(pi);
			}
		}
		NotificationList.clear();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// Testing sets this to true when opened from a notification, and getRewardData clears it.
		return pref.getBoolean("startedFromNotification", false);
	}

	public static void SetLocalNotification(float timeToRun ,String title, String message, String tag, String Reward, String RewardType){

		showLog("Checking Set Notification: "+tag);
		AlarmManager am=(AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(activity, AlarmNotificationReceiver.class);
		Bundle localBundle = new Bundle();
		localBundle.putString("title", title);
		localBundle.putString("notes", message);
		// E.g. tag "daily", RewardType "coins" and Reward "50" give "daily|coins|50"; the receiver
		// passes this string unchanged to Testing.
		localBundle.putString("Reward", tag+"|"+RewardType+"|"+Reward);
		intent.putExtras(localBundle);

		PendingIntent mAlarmSender=PendingIntent.getBroadcast(activity, notificationCounter++, intent, 0);
		
		NotificationList nl = new NotificationList(title, message, activity, timeToRun, tag, Reward, RewardType, am, mAlarmSender);
		nl.startTimer();
		NotificationList.add(nl);
	}

	/**
	 * Holds one scheduled alarm; onStart uses the AlarmManager and PendingIntent to cancel it, and
	 * startTimer uses timeToRun to set it.
	 */
	public static class NotificationList{

		float timeToRun;
		String title;
		String message;
		Activity activity;
		String reward;
		String rewardType;
		PendingIntent mAlarmSender;
		AlarmManager am;
		String tag;

		public NotificationList(String Title, String msg, Activity act, float Time, String Tag, String Reward, String RewardType, AlarmManager alarmManager, PendingIntent pendingIntent){
			title = Title;
			message = msg;
			timeToRun = Time;
			activity = act;
			reward = Reward;
			rewardType = RewardType;
			am = alarmManager;
			mAlarmSender = pendingIntent;
			tag = Tag;

		}

		public void startTimer(){

			Calendar calendar = Calendar.getInstance();
			// timeToRun is in seconds and its fraction is dropped, e.g. 90.7 sets the alarm 90
			// seconds from now; RTC uses wall-clock time and does not wake the device.
			calendar.add(Calendar.SECOND, (int)timeToRun);
			am.set(AlarmManager.RTC, calendar.getTimeInMillis(), mAlarmSender);
		}

	}

	public static void showLog(String s){
	}
}
