/*
 * Tests the import path end to end under Robolectric. A VIEW intent, built from a bundled test
 * file or from inline XML, has to resolve to SudokuInitializeActivity, which forwards to
 * SudokuImportActivity. launch then builds the import service by hand, binds it to that screen and
 * runs its onHandleIntent on a separate thread while the screen resumes, so the two can meet. Each
 * test reads the outcome from the result dialog, the activity started next, and the folders and
 * puzzles in a SudokuDatabase that setUp fills through PlayTest.
 */
package com.onegravity.sudoku.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.R;
import com.onegravity.sudoku.SudokuActivity;
import com.onegravity.sudoku.SudokuInitializeActivity;
import com.onegravity.sudoku.game.PlayTest;
import com.onegravity.sudoku.game.SudokuEditActivity;
import com.onegravity.sudoku.game.SudokuPlayActivity;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.soltevik.stats.PuzzleGroup;
import com.soltevik.stats.SudokuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Imports through a VIEW intent to the launcher, the import screen and its service. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	/**
	 * 81 digits, used as the data attribute of the single puzzle in the inline XML of
	 * modesPlayAndEditOpenTheImportedPuzzle.
	 */
	private static final String PUZZLE = "090030084300000600002100070000040500100007000080500940065000018030700000000005060";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Rebuilt before every test; puzzles() and the assertions read imported folders from it.
	 */
	private SudokuDatabase db;

	@Before
	public void setUp() throws Exception {
		db = new SudokuDatabase();
		PlayTest.createDatabase(db);
		// The database is recorded as initialized at the current flavor code. With these two
		// settings, extraPuzzlesImportOnceWhenOwned expects a main intent to go straight to
		// SudokuActivity.
		SettingsStore.putBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED, true, false);
		SettingsStore.putInt(AppSetting.DB_VERSION, VersionInfo.getFlavorCode(), true);
	}

	private static Intent view(String file, String type) throws Exception {
		// Files live under /import/ on the test classpath. A missing file makes getResource return
		// null, and toURI then throws a NullPointerException.
		File data = new File(ImportTest.class.getResource("/import/" + file).toURI());
		// The type may be null. Then only the file URI is left for the manifest's intent filters
		// to match.
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(data), type);
	}

	/** Android starts the launcher for the intent; it opens the import screen, which starts and binds the service. */
	private SudokuImportActivity launch(Intent intent) throws Exception {
		// Checks that the manifest routes this intent to the launcher, so every case also tests
		// the intent filters.
		assertEquals(SudokuInitializeActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// setup() runs create, start and resume, during which the launcher starts the import
		// screen; the started intent is only recorded.
		Activity launcher = Robolectric.buildActivity(SudokuInitializeActivity.class, intent).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SudokuImportActivity.class.getName(), next.getComponent().getClassName());

		// Robolectric never runs a service on its own. The service is built here, and its binder
		// is registered so the screen's bindService connects to this instance.
		SudokuImportService service = Robolectric.buildService(SudokuImportService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SudokuImportService.class), service.onBind(null));
		// Only create and start: resume is held back until the worker is waiting for the
		// connection.
		ActivityController<SudokuImportActivity> screen = Robolectric.buildActivity(SudokuImportActivity.class, next).create().start();
		// The start intent holds the work that onHandleIntent performs.
		final Intent work = shadowOf(app).getNextStartedService();
		// the screen both starts and binds the service; Robolectric records both as started
		shadowOf(app).clearStartedServices();
		// the service's worker thread waits for the screen to connect
		FutureTask<Void> task = new FutureTask<>(() -> service.onHandleIntent(work), null);
		// A real thread, because onHandleIntent blocks until the screen connects, and the main
		// looper must keep running on the test thread.
		Thread worker = new Thread(task);
		worker.start();
		// Polls every 5 ms until the worker parks in a timed wait, or until it ends early, so the
		// loop cannot spin forever.
		while (worker.isAlive() && worker.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(5);
		}
		// Resuming the screen lets it connect; idling the looper delivers the connection callback
		// to the waiting worker.
		screen.resume().visible();
		ShadowLooper.idleMainLooper();
		// Waits at most 10 s. A failure inside onHandleIntent comes back as an ExecutionException,
		// and a hang as a TimeoutException.
		task.get(10, TimeUnit.SECONDS);
		// A second idle runs what the finished service posted to the main thread, such as the
		// result dialog.
		ShadowLooper.idleMainLooper();
		return screen.get();
	}

	/**
	 * A folder that does not exist makes group null and throws. The caller must close the returned
	 * cursor.
	 */
	private Cursor puzzles(String folder) {
		PuzzleGroup group = db.getFolderByName(folder);
		return db.queryPuzzles(group.getId(), null, null, null);
	}

	@Test
	public void eachFormatImportsIntoItsFoldersAndShowsTheResult() throws Exception {
		// the test's own purchase: the .adk file holds a jigsaw-X puzzle
		SettingsStore.putBoolean(AppSetting.UPGRADED_2_HAVE_EXTRA_PUZZLES, true, false);
		// Marks the extras as already imported, so the folders are expected to hold only the
		// file's puzzles.
		SettingsStore.putBoolean(AppSetting.EXTRA_PUZZLES_IMPORTED, true, true);
		// The title follows the count: title0 for none, title1 for exactly one, titleN for more.
		// For example, two.sdm stores 2 puzzles, giving titleN, while puzzles.1gsudoku stores 3 in
		// two folders. The last row has no folder groups, so the folder loop does not run for it.
		Object[][] cases = {
				// intent, dialog title, then per folder: name, puzzles, type, difficulty
				{ view("puzzles.1gsudoku", "application/x-1gsudoku"), R.string.dialog_import_success_titleN,
						"Fiendish ones", 2, GameType.NORMAL, Difficulty.FIENDISH, "Easy ones", 1, GameType.NORMAL, Difficulty.EASY },
				{ view("old.opensudoku", null), R.string.dialog_import_success_titleN, "Old", 2, GameType.NORMAL, Difficulty.HARD },
				{ view("new.opensudoku", "application/x-opensudoku"), R.string.dialog_import_success_title1, "New", 1, GameType.NORMAL, Difficulty.UNKNOWN },
				{ view("one.sdk", null), R.string.dialog_import_success_title1, "one", 1, GameType.NORMAL, Difficulty.UNKNOWN },
				{ view("Squiggly_X_5.adk", null), R.string.dialog_import_success_title1, "Squiggly_X_5", 1, GameType.JIGSAW_X, Difficulty.HARD },
				{ view("two.sdm", null), R.string.dialog_import_success_titleN, "two", 2, GameType.NORMAL, Difficulty.UNKNOWN },
				{ view("single.sdm", null), R.string.dialog_import_success_title1, "single", 1, GameType.NORMAL, Difficulty.UNKNOWN },
				{ new Intent(Intent.ACTION_VIEW).setType("application/x-1gsudoku").putExtra("import_data", "<onegravitysudoku version=\"1\"/>"),
						R.string.dialog_import_success_title0 } };
		for (Object[] c : cases) {
			// Every case is a fresh launch, and dialogs pile up, so getLatestAlertDialog returns
			// this launch's result.
			SudokuImportActivity screen = launch((Intent) c[0]);
			AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString((Integer) c[1]), shadowOf(result).getTitle());
			// Holds the id of the last puzzle read. In title1 cases that is the single imported
			// puzzle, which OK must open.
			long id = -1;
			// Steps over groups of four starting at index 2. For puzzles.1gsudoku, c.length is 10,
			// so i takes the values 2 and 6.
			for (int i = 2; i < c.length; i += 4) {
				Cursor cursor = puzzles((String) c[i]);
				// Both values are boxed Integers, so equals compares the numbers.
				assertEquals(c[i + 1], cursor.getCount());
				while (cursor.moveToNext()) {
					id = cursor.getLong(cursor.getColumnIndex("_id"));
					SudokuGame game = db.getPuzzle(id);
					assertEquals(c[i + 2], game.getType());
					assertEquals(c[i + 3], game.getDifficulty());
				}
				cursor.close();
			}
			// mode STANDARD: OK plays a single imported puzzle
			result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent play = shadowOf(screen).getNextStartedActivity();
			// Unboxes the title id to compare it with the resource constant.
			if ((Integer) c[1] == R.string.dialog_import_success_title1) {
				assertEquals(SudokuPlayActivity.class.getName(), play.getComponent().getClassName());
				assertEquals(id, play.getLongExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, -2));
			} else {
				// With zero or several puzzles, OK starts no activity.
				assertNull(play);
			}
		}
	}

	@Test
	public void aBrokenFileShowsTheErrorAndImportsNothing() throws Exception {
		launch(view("broken.sdk", null));
		// The dialog message carries the parser's error text.
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.contains("no valid sdk format"));
		// No folder named after the file remains, so a failed parse stores nothing.
		assertNull(db.getFolderByName("broken"));
	}

	@Test
	public void anImportWithNothingToReadLeavesNoProgressShowing() throws Exception {
		// Neither data nor an import_data extra, so the import has nothing to read.
		launch(new Intent(Intent.ACTION_VIEW).setType("application/x-1gsudoku"));
		Dialog progress = ShadowDialog.getLatestDialog();
		// Either no dialog was ever created, or the latest one has been dismissed.
		assertTrue(progress == null || !progress.isShowing());
	}

	@Test
	public void modesPlayAndEditOpenTheImportedPuzzle() throws Exception {
		String xml = "<onegravitysudoku version=\"1\"><folder name=\"Mine\"><sudoku data=\"" + PUZZLE + "\"/></folder></onegravitysudoku>";
		// Each row holds the import_action value, the activity expected next and the extra that
		// carries the puzzle id.
		Object[][] modes = { { "PLAY", SudokuPlayActivity.class, SudokuPlayActivity.EXTRA_SUDOKU_ID },
				{ "EDIT", SudokuEditActivity.class, SudokuEditActivity.sudokuIdExtra } };
		for (Object[] mode : modes) {
			Intent intent = new Intent(Intent.ACTION_VIEW).setType("application/x-1gsudoku").putExtra("import_action", (String) mode[0])
					.putExtra("import_data", xml);
			// In these modes the import opens the puzzle without a click on the result dialog, so
			// the started activity is read straight after launch.
			Intent opened = shadowOf(launch(intent)).getNextStartedActivity();
			assertEquals(((Class<?>) mode[1]).getName(), opened.getComponent().getClassName());
			Cursor cursor = puzzles("Mine");
			// Both rounds import into Mine, so the last row listed is taken as this round's
			// puzzle.
			cursor.moveToLast();
			assertEquals(cursor.getLong(cursor.getColumnIndex("_id")), opened.getLongExtra((String) mode[2], -1));
			cursor.close();
		}
	}

	@Test
	public void extraPuzzlesImportOnceWhenOwned() throws Exception {
		// The manifest's launcher intent, the same one the home screen sends.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = Robolectric.buildActivity(SudokuInitializeActivity.class, main).setup().get();
		// Without the purchase flag, the launcher goes to the start screen and no extras folder
		// exists.
		assertEquals(SudokuActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertNull(db.getFolderByName("X-Sudoku"));

		// the test's own purchase
		SettingsStore.putBoolean(AppSetting.UPGRADED_2_HAVE_EXTRA_PUZZLES, true, true);
		// With the flag set, launch() expects the same main intent to go through the import
		// screen, which finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(launch(main)).getResultCode());
		Cursor cursor = puzzles("X-Sudoku");
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(GameType.NORMAL_X, db.getPuzzle(cursor.getLong(cursor.getColumnIndex("_id"))).getType());
		cursor.close();
		cursor = puzzles("Jigsaw");
		cursor.moveToFirst();
		long last = cursor.getLong(cursor.getColumnIndex("_id"));
		assertEquals(GameType.JIGSAW, db.getPuzzle(last).getType());
		cursor.close();
		assertEquals(last, SettingsStore.getLong(AppSetting.ID_OF_LAST_EXTRA_SUDOKU));
		// The two X-Sudoku puzzles are stored before the Jigsaw row, so three consecutive ids end
		// at last, and the first extra is last − 2.
		assertEquals(last - 2, SettingsStore.getLong(AppSetting.ID_OF_1ST_EXTRA_SUDOKU));

		// A second start goes straight to the start screen again: the extras are imported only
		// once.
		launcher = Robolectric.buildActivity(SudokuInitializeActivity.class, main).setup().get();
		assertEquals(SudokuActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
