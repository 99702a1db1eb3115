/*
 * Checks, through Robolectric's shadows, how CountryCode reads the phone. It covers whether a SIM
 * counts as available, which country code is reported for each phone type and SIM state, and how
 * the default time zone's offset is formatted. setUp gives every test a GSM phone with telephony,
 * a ready SIM and a French network, and each test changes one of these to reach another branch.
 * The default zone is saved when the test instance is built and restored after each test, so zone
 * changes don't leak into later tests.
 */
package com.briletia.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeTest {

	private Activity activity;
	private ShadowTelephonyManager telephony;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		// The field is static, so without this it would carry over from the previous test in the
		// same JVM.
		CountryCode.pm = null; // a new process
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Without FEATURE_TELEPHONY the SIM counts as unavailable even when its state is READY, as
		// the first test shows.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		telephony.setNetworkCountryIso("fr");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void simIsAvailableOnlyWithTelephonyAndAReadySim() {
		assertTrue(CountryCode.checkIfSimAvailable(activity));
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(CountryCode.checkIfSimAvailable(activity));
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		assertFalse(CountryCode.checkIfSimAvailable(activity));
	}

	@Test
	public void countryCodeComesFromAGsmOrCdmaNetwork() {
		assertEquals("fr", CountryCode.getCountryCodeFromSim(activity));
		telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		telephony.setNetworkCountryIso("us");
		assertEquals("us", CountryCode.getCountryCodeFromSim(activity));
	}

	@Test
	public void countryCodeIsTheStringNullForOtherPhonesOrNoSim() {
		telephony.setPhoneType(TelephonyManager.PHONE_TYPE_SIP);
		// The result is the four-letter string "null", not a null reference, so a caller has to
		// compare text.
		assertEquals("null", CountryCode.getCountryCodeFromSim(activity));
		telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		telephony.setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		// PIN_REQUIRED is not READY, so even a GSM phone gets "null" here.
		assertEquals("null", CountryCode.getCountryCodeFromSim(activity));
	}

	@Test
	public void offsetIsHoursAndMinutesOfTheDefaultZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		// GMT+05:30 has no daylight saving, so the text is fixed: 5 hours, then 30 minutes.
		assertEquals("5:30", CountryCode.offsetHrsMins());
	}

	@Test
	public void offsetCountsDaylightSavingAndSignsBothParts() {
		TimeZone stJohns = TimeZone.getTimeZone("America/St_Johns"); // -3:30, -2:30 in summer
		TimeZone.setDefault(stJohns);
		// Both parts carry the sign, so -3:30 becomes "-3:-30". The expected value is chosen at
		// run time because St. John's keeps summer time.
		assertEquals(stJohns.inDaylightTime(new Date()) ? "-2:-30" : "-3:-30", CountryCode.offsetHrsMins());
	}
}
