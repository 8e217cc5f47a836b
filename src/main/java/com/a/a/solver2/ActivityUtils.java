package com.a.a.solver2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.model.Grid;
import com.a.a.model.SudokuGame;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.SudokuApplication;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.soltevik.game.state.ErrorCheckMode;
import com.soltevik.game.state.GameController;
import com.soltevik.stats.StatsManager;
import com.soltevik.stats.SudokuDatabase;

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
		// a settings screen calls this again so a changed orientation is applied at once
		setUpActivity(context);
	}

	/**
	 * Configures an activity (called in onCreate and onResume): installs the crash reporter and
	 * applies the orientation setting. Services under construction pass themselves: nothing to do.
	 */
	public static void setUpActivity(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			CrashReporter reporter = CrashReporter.getInstance(activity);
			if (Thread.getDefaultUncaughtExceptionHandler() != reporter)
				Thread.setDefaultUncaughtExceptionHandler(reporter);

			Enum orientation = SettingsStore.getEnum(AppSetting.ORIENTATION);
			activity.setRequestedOrientation(
					orientation == ScreenOrientation.PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
					orientation == ScreenOrientation.LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Sets the content view. On an OutOfMemoryError the listener (if any) restarts the screen with
	 * outOfMemoryExtra set.
	 * @return true if the content view was set
	 */
	public static boolean trySetContentView(Activity activity, int layoutId, ResultListener listener) {
		try {
			activity.setContentView(layoutId);
			return true;
		}
		catch (OutOfMemoryError e) {
			AppLog.errorWithCause(activity.getClass().getSimpleName(), e.getMessage(), e);
			if (listener != null) listener.onEnabledChanged(true);
			return false;
		}
	}

	/**
	 * Like trySetContentView, but first retries with the fallback layout (the one without background
	 * image).
	 */
	public static boolean trySetContentViewWithFallback(Activity activity, int layoutId, int fallbackLayoutId, ResultListener listener) {
		try {
			activity.setContentView(layoutId);
			return true;
		}
		catch (OutOfMemoryError e) {
			System.gc();
			return trySetContentView(activity, fallbackLayoutId, listener);
		}
	}

	/**
	 * @return the inflated layout or null if memory ran out (the listener is told like in
	 * trySetContentView)
	 */
	public static View inflateLayout(Context context, int layoutId, ResultListener listener) {
		return inflateViewOrRecover(context, layoutId, null, listener);
	}

	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Releases the drawables of the view tree under rootViewId (called in onDestroy), so their
	 * bitmaps can be freed.
	 */
	public static void unbindDrawables2(Activity activity, int rootViewId) {
		View root = activity.findViewById(rootViewId);
		if (root != null) unbindDrawables(root);
	}

	private static void unbindDrawables(View view) {
		Drawable background = view.getBackground();
		if (background != null) background.setCallback(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) unbindDrawables(group.getChildAt(i));
		}
	}

	/** Stands in for the ad service: no ad SDK is part of the app, so no ad is loaded or shown. */
	public static void loadAd(Activity activity) {}

	/** Stands in for the ad service: there is no ad to pause. */
	public static void pauseAd(Activity activity) {}

	public static Dialog createAboutDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(ResourceIds.Layout.about, null);
		((TextView) view.findViewById(ResourceIds.Id.about_version)).setText(
				activity.getString(ResourceIds.Strings.about_version, VersionInfo.getAppVersion()));
		((TextView) view.findViewById(ResourceIds.Id.about_email)).setText(
				activity.getString(ResourceIds.Strings.about_email, activity.getString(ResourceIds.Strings.app_email)));
		((TextView) view.findViewById(ResourceIds.Id.about_website)).setText(
				activity.getString(ResourceIds.Strings.about_website, activity.getString(ResourceIds.Strings.app_website)));
		return new AlertDialog.Builder(activity)
			.setTitle(VersionInfo.getAppName())
			.setView(view)
			.setPositiveButton(ResourceIds.Strings.button_ok, null)
			.create();
	}

	/**
	 * Creates (does not show) a dialog with a WebView (id webView), a Back and an OK button. The
	 * caller loads the page when it prepares the dialog.
	 */
	public static AlertDialog showHtmlDialog(Context context, int titleResId, DialogInterface.OnCancelListener cancelListener,
			DialogInterface.OnDismissListener dismissListener) {
		return createHtmlDialog(context, titleResId, false, null, null, cancelListener, dismissListener);
	}

	/**
	 * Like showHtmlDialog; withReset adds a Reset button that asks first, then resets the statistics
	 * of the database and lets the loader fill the page again.
	 */
	public static AlertDialog createHtmlDialog(final Context context, int titleResId, boolean withReset, final SudokuDatabase database,
			final WebViewSetup loader, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
		View view = LayoutInflater.from(context).inflate(ResourceIds.Layout.html, null);
		final WebView webView = (WebView) view.findViewById(ResourceIds.Id.webView);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(titleResId)
			.setView(view)
			.setOnCancelListener(cancelListener)
			.setOnDismissListener(dismissListener);
		if (withReset) {
			builder.setNeutralButton(ResourceIds.Strings.button_reset, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					new AlertDialog.Builder(context)
						.setTitle(ResourceIds.Strings.dialog_reset_statistics_title)
						.setMessage(ResourceIds.Strings.dialog_reset_statistics_message)
						.setPositiveButton(ResourceIds.Strings.button_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface confirm, int which) {
								StatsManager.reset(database);
								loader.configure(webView);
								((Dialog) dialog).show();
							}
						})
						.setNegativeButton(ResourceIds.Strings.button_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface confirm, int which) {
								((Dialog) dialog).show();
							}
						})
						.show();
				}
			});
		}
		final AlertDialog dialog = builder.create();
		view.findViewById(ResourceIds.Id.buttonHTMLBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) webView.goBack();
			}
		});
		view.findViewById(ResourceIds.Id.buttonHTMLOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** Shows the message; OK closes the screen. */
	public static void showErrorDialog(final Activity activity, String message) {
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(ResourceIds.Strings.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			})
			.show();
	}

	public static void enableIntentRedelivery(IntentService service) {
		service.setIntentRedelivery(true);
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

	// play and edit screens

	/**
	 * Applies the screen mode of the play and edit screens before their content view is set: their own
	 * title bar replaces the window title (except on tablets), and the fullscreen setting of the
	 * current orientation is applied.
	 * @return true on a tablet (large or extra large screen)
	 */
	public static boolean applyScreenMode(Activity activity) {
		int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isTablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		if (!isTablet) activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFullscreen(activity, isTablet);
		return isTablet;
	}

	/**
	 * Fullscreen follows SCREENMODE_PORTRAIT / SCREENMODE_LANDSCAPE; AUTOMATIC means fullscreen on
	 * phones and not on tablets.
	 */
	public static void setFullscreen(Activity activity, boolean isTablet) {
		Enum mode = SettingsStore.getEnum(isPortrait() ? AppSetting.SCREENMODE_PORTRAIT : AppSetting.SCREENMODE_LANDSCAPE);
		boolean fullscreen = mode == FullscreenMode.FULLSCREEN || (mode == FullscreenMode.AUTOMATIC && !isTablet);
		Window window = activity.getWindow();
		if (fullscreen) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	public static boolean isPortrait() {
		return SudokuApplication.getAppContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Tablets have room for an ad beside the keypad; the play screen gives that room to the extended
	 * keypad (the ad itself is a stand-in that shows nothing).
	 */
	public static boolean hasRoomForAd(boolean isTablet) {
		return isTablet;
	}

	/**
	 * Inflates a layout with the layout parameters of root, without attaching it.
	 * @return the view or null if memory ran out (the listener is told like in trySetContentView)
	 */
	public static View inflateViewOrRecover(Context context, int layoutId, ViewGroup root, ResultListener listener) {
		try {
			return LayoutInflater.from(context).inflate(layoutId, root, false);
		}
		catch (OutOfMemoryError e) {
			AppLog.errorWithCause(context.getClass().getSimpleName(), e.getMessage(), e);
			if (listener != null) listener.onEnabledChanged(true);
			return null;
		}
	}

	/**
	 * "Check": tells the player whether the digits entered so far are right and lets the board mark the
	 * wrong ones. The check mode decides: INCORRECT compares with the known solution, ILLOGICAL looks for
	 * conflicting digits. With solverActive (the edit screen) the solver checks the puzzle instead: it has
	 * one, several or no solution.
	 */
	public static void showResult(final Activity activity, SudokuGame game, final GameController controller, boolean solverActive) {
		Grid grid = game.getGrid();
		if (solverActive) {
			SolverTask.start(activity, grid, game.getDifficulty(), false, true, ResourceIds.Strings.toast_sudoku_cant_be_solved_0,
					ResourceIds.Strings.toast_sudoku_cant_be_solved_n, true, new SolverTask.SolverCallback() {
				public void onFinished(Grid solution, int result) {
					if (result == 1) {
						showResultToast(activity, activity.getString(ResourceIds.Strings.toast_sudoku_correct), true);
					}
					else {
						controller.notifyShowWrongDigits(ErrorCheckMode.ILLOGICAL);
					}
				}

				public void onCancelled() {}
			});
			return;
		}
		ErrorCheckMode mode = controller.getState().getCheckFunctionMode();
		int wrongDigits = 0;
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				com.a.a.model.Cell cell = grid.getCell(col, row);
				if (!cell.isEmpty() && !grid.checkCell(cell, mode)) wrongDigits++;
			}
		}
		String text;
		if (mode == ErrorCheckMode.INCORRECT && grid.hasSolution()) {
			text = wrongDigits == 0 ? activity.getString(ResourceIds.Strings.toast_sudoku_incorrect_0)
					: activity.getString(ResourceIds.Strings.toast_sudoku_incorrect_n, wrongDigits);
		}
		else {
			text = activity.getString(wrongDigits == 0 ? ResourceIds.Strings.toast_sudoku_logical : ResourceIds.Strings.toast_sudoku_illogical);
		}
		showResultToast(activity, text, wrongDigits == 0);
		if (wrongDigits > 0) controller.notifyShowWrongDigits(mode);
	}

	private static void showResultToast(Activity activity, String text, boolean happy) {
		View view = LayoutInflater.from(activity).inflate(ResourceIds.Layout.toast, null);
		((ImageView) view.findViewById(ResourceIds.Id.image)).setImageResource(happy ? ResourceIds.Drawable2.happy_smiley : ResourceIds.Drawable2.sad_smiley);
		((TextView) view.findViewById(ResourceIds.Id.text)).setText(text);
		Toast toast = new Toast(activity);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * Copies the cells of the game grid into the solver grid of the hint search: the values (or, with
	 * useSolution, the known solution), the givens and the pencil marks of the empty cells (a placed
	 * digit has none in the solver grid; the game grid keeps computed marks under it).
	 */
	public static void copyGrid(Grid grid, com.soltevik.app.model.Grid solverGrid, boolean useSolution) {
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				com.a.a.model.Cell cell = grid.getCell(col, row);
				com.soltevik.app.model.Cell solverCell = solverGrid.getCell(col, row);
				solverCell.setValue(useSolution ? grid.solutionValue(col, row) : cell.getValue(), cell.isGiven());
				solverCell.clearCandidates();
				if (!useSolution && cell.isEmpty()) solverCell.getCandidates().or(cell.getCandidates());
			}
		}
	}

	/**
	 * @return an ARGB_8888 bitmap or null if memory ran out
	 */
	public static Bitmap createBitmap(int width, int height) {
		try {
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** haptic feedback of a button or the board */
	public static void vibrate() {
		Vibrator vibrator = (Vibrator) SudokuApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) vibrator.vibrate(30);
	}

	/** acoustic feedback of a button or the board (raw resource click) */
	public static void playClick() {
		MediaPlayer player = MediaPlayer.create(SudokuApplication.getAppContext(), ResourceIds.Sound.click);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	/** tells the home screen widgets (SudokuWidgetProvider) that the last played puzzle changed */
	public static void updateWidget() {
		Context context = SudokuApplication.getAppContext();
		Intent intent = new Intent("com.onegravity.sudoku.APPWIDGET_UPDATE");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
