package com.bravalio.platform.android.forum;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window is not resized for the soft keyboard (adjustResize does nothing), so a web
 * page's input field can sit under it. This keeps the content view's height at the window's
 * visible frame, so the page shrinks above the keyboard and grows back when it closes.
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		// The listener on the view tree holds the instance, so no reference is kept. Call after
		// setContentView, since it takes the content's first child.
		new AndroidBug5497Workaround(activity);
	}

	private final View mChildOfContent;
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// The visible frame's bottom, so a 1920 px screen with an 800 px keyboard open gives 1120.
		int usableHeightNow = r.bottom;
		// Zero and unchanged heights are skipped, since requestLayout causes another global
		// layout.
		if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
			mChildOfContent.getLayoutParams().height = usableHeightNow;
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
