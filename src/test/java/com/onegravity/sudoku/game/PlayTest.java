/*
 * Robolectric tests of SudokuPlayActivity opened on an easy puzzle whose solution is stored with
 * it. openPuzzle builds a fresh database, inserts the puzzle and opens the screen, and forget
 * clears the static state after each test. tap() and hold() turn board cells into touch events
 * using the board's private cell bounds. click() and menu() act and then drain the main looper,
 * and await() keeps idling while a background search finishes. cell() and state() read the
 * activity's private game and play state so results can be checked directly. The static helpers
 * createDatabase, forgetDatabaseAndSettings and tap are shared with the other screen tests.
 */
package com.onegravity.sudoku.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.a.a.model.Color2;
import com.a.a.model.Grid;
import com.a.a.model.GridTest;
import com.a.a.model.SudokuGame;
import com.onegravity.sudoku.R;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.soltevik.game.state.GameState;
import com.soltevik.game.state.HighlightMode;
import com.soltevik.res.HintLevel;
import com.soltevik.stats.StatsManager;
import com.soltevik.stats.SudokuDatabase;
import com.soltevik.stats.SudokuDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The play screen as the start screen's resume button opens it: a puzzle of the database, by its id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port-xxhdpi")
public class PlayTest {

	private SudokuDatabase db;
	private ActivityController<SudokuPlayActivity> controller;
	/**
	 * Reassigned whenever the screen is reopened or rebuilt, so helpers always act on the current
	 * activity.
	 */
	private SudokuPlayActivity play;
	private long id;

	@Before
	public void openPuzzle() {
		db = new SudokuDatabase();
		long folder = createDatabase(db);
		SudokuGame game = new SudokuGame.Builder().setDifficulty(SudokuGame.Difficulty.EASY).setGridString(GridTest.PUZZLE).build();
		// Attaching the solution lets solve, check and the hints compare entries with the right
		// digits.
		game.getGrid().setSolutionFrom(new Grid(SudokuGame.GameType.NORMAL, GridTest.SOLUTION, null));
		id = db.insertPuzzle(folder, game);
		open();
	}

	/** the database helper, the statistics and the settings are static: each test (this one and the next) gets its own */
	@After
	public void forget() {
		forgetDatabaseAndSettings();
	}

	public static void forgetDatabaseAndSettings() {
		// Clears four static fields by name; if one is renamed, ReflectionHelpers throws instead
		// of silently leaving old state.
		ReflectionHelpers.setStaticField(SudokuDatabaseHelper.class, "internalHelper", null);
		ReflectionHelpers.setStaticField(StatsManager.class, "index", null);
		ReflectionHelpers.setStaticField(SettingsStore.class, "preferences", null);
		ReflectionHelpers.setStaticField(SettingsStore.class, "editor", null);
	}

