// Stand-in for Google Play services' +1 button, which is not rebuilt: a "+1" label whose click
// hands the listener a view Intent for the URL the button was initialized with.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlusOneButton extends FrameLayout {

	public static final int ANNOTATION_NONE = 0;
	public static final int ANNOTATION_BUBBLE = 1;
	public static final int ANNOTATION_INLINE = 2;
	public static final int SIZE_SMALL = 0;
	public static final int SIZE_MEDIUM = 1;
	public static final int SIZE_TALL = 2;
	public static final int SIZE_STANDARD = 3;

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	private String url;
	private int annotation = ANNOTATION_BUBBLE;
	private int size = SIZE_STANDARD;
	private OnPlusOneClickListener listener;

	public PlusOneButton(Context context) {
		super(context);
		TextView label = new TextView(context);
		label.setText("+1");
		addView(label);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && url != null)
					listener.onPlusOneClick(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	/**
	 * This stub ignores activityRequestCode and does nothing on a click with no listener. The
	 * Google Play services button instead starts the +1 activity itself, using that code.
	 */
	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}

	public void setAnnotation(int annotation) {
		this.annotation = annotation;
	}

	public int getAnnotation() {
		return annotation;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
		this.listener = listener;
	}
}
