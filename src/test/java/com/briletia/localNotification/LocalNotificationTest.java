/*
 * Drives LocalNotificationActivity along the whole path a reward notification takes.
 * SetLocalNotification schedules an RTC alarm whose PendingIntent targets
 * AlarmNotificationReceiver, and firing it posts a notification whose tap intent opens Testing.
 * Testing writes the reward and startedFromNotification to the default SharedPreferences, then
 * relaunches the game class saved by initialize. onStart and getRewardData then read and clear
 * that state. Robolectric's shadows record the alarms and notifications, and the main looper has
 * to be idled before a broadcast reaches the receiver. Static lists and counters are reset before
 * each test because they outlive a test in the same JVM.
 */
package com.briletia.localNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

	private Activity game;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		// Clearing the list and counter makes ids start again from 1 in every test.
		LocalNotificationActivity.NotificationList.clear(); // a new process
		LocalNotificationActivity.notificationCounter = 0;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
		// initialize has to run before scheduling: it saves the game class under "className",
		// which Testing later reads to relaunch the game.
		LocalNotificationActivity.initialize(game, Activity.class.getName());
		// The id is stored under "resourceId" and becomes the icon of the posted notification.
		LocalNotificationActivity.setIconResourceId(android.R.drawable.star_on);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(game);
	}

	/** Fires the alarm as Android would: its broadcast reaches the manifest's receiver. */
	private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// Robolectric delivers the broadcast on the main looper, so it has to be idled before the
		// notification exists. The assert then demands exactly one notification showing.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = notifications.getAllNotifications();
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	private Activity tap(Notification notification) {
		// Builds Testing from the intent the notification would launch, as a user's tap does.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		return Robolectric.buildActivity(Testing.class, tap).setup().get();
	}

	@Test
	public void initializeStoresTheClassAndIcon() {
		assertEquals(Activity.class.getName(), prefs().getString("className", null));
		assertEquals(android.R.drawable.star_on, prefs().getInt("resourceId", 0));
	}

	@Test
	public void setLocalNotificationSchedulesAnRtcAlarmCarryingTheReward() {
		long before = System.currentTimeMillis();
		// 90.9 seconds. The bounds accept a trigger anywhere from the starting second, rounded
		// down, plus 90 000 ms up to now plus 90 000 ms. So the time may be taken in whole seconds
		// and the fraction dropped. For example, a start at 1 234 567 ms allows 1 324 000 ms at
		// the earliest.
		LocalNotificationActivity.SetLocalNotification(90.9f, "Title", "Come back", "daily", "50", "coins");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(alarm.triggerAtTime >= before / 1000 * 1000 + 90_000);
		assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 90_000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmNotificationReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals("Title", intent.getStringExtra("title"));
		assertEquals("Come back", intent.getStringExtra("notes"));
		// The last two arguments swap places: "daily", "50", "coins" becomes "daily|coins|50".
		assertEquals("daily|coins|50", intent.getStringExtra("Reward"));
	}

	@Test
	public void firedAlarmPostsANotificationThatOpensTesting() throws Exception {
		LocalNotificationActivity.SetLocalNotification(60, "Title", "Come back", "daily", "50", "coins");
		Notification notification = fire(alarms.getNextScheduledAlarm());
		assertEquals(android.R.drawable.star_on, notification.icon);
		assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Come back", notification.tickerText.toString());
		// FLAG_AUTO_CANCEL makes Android remove the notification once it is tapped.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Testing.class.getName(), tap.getComponent().getClassName());
		// The first notification after the counter reset gets id 1, passed as text.
		assertEquals("1", tap.getStringExtra("id"));
		assertEquals("daily|coins|50", tap.getStringExtra("Reward"));
	}

	@Test
	public void eachNotificationGetsItsOwnIdAndRequestCodes() throws Exception {
		LocalNotificationActivity.SetLocalNotification(60, "A", "a", "t", "1", "coins");
		LocalNotificationActivity.SetLocalNotification(120, "B", "b", "t", "2", "gems");
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// Android matches PendingIntents by intent and request code while ignoring extras, so
		// equal codes would make both alarms share one PendingIntent.
		assertNotEquals(shadowOf(scheduled.get(0).operation).getRequestCode(),
				shadowOf(scheduled.get(1).operation).getRequestCode());
		Notification first = fire(scheduled.get(0));
		Notification second = fire(scheduled.get(1));
		assertEquals("2", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("id"));
		assertNull(notifications.getNotification(1)); // the receiver keeps only the latest
		// The tap intents need distinct codes too, so each tap keeps its own id and reward extras.
		assertNotEquals(shadowOf(first.contentIntent).getRequestCode(), shadowOf(second.contentIntent).getRequestCode());
	}

	@Test
	public void tappedNotificationStoresTheRewardAndRelaunchesTheGame() throws Exception {
		LocalNotificationActivity.SetLocalNotification(60, "Title", "Come back", "daily", "50", "coins");
		Activity testing = tap(fire(alarms.getNextScheduledAlarm()));
		assertEquals("daily|coins|50", prefs().getString("Reward", null));
		assertTrue(prefs().getBoolean("startedFromNotification", false));
		// Testing relaunches the class name saved by initialize and then finishes itself.
		assertEquals(Activity.class.getName(), shadowOf(testing).getNextStartedActivity().getComponent().getClassName());
		assertTrue(testing.isFinishing());
	}

	@Test
	public void testingWithoutIdOrClassOnlyFinishes() {
		// Opened with no id extra, Testing stores no reward and sets no flag, but it still
		// relaunches the saved class.
		Activity testing = Robolectric.buildActivity(Testing.class).setup().get();
		assertNull(prefs().getString("Reward", null));
		assertFalse(prefs().getBoolean("startedFromNotification", false));
		assertEquals(Activity.class.getName(), shadowOf(testing).getNextStartedActivity().getComponent().getClassName());

		// With no saved class name there is nothing to start, and Testing only finishes.
		prefs().edit().remove("className").commit();
		testing = Robolectric.buildActivity(Testing.class).setup().get();
		assertNull(shadowOf(testing).getNextStartedActivity());
		assertTrue(testing.isFinishing());
	}

	@Test
	public void onStartCancelsNotificationsAndAlarmsAndTellsTheLaunch() throws Exception {
		LocalNotificationActivity.SetLocalNotification(60, "A", "a", "t", "1", "coins");
		// Nothing was tapped yet, so this counts as a normal launch, yet the pending alarm is
		// still cancelled.
		assertFalse(LocalNotificationActivity.onStart());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		LocalNotificationActivity.SetLocalNotification(60, "A", "a", "t", "1", "coins");
		LocalNotificationActivity.SetLocalNotification(120, "B", "b", "t", "2", "gems");
		// Only the first alarm fires and is tapped. onStart then reports the notification launch
		// and clears both the shown notification and the second alarm, which is still pending.
		tap(fire(alarms.getScheduledAlarms().get(0)));
		assertTrue(LocalNotificationActivity.onStart());
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void rewardIsClaimedOnceAndTheCountersReset() throws Exception {
		LocalNotificationActivity.SetLocalNotification(60, "Title", "Come back", "daily", "50", "coins");
		tap(fire(alarms.getNextScheduledAlarm()));
		// The reward can be read once; a second call gets the text "0".
		assertEquals("daily|coins|50", LocalNotificationActivity.getRewardData());
		assertEquals("0", LocalNotificationActivity.getRewardData());
		// Once the reward is claimed, the notification launch is no longer reported.
		assertFalse(LocalNotificationActivity.onStart());
		assertEquals(1, prefs().getInt("id", 0));
	}
}