	private void open() {
		// Reopening reads the current settings and device qualifiers again, which the layout test
		// uses after each change.
		controller = Robolectric.buildActivity(SudokuPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), SudokuPlayActivity.class)
				.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, id)).setup();
		play = controller.get();
	}

	private void tap(int col, int row) {
		// Delegates to the static version with the current play screen.
		tap(play, col, row);
	}

	/** taps the centre of a cell of the board */
	static void tap(Activity activity, int col, int row) {
		SudokuBoard board = activity.findViewById(R.id.sudoku_board);
		// Reads the board's cell bounds so taps follow whatever layout the board chose, for
		// instance a column from 100 to 150 px gives x = 125.
		float[] xs = ReflectionHelpers.getField(board, "columnStarts"), xe = ReflectionHelpers.getField(board, "columnEnds");
		float[] ys = ReflectionHelpers.getField(board, "rowStarts"), ye = ReflectionHelpers.getField(board, "rowEnds");
		float x = (xs[col] + xe[col]) / 2, y = (ys[row] + ye[row]) / 2;
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up are 10 ms apart at one spot, far short of a long press, so the board sees a
		// tap.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** presses a cell, drags to another (or stays) and lets go after the long-press time */
	private void hold(int col, int row, int toCol, int toRow) {
		SudokuBoard board = play.findViewById(R.id.sudoku_board);
		float[] xs = ReflectionHelpers.getField(board, "columnStarts"), ys = ReflectionHelpers.getField(board, "rowStarts");
		long now = SystemClock.uptimeMillis();
		// Pressing 5 px inside the cell's top-left corner keeps the touch in the cell whatever its
		// size.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xs[col] + 5, ys[row] + 5, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, xs[toCol] + 5, ys[toRow] + 5, 0));
		// Advancing the clock by a second runs the long-press callback while the finger is still
		// down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The up event uses the advanced clock so its time comes after the long press.
		board.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xs[toCol] + 5, ys[toRow] + 5, 0));
		idle();
	}

	/** a fresh database from the app's asset, with a folder and fresh settings */
	public static long createDatabase(SudokuDatabase db) {
		// Clears the static state first so the settings and database helper are created again for
		// the current application.
		forgetDatabaseAndSettings();
		SettingsStore.initialize(RuntimeEnvironment.getApplication());
		// Builds the database from the app's asset with the number of predefined puzzles set in
		// the resources; a false result fails the test.
		assertTrue(db.getDatabaseHelper().createAndInitDb(null, RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.PREDEFINED_SUDOKUS)));
		// Adds a normal, easy folder named "Test" and returns its id for inserting puzzles.
		return db.insertFolder("Test", 1L, SudokuGame.GameType.NORMAL, SudokuGame.Difficulty.EASY).getId();
	}

	private void click(int id) {
		play.findViewById(id).performClick();
		idle();
	}

	private void menu(int id) {
		play.onOptionsItemSelected(new RoboMenuItem(id));
		// onOptionsItemSelected is called directly, so items act even when the menu would hide
		// them.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the UI thread until the hint search (a thread of its own) has shown its result */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 200 × 20 ms = 4 s, idling each time so the search thread's posted result
		// reaches the UI.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private com.a.a.model.Cell cell(int col, int row) {
		// Read on every call, so it sees the game after a reload or a rotation.
		SudokuGame game = ReflectionHelpers.getField(play, "game");
		return game.getGrid().getCell(col, row);
	}

	private GameState state() {
		return ReflectionHelpers.getField(play, "playStatus");
	}

	@Test
	public void aLongPressTogglesColouringAndADragOffTheCellDoesNot() {
		HighlightMode before = state().getColoringMode();
		hold(2, 0, 2, 0);
		// Holding on the same cell toggles colouring, so the mode now differs from the start.
		assertNotEquals(before, state().getColoringMode());
		hold(2, 0, 5, 0);
		// Dragging from column 2 to column 5 does not toggle, so the mode stays as the first hold
		// left it and still differs from the start.
		assertNotEquals(before, state().getColoringMode());
	}

	@Test
	public void eachInputMethodEntersADigit() {
		// digit first: digit, then cell
		click(R.id.button_4);
		tap(2, 0);
		assertEquals(4, cell(2, 0).getValue());
		// cell first: cell, then digit
		menu(R.id.submenu_cell_first);
		tap(3, 0);
		click(R.id.button_6);
		assertEquals(6, cell(3, 0).getValue());
		// popup: the cell opens the digit popup
		menu(R.id.submenu_popup);
		tap(5, 0);
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.button_8).performClick();
		idle();
		assertEquals(8, cell(5, 0).getValue());
		// Picking a digit also closes the popup.
		assertTrue(!popup.isShowing());
		// mixed without the pencil: digit first
		menu(R.id.submenu_mixed);
		click(R.id.button_9);
		tap(6, 0);
		assertEquals(9, cell(6, 0).getValue());
		// Andoku digit first: the digits chosen (1 at the start) go into the tapped cell
		menu(R.id.submenu_andoku_digit_first);
		click(R.id.button_1);
		click(R.id.button_2);
		tap(8, 0);
		assertEquals(2, cell(8, 0).getValue());
		// Andoku cell first: the key writes into the cell at once
		menu(R.id.submenu_andoku_cell_first);
		tap(7, 0);
		click(R.id.button_1);
		assertEquals(1, cell(7, 0).getValue());
	}

	@Test
	public void pencilMarkAndColour() {
		click(R.id.button_pencil);
		// In pencil mode the pencil buttons show, and a marked 3 becomes a candidate while the
		// cell stays empty at 0.
		assertTrue(state().isPencilChecked());
		assertEquals(View.VISIBLE, play.findViewById(R.id.pencilbutton_3).getVisibility());
		click(R.id.pencilbutton_3);
		tap(2, 0);
		assertTrue(cell(2, 0).hasCandidate(3));
		assertEquals(0, cell(2, 0).getValue());

		click(R.id.button_pencil);
		// Pencil mode is switched off before colouring is turned on, so the tap below colours the
		// cell instead of marking it.
		menu(R.id.menu_item_toggle_coloring);
		assertEquals(View.VISIBLE, play.findViewById(R.id.colorbutton_1).getVisibility());
		click(R.id.colorbutton_1);
		tap(3, 0);
		assertEquals(Color2.COLOR1, cell(3, 0).getColor());
	}

	@Test
	public void undoThenRedo() {
		click(R.id.button_4);
		tap(2, 0);
		// Undo empties the cell again to 0.
		click(R.id.button_undo);
		assertEquals(0, cell(2, 0).getValue());
		// the hardware key R is redo
		play.findViewById(R.id.sudoku_board).onKeyDown(KeyEvent.KEYCODE_R, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_R));
		idle();
		assertEquals(4, cell(2, 0).getValue());
	}

	@Test
	public void hintIsShownAndApplied() throws Exception {
		menu(R.id.menu_item_hint);
		// While the hint search runs, the hint area replaces the keypad, which keeps its place as
		// INVISIBLE.
		assertEquals(View.VISIBLE, play.findViewById(R.id.sudoku_hint_area).getVisibility());
		assertEquals(View.INVISIBLE, play.findViewById(R.id.sudoku_keypad).getVisibility());
		await(() -> state().getHint() != null);
		assertTrue(!cell(2, 0).hasCandidates());
		click(R.id.sudoku_hint_button_more); // the first hint: the pencil marks are missing; "more" fills them in
		assertTrue(cell(2, 0).hasCandidates());
		// Done closes the hint and shows the keypad again.
		click(R.id.sudoku_hint_button_done);
		assertEquals(View.VISIBLE, play.findViewById(R.id.sudoku_keypad).getVisibility());
	}

	@Test
	public void hintAfterComputedPencilMarksNamesAnEmptyCell() throws Exception {
		// With marks computed for every cell, the hint must still point at a cell whose value is
		// 0.
		menu(R.id.menu_item_compute_pencil_marks); // gives the filled cells marks too
		menu(R.id.menu_item_hint);
		await(() -> state().getHint() != null);
		com.soltevik.app.model.Cell target = state().getHint().getCellHighlights(HintLevel.HINT);
		assertEquals(0, cell(target.getColumn(), target.getRow()).getValue());
	}

	@Test
	public void analysisRatesThePuzzle() throws Exception {
		menu(R.id.menu_item_analyze);
		await(() -> state().getHint() != null);
		// The class name is compared as a string, so the analysis result is recognised without
		// referring to its class.
		assertEquals("AnalysisHint", state().getHint().getClass().getSimpleName());
	}

	@Test
	public void checkMarksAWrongDigit() {
		click(R.id.button_5);
		tap(2, 0);
		click(R.id.button_hint); // the check button unless the hint button is chosen in the settings
		// The board holds a hint object only after a check has found something to mark.
		assertNotNull(ReflectionHelpers.getField(play.findViewById(R.id.sudoku_board), "hint"));
	}

	@Test
	public void solveEndsInTheCongratulationsAndTheStatistics() {
		menu(R.id.menu_item_solve);
		// Solving takes effect at once, with no background wait, and the game is then in the
		// solved state.
		assertEquals(SudokuGame.GameState.SOLVED, ((SudokuGame) ReflectionHelpers.getField(play, "game")).getState());
		Dialog congrats = ShadowDialog.getLatestDialog();
		assertTrue(congrats.isShowing());
		assertTrue(((TextView) congrats.findViewById(R.id.congrats_time)).getText().length() > 0);
		// The solved game adds exactly one entry to the easy normal statistics of the fresh
		// database.
		assertEquals(1, StatsManager.getStats(db, SudokuGame.Difficulty.EASY, SudokuGame.GameType.NORMAL).getCount());
	}

	@Test
	public void solveWithAWrongDigitMarksIt() throws Exception {
		click(R.id.button_5);
		tap(2, 0);
		menu(R.id.menu_item_solve);
		// With a wrong digit on the board, solve marks it instead of solving, and the digit stays
		// in place.
		await(() -> ReflectionHelpers.getField(play.findViewById(R.id.sudoku_board), "hint") != null);
		assertEquals(5, cell(2, 0).getValue());
	}

	@Test
	public void pauseStopsTheTimer() {
		TextView timer = play.findViewById(R.id.timerTitleText);
		// The timer is driven by the looper clock: 3 s shows 00:03, 5 s in pause still shows
		// 00:03, and 2 s more after resuming shows 00:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:03", timer.getText().toString());
		click(R.id.button_pause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("00:03", timer.getText().toString());
		click(R.id.button_pause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:05", timer.getText().toString());
	}

	@Test
	public void controlAreasFollowTheSettingsAndTheScreen() {
		// The settings are written before open() because the screen reads them when it is created.
		SettingsStore.putBoolean(AppSetting.USE_7X2_KEYPAD, true, true);
		open();
		assertTrue(play.findViewById(R.id.sudoku_control_area) instanceof SudokuPlayLayout_ControlArea_7x2);
		SettingsStore.putBoolean(AppSetting.LEFTY_PLAYER, true, true);
		// "+land" adds landscape to the current qualifiers; with the lefty setting the controls
		// end left of the board.
		RuntimeEnvironment.setQualifiers("+land");
		open();
		View board = play.findViewById(R.id.sudoku_board_container), controls = play.findViewById(R.id.sudoku_control_area);
		assertTrue(controls.getRight() <= board.getLeft()); // lefty: the keypad on the left
		// The qualifiers are replaced by a large landscape tablet, where the extended control area
		// shows digits and pencil keys together.
		RuntimeEnvironment.setQualifiers("w1024dp-h768dp-large-land-mdpi");
		open();
		// a tablet has room for the extended keypad: digits and pencil marks at once (practice mode)
		assertTrue(play.findViewById(R.id.sudoku_control_area) instanceof SudokuPlayLayout_ControlArea_Extended);
		// On that keypad a pencil key marks directly, without switching pencil mode on first.
		click(R.id.pencilbutton_3);
		tap(2, 0);
		assertTrue(cell(2, 0).hasCandidate(3));
	}

	@Test
	public void rotationKeepsTheGame() {
		click(R.id.button_4);
		tap(2, 0);
		RuntimeEnvironment.setQualifiers("+land");
		// The configuration change recreates the activity, so play is fetched again and the
		// entered 4 must survive the recreation.
		controller.configurationChange();
		play = controller.get();
		assertTrue(play.findViewById(R.id.sudoku_root_layout) instanceof SudokuPlayLayout_Land);
		assertEquals(4, cell(2, 0).getValue());
	}
}
