/*
 * Exercises SudokuDatabase against a fresh database that PlayTest.createDatabase sets up before
 * each test; that call supplies the folder id both tests insert into. One test follows folders and
 * puzzles through rename, move, delete and a solve recorded in the statistics. The other checks
 * that the puzzle after the last one wraps back to the first.
 */
package com.soltevik.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.a.a.model.Grid;
import com.a.a.model.GridTest;
import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.Builder;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameState;
import com.a.a.model.SudokuGame.GameType;
import com.onegravity.sudoku.game.PlayTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SudokuDatabaseTest {

	private SudokuDatabase database;
	private long folder;

	@Before
	public void createDatabase() {
		database = new SudokuDatabase();
		folder = PlayTest.createDatabase(database);
	}

	@Test
	public void keepsFoldersPuzzlesAndStatistics() {
		long other = database.insertFolder("Other", 2L, GameType.NORMAL_X, Difficulty.HARD).getId();
		assertTrue(database.renameFolder(folder, "Renamed"));
		assertEquals(folder, database.getFolderByName("Renamed").getId());

		SudokuGame game = new Builder().setDifficulty(Difficulty.EASY).setGridString(GridTest.PUZZLE).build();
		// The same game is inserted twice; each insert returns its own id and counts as not
		// played.
		long first = database.insertPuzzle(folder, game);
		long second = database.insertPuzzle(folder, game);
		assertEquals(2, database.getFolderById(folder).getCount(GameState.NOT_PLAYED));
		assertEquals(Difficulty.EASY, database.getFolderById(folder).getMode());
		assertEquals(GameType.NORMAL, database.getFolderById(folder).getDifficulty());

		// A move shifts one not-played count between folders; deleting the moved puzzle empties
		// the other folder, which can then be deleted and is no longer found.
		assertTrue(database.movePuzzle(second, other));
		assertEquals(1, database.getFolderById(folder).getCount(GameState.NOT_PLAYED));
		assertEquals(1, database.getFolderById(other).getCount(GameState.NOT_PLAYED));
		assertTrue(database.deletePuzzle(second));
		assertEquals(0, database.getFolderById(other).getCount(GameState.NOT_PLAYED));
		assertTrue(database.deleteFolder(other));
		assertNull(database.getFolderById(other));

		// the first puzzle is played to the end, saved as solved and counted in its statistics row
		SudokuGame played = database.getPuzzle(first);
		// A read-back puzzle keeps the grid state it was inserted with.
		assertEquals(GridTest.state(game.getGrid()), GridTest.state(played.getGrid()));
		played.start();
		played.getGrid().setSolutionFrom(new Grid(GameType.NORMAL, GridTest.SOLUTION, null));
		played.showSolution();
		// Once updated, the folder counts the puzzle as solved and a fresh read reports SOLVED.
		assertTrue(database.updatePuzzleData(played, true));
		assertEquals(1, database.getFolderById(folder).getCount(GameState.SOLVED));
		assertEquals(GameState.SOLVED, database.getPuzzle(first).getState());
		long solved = 0;
		for (Object row : database.getStatistics()) {
			SolveStats stats = (SolveStats) row;
			// Rows other than EASY/NORMAL weigh 100, so a total of exactly 1 means one solve in
			// that row and none elsewhere; any stray count would push the sum to at least 100.
			solved += stats.getCount() * (stats.getMode() == Difficulty.EASY && stats.getDifficulty() == GameType.NORMAL ? 1 : 100);
		}
		assertEquals(1, solved);
	}

	@Test
	public void nextPuzzleWrapsAroundToAnEarlierUnsolvedOne() {
		// a kind that the library's own puzzles are not
		SudokuGame game = new Builder().setType(GameType.NORMAL_X).setDifficulty(Difficulty.EASY).setGridString(GridTest.PUZZLE).build();
		long first = database.insertPuzzle(folder, game);
		long last = database.insertPuzzle(folder, game);
		// Asking for the puzzle after last must come back round to first.
		assertEquals(first, database.findNextPuzzleId(database.getPuzzle(last)));
	}
}
