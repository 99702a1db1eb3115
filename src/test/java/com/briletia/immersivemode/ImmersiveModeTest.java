/*
 * Checks the system UI flags that ImmersiveMode puts on a Robolectric activity's decor view.
 * Turning immersive mode on sets exactly six flags, and turning it off leaves only the two stable
 * full-screen layout flags. The navigation-bar check reads those flags, and the menu-key check
 * follows ShadowViewConfiguration.
 */
package com.briletia.immersivemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveModeTest {

	/**
	 * The exact set expected after setImmersiveModeOn; assertEquals fails on any extra or missing
	 * bit.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private int flags() {
		return activity.getWindow().getDecorView().getSystemUiVisibility();
	}

	@Test
	public void immersiveModeOnSetsTheStickyFlags() {
		ImmersiveMode.setImmersiveModeOn(activity);
		assertEquals(IMMERSIVE, flags());
	}

	@Test
	public void immersiveModeOffKeepsOnlyTheStableFullscreenLayout() {
		ImmersiveMode.setImmersiveModeOn(activity);
		ImmersiveMode.setImmersiveModeOff(activity);
		// Off clears the hide and sticky bits but keeps LAYOUT_STABLE and LAYOUT_FULLSCREEN.
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, flags());
	}

	@Test
	public void navigationBarIsHiddenExactlyWhileImmersive() {
		assertTrue(ImmersiveMode.isNavigationBarVisible(activity));
		ImmersiveMode.setImmersiveModeOn(activity);
		assertFalse(ImmersiveMode.isNavigationBarVisible(activity));
		// HIDE_NAVIGATION is still set here, yet the bar counts as visible, so the check is not a
		// plain test of that bit: any value other than the immersive set reads as visible.
		activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE);
		assertTrue(ImmersiveMode.isNavigationBarVisible(activity));
		ImmersiveMode.setImmersiveModeOff(activity);
		assertTrue(ImmersiveMode.isNavigationBarVisible(activity));
	}

	@Test
	public void permanentMenuKeyIsTheDevicesAnswer() {
		// Both values are set in turn, so the result has to follow the device setting rather than
		// a fixed answer.
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		assertTrue(ImmersiveMode.hasPermanantMenuKey(activity));
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		assertFalse(ImmersiveMode.hasPermanantMenuKey(activity));
	}
}
