/*
 * Runs one game session end to end under Robolectric and prints each result. It covers immersive
 * mode, the phone's country code and time-zone offset, the +1 button, and a local notification
 * from scheduling through the tap to the reward. The calls keep the order the tests rely on.
 * LocalNotificationActivity's initialize and setIconResourceId come before SetLocalNotification,
 * PlusOne's initialize and onCreated come before the button is shown, and the tap comes before
 * onStart and getRewardData. There are no assertions, so the test fails only when a call throws;
 * the printed lines are the output.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.briletia.country.CountryCode;
import com.briletia.immersivemode.ImmersiveMode;
import com.briletia.localNotification.LocalNotificationActivity;
import com.briletia.localNotification.Testing;
import com.brimeria.googleplus.PlusOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The host game's part, under Robolectric: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

	private static void print(String what, Object result) {
		System.out.println(what + ": " + result);
	}

	@Test
	public void game() throws Exception {
		// A plain Activity plays the game, and its class name is what Testing relaunches after the
		// tap.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		LocalNotificationActivity.initialize(game, Activity.class.getName());
		LocalNotificationActivity.setIconResourceId(android.R.drawable.star_on);

		// ImmersiveModeTest expects this to be false.
		ImmersiveMode.setImmersiveModeOn(game);
		print("navigation bar visible in immersive mode", ImmersiveMode.isNavigationBarVisible(game));
		// No menu-key value is set here, so this prints whatever the Robolectric device reports.
		print("permanent menu key", ImmersiveMode.hasPermanantMenuKey(game));

		// The device: a GSM phone with a ready SIM on a French network.
		shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		phone.setNetworkCountryIso("fr");
		// With this setup CountryCodeTest expects "fr" here, and true from the SIM check.
		print("country code", CountryCode.getCountryCodeFromSim(game));
		print("SIM available", CountryCode.checkIfSimAvailable(game));
		// The JVM default zone is not set here, so the printed offset depends on the machine.
		print("time-zone offset", CountryCode.offsetHrsMins());

		PlusOne.initialize(game, "https://example.com/game", true);
		PlusOne.onCreated();
		PlusOne.onStarted();
		PlusOne.onResumed();
		// Margins 10 and 20; annotation code 2 gives the bubble annotation.
		PlusOne.showGooglePlusOneButton(10, 20, 2, 2);
		ViewGroup content = game.findViewById(android.R.id.content);
		// The last child of the content view is taken as the layout PlusOne added, and the button
		// as its first child.
		View button = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		print("+1 button shown", button.getClass().getSimpleName() + " at margins "
				+ ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin + ", "
				+ ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).topMargin);
		// The click sets liked and starts the view intent for the URL for a result.
		button.performClick();
		print("liked after a click", PlusOne.liked(game));
		print("+1 intent started", shadowOf(game).getNextStartedActivityForResult().intent.getDataString());

		long now = System.currentTimeMillis();
		LocalNotificationActivity.SetLocalNotification(60, "Daily bonus", "Your coins are waiting", "daily", "50", "coins");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The millisecond gap is integer-divided. Asked for 60 seconds, the trigger may fall from
		// the current second, rounded down, plus 60 000 ms, so this prints 59 or 60.
		print("alarm set for seconds from now", (alarm.triggerAtTime - now) / 1000);

		// Android's part: the alarm fires, and the player taps the notification.
		alarm.operation.send();
		// Idling delivers the alarm's broadcast, so the receiver has posted the notification
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		print("notification posted", shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
				+ shown.extras.getCharSequence(Notification.EXTRA_TEXT));
		// The tap is replayed by building Testing from the notification's saved content intent.
		Activity testing = Robolectric.buildActivity(Testing.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
		print("tap relaunches", shadowOf(testing).getNextStartedActivity().getComponent().getClassName());

		// The game starts again.
		print("started from a notification", LocalNotificationActivity.onStart());
		print("reward", LocalNotificationActivity.getRewardData());
		// Prints 0, since the reward is handed out only once.
		print("reward claimed again", LocalNotificationActivity.getRewardData());

		ImmersiveMode.setImmersiveModeOff(game);
		// Prints true: only the stable full-screen layout flags remain.
		print("navigation bar visible after immersive mode off", ImmersiveMode.isNavigationBarVisible(game));
		PlusOne.removePlus(game);
		// Prints 0, because removePlus empties the button it showed.
		print("+1 button children after removal", ((ViewGroup) button).getChildCount());
		// Prints the disconnect message that pairs with the earlier onStarted.
		PlusOne.onStopped();
	}
}
