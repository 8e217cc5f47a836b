package com.a.a.solver2;

import android.content.Context;
import android.util.DisplayMetrics;

import com.onegravity.sudoku.SudokuApplication;
import com.onegravity.sudoku.setting.SettingsStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Helpers shared by the activities, services and views of the app.
 */
public final class ActivityUtils {

	public enum ScreenOrientation { SENSOR, PORTRAIT, LANDSCAPE }

	public enum FullscreenMode { AUTOMATIC, FULLSCREEN, NO_FULLSCREEN }

	/** boolean intent extra: memory is low, use the layouts without background image */
	public static final String outOfMemoryExtra = "com.onegravity.sudoku.outOfMemory";

	private ActivityUtils() {}

	/**
	 * Initializes the settings (called from the Application and from each settings screen).
	 */
	public static void initSettings(Context context) {
		SettingsStore.initialize(context);
		SettingsStore.migrateSettings();
	}

	public static DisplayMetrics getDisplayMetrics() {
		return SudokuApplication.getAppContext().getResources().getDisplayMetrics();
	}

	/**
	 * @return the serialized object or null if it can't be serialized
	 */
	public static byte[] serializeObject(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		}
		catch (Exception e) {
			return null;
		}
	}

	public static Object deserializeObject(byte[] data) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		}
		finally {
			in.close();
		}
	}

}
