/*
 * Switches an activity's window between sticky immersive full screen and a normal layout, and
 * reports on the navigation bar and menu key. Both setters post their work to the UI thread and do
 * nothing below API 18 (JELLY_BEAN_MR2). isNavigationBarVisible compares against the exact flag
 * set that setImmersiveModeOn applies, so any other combination counts as visible.
 */
package com.briletia.immersivemode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;

@SuppressLint("NewApi")
public class ImmersiveMode {

	@SuppressLint("NewApi")
	public static void setImmersiveModeOn(final Activity activity){
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					// Sticky immersive full screen with hidden navigation and status bars
					int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

					activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
				}
			}
			
		}
);
		
	}

	@SuppressLint("NewApi")
	public static void setImmersiveModeOff(final Activity activity){
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					// Keeps the stable, full-screen layout but drops the hide flags, so the bars
					// come back while the content stays laid out behind them.
					int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

					activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
				}
			}
			
		}
				);
	}

	@SuppressLint("NewApi")
	public static boolean hasPermanantMenuKey(Activity activity){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			return ViewConfiguration.get(activity).hasPermanentMenuKey();
		}
		else {
			// Below API 18 this reports a permanent menu key without asking the device.
			return true;
		}
	}
	

	public static boolean isNavigationBarVisible(Activity activity) {
	    // This is exact equality, not a bit test: one extra or one missing flag makes it return
	    // true.
	    return activity.getWindow().getDecorView().getSystemUiVisibility() !=
	        (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
	        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
	        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
	        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	        | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); 
	}
}
