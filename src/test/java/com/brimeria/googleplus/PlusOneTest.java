/*
 * Checks how PlusOne handles its +1 button. Lifecycle calls print connect and disconnect messages.
 * showGooglePlusOneButton places one reused button inside a LinearLayout under the content view,
 * at whole-number margins, and maps annotation and size codes onto the button's constants. Each
 * click flips the liked state and starts the URL intent for a result. removePlus empties the
 * button and drops it. setUp calls initialize and then onCreated, and the tests rely on that order
 * to have a button in mPlusOneSmallButton before any show.
 */
package com.brimeria.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.plus.PlusOneButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class PlusOneTest {

	private static final String URL = "https://example.com/game";
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlusOne.initialize(activity, URL, true);
		PlusOne.onCreated();
	}

	private PlusOneButton show(int annotation, int size) {
		// 12.7 and 30.2 check that fractional positions become margins of 12 and 30, cut down
		// rather than rounded (rounding would give 13 for the first).
		PlusOne.showGooglePlusOneButton(12.7f, 30.2f, annotation, size);
		return PlusOne.mPlusOneSmallButton;
	}

	private void assertShown(PlusOneButton button) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The button's parent is a LinearLayout, as the LayoutParams cast below requires, and that
		// layout is a direct child of the content view.
		assertSame(content, button.getParent().getParent());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		assertEquals(12, params.leftMargin);
		assertEquals(30, params.topMargin);
	}

	@Test
	public void lifecycleConnectsOnStartAndDisconnectsOnStop() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The messages go to System.out, so it is captured here and restored in finally even if a
		// call throws.
		System.setOut(new PrintStream(log, true));
		try {
			PlusOne.onStarted();
			PlusOne.onResumed();
			PlusOne.onStopped();
		} finally {
			System.setOut(out);
		}
		// Only start and stop print; onResumed adds nothing. Carriage returns are stripped so the
		// comparison also holds with Windows line ends.
		assertEquals("Google Plus One Button: Google Plus One Connected\nGoogle Plus One Button: Google Plus One Disconnected\n",
				log.toString().replace("\r", ""));
	}

	@Test
	public void showAddsTheButtonAtIntegerMarginsWithTheChosenLook() {
		PlusOneButton button = show(2, 3);
		assertShown(button);
		// Code 2 gives ANNOTATION_BUBBLE, which is 1, and code 3 gives SIZE_MEDIUM, also 1, so the
		// codes are translated rather than passed through.
		assertEquals(PlusOneButton.ANNOTATION_BUBBLE, button.getAnnotation());
		assertEquals(PlusOneButton.SIZE_MEDIUM, button.getSize());
		assertSame(button, show(2, 3)); // a second show moves the same button
		assertShown(button);
	}

	@Test
	public void codesOutsideTheRangesLeaveTheLookUnchanged() {
		PlusOneButton button = PlusOne.mPlusOneSmallButton;
		button.setAnnotation(PlusOneButton.ANNOTATION_NONE);
		button.setSize(PlusOneButton.SIZE_SMALL);
		// Annotation 4 and size 0 are outside the accepted codes, so the values set just before
		// survive.
		show(4, 0);
		assertEquals(PlusOneButton.ANNOTATION_NONE, button.getAnnotation());
		assertEquals(PlusOneButton.SIZE_SMALL, button.getSize());
	}

	@Test
	public void eachClickTogglesLikedAndStartsThePlusOneIntent() {
		PlusOneButton button = show(3, 1);
		PlusOne.onStarted();
		assertFalse(PlusOne.liked(activity));
		button.performClick();
		assertTrue(PlusOne.liked(activity));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(URL, started.intent.getDataString());
		// The +1 intent carries the URL given to initialize and is started for a result with
		// request code 0.
		assertEquals(0, started.requestCode);
		button.performClick();
		assertFalse(PlusOne.liked(activity));
	}

	@Test
	public void removePlusEmptiesTheButtonAndTheNextShowBuildsAFreshOne() {
		PlusOneButton old = show(2, 2);
		PlusOne.removePlus(activity);
		// The button is left with no children, and the static field is cleared.
		assertEquals(0, old.getChildCount());
		assertNull(PlusOne.mPlusOneSmallButton);
		// Stopping and starting again with the field null means the next show has to build a new
		// button.
		PlusOne.onStopped();
		PlusOne.onStarted(); // the activity restarts with no button
		PlusOneButton fresh = show(2, 2);
		assertNotSame(old, fresh);
		assertShown(fresh);
	}
}
