/*
 * Starts GeneratePuzzleTask with a progress dialog on a bare activity. Each task's background work
 * goes into a list instead of an executor, so the test decides when and where it runs: on the test
 * thread, or on a real thread that can be cancelled midway. Idling the main looper delivers the
 * result, which closes the dialog and fires the callback that counts finished tasks. Stored
 * puzzles are then rebuilt in the app's Grid and checked for difficulty, symmetric givens, a
 * unique solution and a rating within the level's range.
 */
package com.soltevik.core.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import com.a.a.hint.AnalysisHint;
import com.a.a.hint.HintSolver;
import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.sink.ListHintSink;
import com.a.a.solver2.GeneratePuzzleTask;
import com.onegravity.sudoku.game.PlayTest;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.RegionType;
import com.soltevik.game.hint.UniqueSolutionHint;
import com.soltevik.game.solver.Solver;
import com.soltevik.res.Localizer;
import com.soltevik.stats.SudokuDatabase;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** New puzzles by difficulty as the manage list starts them: GeneratePuzzleTask with its progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class GeneratePuzzleTaskTest {

	/**
	 * Holds each task's background runnable until a test runs it.
	 */
	private final List<Runnable> background = new ArrayList<Runnable>();
	private SudokuDatabase database;
	private long folder;
	/**
	 * Incremented once per finished task, whether or not it found a puzzle, and also after a
	 * cancel.
	 */
	private int generated;

	@Before
	public void setUp() {
		// Replaces the executor, so execute() only queues the work here.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		database = new SudokuDatabase();
		// The folder id that new puzzles go into.
		folder = PlayTest.createDatabase(database);
	}

	private GeneratePuzzleTask start(Difficulty difficulty) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GeneratePuzzleTask task = new GeneratePuzzleTask(activity, folder, difficulty, database, () -> generated++);
		task.execute();
		// The dialog is up as soon as the task starts, before any work runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return task;
	}

	/** the puzzles of the folder, oldest first (the database stays open from test to test, so ids vary) */
	private List<Long> stored() {
		List<Long> ids = new ArrayList<Long>();
		Cursor cursor = database.queryPuzzles(folder, null, null, null);
		while (cursor.moveToNext())
			ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
		cursor.close();
		return ids;
	}

	@Test
	public void easyAndHardPuzzlesAreUniqueSymmetricAndRatedWithinTheirLevel() {
		Difficulty[] levels = { Difficulty.EASY, Difficulty.HARD };
		int tasks = 0;
		// id is the number of puzzles the folder should hold after this level. Tasks are capped at
		// 4 * id in total, so at most 4 tries for EASY and 8, counting earlier ones, by the end of
		// HARD.
		for (int id = 1; id <= levels.length; id++) {
			// a task that finds no puzzle in its time stores none; one of a few tries finds one
			while (stored().size() < id && tasks < 4 * id) {
				start(levels[id - 1]);
				// Runs the background work synchronously on the test thread.
				background.remove(0).run();
				// Delivers the result, which closes the dialog and calls the counter.
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(++tasks, generated);
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
			// Oldest first, so level id's puzzle is at index id − 1. If every try failed, get
			// throws.
			SudokuGame game = database.getPuzzle(stored().get(id - 1));
			assertEquals(levels[id - 1], game.getDifficulty());
			com.a.a.model.Grid puzzle = game.getGrid();
			// Rebuilt in the app's Grid with the same block codes, for the solver and hint engine.
			Grid grid = new Grid(RegionType.NONE, false, puzzle.getBlockCodes());
			boolean halfTurn = true, antiDiagonal = true;
			for (int i = 0; i < 81; i++) {
				int x = i % 9, y = i / 9;
				boolean given = puzzle.getCell(x, y).isGiven();
				assertEquals(given, puzzle.getCell(x, y).getValue() != 0);
				// A half turn maps (x, y) to (8 − x, 8 − y). The anti-diagonal mirror maps it to
				// (8 − y, 8 − x), so (0, 1) pairs with (7, 8).
				halfTurn &= given == puzzle.getCell(8 - x, 8 - y).isGiven();
				antiDiagonal &= given == puzzle.getCell(8 - y, 8 - x).isGiven();
				grid.setCell(x, y, puzzle.getCell(x, y).getValue(), given);
			}
			// every symmetry the generator uses includes one of these two
			assertTrue(halfTurn || antiDiagonal);
			// The solver returns UniqueSolutionHint only for a grid with exactly one solution.
			assertTrue(new Solver(null, grid, true, null).solve() instanceof UniqueSolutionHint);

			grid.initialize();
			ListHintSink sink = new ListHintSink();
			new HintSolver(new Localizer(PuzzleSolver.ALL_TECHNIQUES, grid, false, null).getFinders(), false).solve(grid, sink);
			// The first hint is the analysis; its highest technique difficulty must lie within the
			// level's bounds, both inclusive.
			double rating = ((AnalysisHint) sink.getHints().get(0)).getMaxDifficulty();
			assertTrue(rating >= levels[id - 1].getMinScore() && rating <= levels[id - 1].getMaxScore());
		}
	}

	@Test
	public void cancellingStopsTheGeneratorAndStoresNothing() throws Exception {
		// no technique of the engine rates within ADVANCED, so the generator would search for its full second
		start(Difficulty.ADVANCED);
		// A real thread, so the dialog can be cancelled while the search runs.
		Thread worker = new Thread(background.remove(0));
		long started = System.currentTimeMillis();
		worker.start();
		// Gives the search time to start before the cancel.
		Thread.sleep(100);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		worker.join(3000);
		// Well under the full second the search would take, so the cancel stopped it.
		assertTrue(System.currentTimeMillis() - started < 800);
		shadowOf(Looper.getMainLooper()).idle();
		// The callback still fires once for the cancelled task.
		assertEquals(1, generated);
		assertTrue(stored().isEmpty());
	}
}
