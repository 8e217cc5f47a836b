/*
 * Robolectric tests of SudokuActivity. setUp builds a fresh database, start() runs the activity
 * through setup and drains the main looper, and each test then clicks a button or menu item. It
 * checks either the intent the activity started or the page loaded into the newest dialog.
 * dialog() and shownPage() always read the latest dialog, so they are only meaningful right after
 * the action that shows it.
 */
package com.onegravity.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.game.PlayTest;
import com.onegravity.sudoku.game.SudokuPlayActivity;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;
import com.soltevik.stats.StatsManager;
import com.soltevik.stats.SudokuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start screen: its buttons, its menu, statistics and the upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	private SudokuDatabase db;

	@Before
	public void setUp() {
		db = new SudokuDatabase();
		// Resets the static database, statistics and settings state before building, so no test
		// sees another's puzzles or settings; the returned folder id is not needed here.
		PlayTest.createDatabase(db);
	}

	private static SudokuActivity start(Intent intent) {
		SudokuActivity activity = Robolectric.buildActivity(SudokuActivity.class, intent).setup().get();
		// Idling runs the work posted during setup, such as a dialog asked for by an intent extra,
		// before the test looks at the screen.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static AlertDialog dialog() {
		// Returns null when no dialog has been shown; a dialog that is not an AlertDialog throws
		// ClassCastException at the cast.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String shownPage() {
		// Works only for a dialog whose layout has R.id.webView, and reports the URL last passed
		// to loadUrl, not HTML loaded as data.
		return shadowOf((WebView) dialog().findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private static void assertStarts(SudokuActivity activity, int buttonId, Class<?> screen) {
		activity.findViewById(buttonId).performClick();
		// getNextStartedActivity removes the intent from the queue, so consecutive calls on one
		// activity each see their own click's intent; a click that starts nothing throws
		// NullPointerException here.
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resumeShowsOnlyForAPlayingPuzzle() {
		// Puzzle 1 is named as the last one played, but it has not been started yet, so resume
		// stays hidden on the first start.
		SettingsStore.putLong(AppSetting.LAST_PLAYED_SUDOKU, 1, true);
		assertEquals(View.INVISIBLE, start(null).findViewById(R.id.startscreen_resume).getVisibility());

		SudokuGame game = db.getPuzzle(1);
		game.start();
		// Only after the started game is written back does a newly started activity find puzzle 1
		// in the playing state and show resume.
		db.updatePuzzle(game);
		SudokuActivity activity = start(null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startscreen_resume).getVisibility());
		assertStarts(activity, R.id.startscreen_resume, SudokuPlayActivity.class);
	}

	@Test
	public void buttonsAndMenuItemsOpenTheirScreensAndDialogs() {
		SudokuActivity activity = start(null);
		assertStarts(activity, R.id.startscreen_play, SudokuManageActivity.class);
		assertStarts(activity, R.id.startscreen_setting, SudokuSettingsActivity.class);
		activity.findViewById(R.id.startscreen_help).performClick();
		assertTrue(shownPage().endsWith("help_main.html"));

		shadowOf(activity).clickMenuItem(R.id.menu_item_release_notes);
		assertTrue(shownPage().endsWith("release_notes_free.html"));
		shadowOf(activity).clickMenuItem(R.id.menu_item_about);
		assertTrue(((TextView) dialog().findViewById(R.id.about_version)).getText().toString().contains(VersionInfo.getAppVersion()));

		// billing answered "supported" and nothing is bought: the upgrade item shows the full offer
		RoboMenu menu = new RoboMenu(activity);
		// clickMenuItem does not report visibility, so the menu is built and prepared by hand on a
		// RoboMenu to read the upgrade item's state.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_item_upgrade).isVisible());
		shadowOf(activity).clickMenuItem(R.id.menu_item_upgrade);
		assertTrue(shownPage().endsWith("adtext_sudoku10k_gold.html"));
	}

	@Test
	public void statisticsShowRecordedGamesAndResetThem() {
		SudokuGame game = db.getPuzzle(1);
		// Puzzle 1 is replaced by a solved copy with 65000 ms of play time, keeping its type,
		// difficulty and grid, so the statistics have one finished game to list.
		db.updatePuzzle(new SudokuGame.Builder().setId(1).setState(SudokuGame.GameState.SOLVED).setType(game.getType())
				.setDifficulty(game.getDifficulty()).setTimePlayed(65000).setGrid(game.getGrid()).build());
		SudokuActivity activity = start(null);
		shadowOf(activity).clickMenuItem(R.id.menu_item_statistics);
		AlertDialog statistics = dialog();
		WebView view = (WebView) statistics.findViewById(R.id.webView);
		// The row exists only if puzzle 1 of the built database is a normal, easy puzzle, because
		// its own type and difficulty were copied above.
		String row = GameType.NORMAL.getLabel() + " - " + Difficulty.EASY.getLabel();
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains(row));

		// The neutral button asks for confirmation first; only the positive button of that second
		// dialog resets the statistics, and the same WebView is then reloaded without the row.
		statistics.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(shadowOf(view).getLastLoadDataWithBaseURL().data.contains(row));
		assertEquals(0, StatsManager.getTotals(db).getCount());
	}

	@Test
	public void upgradeOfferShowsAndAPurchaseRequestEndsUnpaid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SudokuActivity.class)
				.putExtra("SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_GOLD", true);
		SudokuActivity activity = start(intent);
		AlertDialog offer = dialog();
		assertTrue(offer.isShowing());
		assertTrue(shownPage().endsWith("adtext_sudoku10k_gold.html"));

		WebView view = (WebView) offer.findViewById(R.id.webView);
		// Returning true means the WebViewClient handled the purchase: URL itself instead of
		// letting the WebView load it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "purchase:buyAll"));
		ShadowLooper.idleMainLooper();
		assertFalse(offer.isShowing());
		assertFalse(VersionInfo.isPremium() || VersionInfo.hasExtraPuzzles());
		// The unpaid request closes the offer without unlocking anything and without opening
		// another screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
