/*
 * Robolectric tests of SudokuEditActivity opened with ACTION_EDIT on a puzzle stored in the
 * database. createDatabase builds a fresh database and folder before each test, open() inserts an
 * unrated puzzle into that folder and starts the screen with its id, and forget clears the static
 * state afterwards. Keys are pressed through click(), which idles the main looper, and cells are
 * tapped through PlayTest.tap. Tests then read the stored puzzle back from the database or read
 * the toast that the screen showed.
 */
package com.onegravity.sudoku.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.model.Grid;
import com.a.a.model.GridTest;
import com.a.a.model.SudokuGame;
import com.onegravity.sudoku.R;
import com.soltevik.stats.SudokuDatabase;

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
import org.robolectric.shadows.ShadowToast;

/** The edit screen as the manage list's "edit" opens it: a puzzle of the database, by its id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-port-xxhdpi")
public class EditTest {

	private SudokuDatabase db;
	/**
	 * Folder made by createDatabase that every puzzle of a test is inserted into.
	 */
	private long folder;
	/**
	 * The controller is kept so tests can pause the screen, which writes the puzzle back to the
	 * database.
	 */
	private ActivityController<SudokuEditActivity> controller;
	private SudokuEditActivity edit;
	private long id;

	@Before
	public void createDatabase() {
		db = new SudokuDatabase();
		folder = PlayTest.createDatabase(db);
	}

	@After
	public void forget() {
		PlayTest.forgetDatabaseAndSettings();
	}

	/** a self-made (unrated) puzzle (null: an empty one), opened in the edit screen */
	private void open(String puzzle) {
		// The new row's id is stored in the field so that the tests can read the saved puzzle
		// back.
		id = db.insertPuzzle(folder, new SudokuGame.Builder().setDifficulty(SudokuGame.Difficulty.UNKNOWN).setGridString(puzzle).build());
		controller = Robolectric.buildActivity(SudokuEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), SudokuEditActivity.class)
				.setAction(Intent.ACTION_EDIT).putExtra(SudokuEditActivity.sudokuIdExtra, id)).setup();
		edit = controller.get();
	}

	private void click(int id) {
		edit.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		// Runs every message due on the main looper, which is where clicks and touches post their
		// follow-up work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enteredGivensAreSaved() {
		open(null);
		click(R.id.button_5);
		// In this screen the chosen digit goes into each tapped cell as a given, so both taps
		// enter 5.
		PlayTest.tap(edit, 2, 1);
		PlayTest.tap(edit, 7, 8);
		click(R.id.button_save);
		assertEquals(edit.getString(R.string.toast_sudoku_saved), ShadowToast.getTextOfLatestToast());
		Grid saved = db.getPuzzle(id).getGrid();
		assertEquals(5, saved.getCell(2, 1).getValue());
		assertTrue(saved.getCell(2, 1).isGiven());
		assertEquals(5, saved.getCell(7, 8).getValue());
		// undo takes the last one back; leaving the screen saves that too
		click(R.id.button_undo);
		// Pausing stands for leaving the screen and saves the grid that the undo left.
		controller.pause();
		assertTrue(db.getPuzzle(id).getGrid().getCell(7, 8).isEmpty());
	}

	@Test
	public void cancelAfterAChangeRestoresTheSavedPuzzle() {
		open(GridTest.PUZZLE);
		// In erase mode the tap removes the given, then 4 goes into an empty cell, so the grid
		// differs from the stored one.
		click(R.id.button_erase);
		PlayTest.tap(edit, 0, 0); // a given
		click(R.id.button_4);
		PlayTest.tap(edit, 2, 0);
		click(R.id.button_cancel);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(edit.isFinishing());
		controller.pause();
		// Compares the stored grid with one built from the original puzzle string, so both the
		// removed given and the added 4 must be gone.
		assertEquals(GridTest.state(new Grid(SudokuGame.GameType.NORMAL, GridTest.PUZZLE, null)), GridTest.state(db.getPuzzle(id).getGrid()));
	}

	@Test
	public void checkTellsOneSolutionFromSeveralAndNone() throws InterruptedException {
		open(GridTest.PUZZLE);
		assertEquals(edit.getString(R.string.toast_sudoku_correct), check());
		// without the 5, 3 and 7 of the first row the puzzle has more than one solution
		click(R.id.button_erase);
		PlayTest.tap(edit, 0, 0);
		PlayTest.tap(edit, 1, 0);
		PlayTest.tap(edit, 4, 0);
		assertEquals(edit.getString(R.string.toast_sudoku_cant_be_solved_n), check());
		// a 6 above the 6 of its column leaves none
		click(R.id.button_6);
		PlayTest.tap(edit, 8, 0);
		assertEquals(edit.getString(R.string.toast_sudoku_cant_be_solved_0), check());
	}

	/** the check key, then the solver's verdict (it runs in the background) */
	private String check() throws InterruptedException {
		// Clearing old toasts keeps an earlier verdict from ending the wait below at once.
		ShadowToast.reset();
		click(R.id.button_check);
		// Polls for up to 250 × 20 ms = 5 s, idling each time so the solver thread's posted toast
		// gets shown.
		for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		Toast toast = ShadowToast.getLatestToast();
		// A toast with a custom view holds its text in R.id.text; a plain toast is read through
		// the shadow.
		return toast.getView() != null ? ((TextView) toast.getView().findViewById(R.id.text)).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void playOpensThePlayScreenOnThePuzzle() {
		open(GridTest.PUZZLE);
		// The play item opens the play screen on this puzzle's id, so its title shows "#" and that
		// id.
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_play_sudoku));
		Intent started = shadowOf(edit).getNextStartedActivity();
		assertEquals(SudokuPlayActivity.class.getName(), started.getComponent().getClassName());
		SudokuPlayActivity play = Robolectric.buildActivity(SudokuPlayActivity.class, started).setup().get();
		assertEquals("#" + id, ((TextView) play.findViewById(R.id.puzzleNrText)).getText().toString());
	}
}
