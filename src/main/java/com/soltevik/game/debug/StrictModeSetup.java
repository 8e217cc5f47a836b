package com.soltevik.game.debug;

import android.os.StrictMode;

import com.a.a.solver2.AppConfig;

/**
 * Debug helper: in debug builds, StrictMode logs disk and network access on the UI thread and leaked
 * resources.
 */
public final class StrictModeSetup {

	private StrictModeSetup() {}

	public static void enable() {
		if (AppConfig.debug) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		}
	}
}
