// Stand-in (stubs/) for the app store's DRM/licence library com.amazon.android.Kiwi: its licence check always refuses.
package com.amazon.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the app store's DRM/licence library (not available outside that store).
 * Its licence check always refuses: onCreate logs the refusal and finishes the activity, after the
 * activity's own onCreate step has run. It shows no dialog and consumes no activity result.
 */
public final class Kiwi {

	private static final String TAG = "Kiwi";

	private Kiwi() {}

	public static void onCreate(Activity activity, boolean checkLicense) {
		Log.w(TAG, "licence check refused for " + activity.getClass().getSimpleName());
		activity.finish();
	}

	/** @return false: the result is never consumed here */
	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** @return null: no dialog of its own */
	public static Dialog onCreateDialog(Activity activity, int id) {
		return null;
	}

	public static void onDestroy(Activity activity) {}

	public static void onPause(Activity activity) {}

	public static void onResume(Activity activity) {}

	public static void onStart(Activity activity) {}

	public static void onStop(Activity activity) {}

}
