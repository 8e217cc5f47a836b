package com.a.a.solver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.a.a.model.Grid;
import com.a.a.model.GridTest;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The solvability check as the play, edit and hint screens start it: SolverTask with its progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class SolverTaskTest {

	/** two solutions: the solved grid with a rectangle of 6 and 7 taken away (r1c4, r1c5, r4c4, r4c5) */
	static final String TWO_SOLUTIONS = GridTest.SOLUTION.substring(0, 3) + "00" + GridTest.SOLUTION.substring(5, 30) + "00"
			+ GridTest.SOLUTION.substring(32);

	private final List<Runnable> background = new ArrayList<Runnable>();
	private Activity activity;
	private int result;

	@Before
	public void startActivity() {
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** @return the grid after the task has run; result is its result, -1 when it reported a cancel */
	private Grid solve(GameType type, String puzzle, Difficulty difficulty, boolean cancel) {
		Grid grid = new Grid(type, puzzle, null);
		result = -2;
		SolverTask.start(activity, grid, difficulty, true, false, 0, 0, true, new SolverTask.SolverCallback() {
			public void onFinished(Grid board, int r) {
				result = r;
			}

			public void onCancelled() {
				result = -1;
			}
		});
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		if (cancel) {
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		background.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return grid;
	}

	@Test
	public void uniquePuzzleGetsItsSolutionStored() {
		Grid grid = solve(GameType.NORMAL, GridTest.PUZZLE, Difficulty.EASY, false);
		assertEquals(1, result);
		// the player's cells stay as they were
		assertEquals(0, grid.getCell(2, 0).getValue());
		for (int i = 0; i < 81; i++)
			assertEquals(GridTest.SOLUTION.charAt(i) - '0', grid.solutionValue(i % 9, i / 9));
	}

	@Test
	public void twoSolutionsAreReportedForRatedAndUnratedPuzzles() {
		assertFalse(solve(GameType.NORMAL, TWO_SOLUTIONS, Difficulty.EASY, false).hasSolution());
		assertEquals(2, result);
		// a self-made puzzle (unrated) is checked the same way
		assertFalse(solve(GameType.NORMAL, TWO_SOLUTIONS, Difficulty.UNKNOWN, false).hasSolution());
		assertEquals(2, result);
	}

	@Test
	public void contradictoryPuzzlesHaveNoSolution() {
		// a digit twice in a row
		solve(GameType.NORMAL, "55" + GridTest.PUZZLE.substring(2), Difficulty.EASY, false);
		assertEquals(0, result);
		// r1c9 can hold no digit: its row has 1 to 8 and its column 9
		solve(GameType.NORMAL, "123456780000000009" + "0".repeat(63), Difficulty.EASY, false);
		assertEquals(0, result);
		// on an X puzzle the diagonals count: r1c1 and r9c9 cannot both hold 1
		solve(GameType.NORMAL_X, "1" + "0".repeat(79) + "1", Difficulty.EASY, false);
		assertEquals(0, result);
	}

	@Test
	public void cancellingReportsTheCancelAndStoresNothing() {
		assertFalse(solve(GameType.NORMAL, GridTest.PUZZLE, Difficulty.EASY, true).hasSolution());
		assertEquals(-1, result);
	}
}
