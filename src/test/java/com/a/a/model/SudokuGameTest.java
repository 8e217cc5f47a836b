/*
 * Checks SudokuGame around its grid. A jigsaw game with history, a bookmark and a solution must
 * survive serialize and loadGrid, and undo, redo and restore must still work afterwards. Time
 * added while the game is paused must not restart the clock. showSolution must move a playing game
 * to SOLVED and call a listener once.
 */
package com.a.a.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.a.a.model.SudokuGame.Builder;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameState;
import com.a.a.model.SudokuGame.GameType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Under Robolectric, SystemClock.sleep advances the simulated clock instead of waiting, so the
 * sleeps below cost no real time.
 */
@RunWith(RobolectricTestRunner.class)
public class SudokuGameTest {

	/** every row is one jigsaw block */
	private static final String ROW_BLOCKS = "111111111222222222333333333444444444555555555666666666777777777888888888999999999";

	@Test
	public void savesAndLoadsGridHistoryAndBookmark() throws Exception {
		SudokuGame game = new Builder().setType(GameType.JIGSAW).setDifficulty(Difficulty.HARD)
				.setGridString(GridTest.PUZZLE).setGridSeed(ROW_BLOCKS).build();
		Grid grid = game.getGrid();
		grid.pushValueAction(2, 0, 4, false, true, false, false, false);
		grid.pushCellAction(3, 0, 2, true);
		grid.pushSetAction(true, 3, 0, Color2.COLOR1);
		grid.pushGroupAction(true, 3, 0, 2, Color2.COLOR3);
		// The bookmark holds the four actions above; the 7 at (1,1) comes after it.
		grid.saveGrid();
		grid.pushValueAction(1, 1, 7, false, true, false, false, false);
		grid.setSolutionFrom(new Grid(GameType.NORMAL, GridTest.SOLUTION, null));

		Grid loaded = new Builder().setType(GameType.JIGSAW).loadGrid(game.serialize(), false).build().getGrid();
		assertEquals(GridTest.state(grid), GridTest.state(loaded));
		assertArrayEquals(grid.getBlockCodes(), loaded.getBlockCodes());
		// Row 8 of ROW_BLOCKS is all 9s, and the code read back is 8, one below the seed digit.
		assertEquals(8, loaded.blockCodeAt(4, 8));
		assertEquals(4, loaded.solutionValue(2, 0));

		loaded.undo(true, false);
		assertEquals(0, loaded.getCell(1, 1).getValue());
		loaded.redo(true, false);
		assertEquals(7, loaded.getCell(1, 1).getValue());
		// With the second flag set, this undo reaches back past the bookmark to the mark-colour
		// action on (3,0); the bookmark itself is kept, as the next lines check.
		loaded.undo(true, true);
		assertEquals(Color2.NOCOLOR, loaded.getCell(3, 0).getMark(2));
		assertTrue(loaded.hasSavedGrid());
		loaded.restoreGrid();
		assertEquals(0, loaded.getCell(1, 1).getValue());
	}

	@Test
	public void timeAddedWhilePausedLeavesTheClockStopped() {
		SudokuGame game = new Builder().setGridString(GridTest.PUZZLE).build();
		game.start();
		SystemClock.sleep(1000);
		game.pause();
		long played = game.getTimePlayed();
		game.addTimePlayed(500);
		SystemClock.sleep(5000);
		// Exactly the 500 ms added: the 5 s slept while paused count for nothing, so addTimePlayed
		// did not start the clock.
		assertEquals(played + 500, game.getTimePlayed());
	}

	@Test
	public void solvingTheGridSolvesTheGame() {
		SudokuGame game = new Builder().setGridString(GridTest.PUZZLE).build();
		// An array lets the anonymous listener count its calls.
		final int[] solved = new int[1];
		game.addListener(new GameListener() {
			@Override
			public boolean onSolved() {
				solved[0]++;
				return false;
			}

			@Override
			public void onUnsolved() {
			}
		});
		game.start();
		assertEquals(GameState.PLAYING, game.getState());
		// Stores the solution that showSolution then puts on the grid.
		game.getGrid().setSolutionFrom(new Grid(GameType.NORMAL, GridTest.SOLUTION, null));
		game.showSolution();
		assertEquals(GameState.SOLVED, game.getState());
		// The listener heard the solve exactly once.
		assertEquals(1, solved[0]);
	}
}
