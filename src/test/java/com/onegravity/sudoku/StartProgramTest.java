package com.onegravity.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.a.a.solver2.CrashReporter;
import com.soltevik.stats.SudokuDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the program as Android does: the Application (made from the manifest), then the manifest's
 * launcher activity, then each activity that one starts, until the start screen shows. It plays the
 * system's part for the services the activities start and bind. A PNG of each screen (and of a dialog
 * over it) goes to target/screens/ (or -Dscreenshot.dir=...).
 * Run: mvn -q test -Dtest=StartProgramTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xxhdpi")
public class StartProgramTest {

	@Test
	public void firstStartBuildsTheDatabaseAndOpensTheStartScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		for (int screen = 1; screen < 10 && !(activity instanceof SudokuActivity); screen++) {
			assertNotNull("no next screen after " + activity, intent);
			activity = run(intent, screen);
			intent = shadowOf(app).getNextStartedActivity();
		}

		assertTrue(activity instanceof SudokuActivity);
		for (int id : new int[] { R.id.startscreen_play, R.id.startscreen_setting, R.id.startscreen_help })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		// nothing played yet: resume keeps its place but is hidden
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.startscreen_resume).getVisibility());
		assertTrue(new SudokuDatabase().queryFolders(null, null, null, false, false).getCount() > 0);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
	}

	/**
	 * Starts the activity, saves its screen and, like the system, creates the services it starts or
	 * binds and hands started intents to them, until the activity starts another one (60 s at most).
	 */
	static Activity run(Intent intent, int screen) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication system = shadowOf(app);
		Map<String, Service> services = new HashMap<String, Service>();
		ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : infos) {
			try {
				Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
				services.put(info.name, service);
				ComponentName name = new ComponentName(app, info.name);
				system.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, service.onBind(null));
			} catch (ClassNotFoundException e) {
				// not part of the build yet
			}
		}

		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		ShadowLooper.idleMainLooper();
		save(activity, screen);
		long end = System.currentTimeMillis() + 60000;
		while (!(activity instanceof SudokuActivity) && system.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Intent started = system.getNextStartedService();
			if (started != null)
				services.get(started.getComponent().getClassName()).onStartCommand(started, 0, 1);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	/** writes the activity's window and the dialog shown over it (if any) as PNG files */
	static void save(Activity activity, int screen) throws Exception {
		String name = screen + "-" + activity.getClass().getSimpleName();
		save(activity.getWindow().getDecorView(), name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity)
			save(dialog.getWindow().getDecorView(), name + "-dialog");
	}

	private static void save(View view, String name) throws Exception {
		if (view.getWidth() == 0 || view.getHeight() == 0) return;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screenshot.dir", "target/screens"));
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
