/*
 * Keeps the application instance in a static field for code without a Context, and initializes
 * settings when the process starts.
 */
package com.onegravity.sudoku;

import android.app.Application;
import android.content.Context;

import com.a.a.solver2.ActivityUtils;

public class SudokuApplication extends Application {

	private static Context appContext;
	 
	@Override
	public void onCreate() { 
		super.onCreate();
		appContext = this;
		
		ActivityUtils.initSettings(this);
	}

	public static Context getAppContext() {
		return SudokuApplication.appContext;
	}

}
