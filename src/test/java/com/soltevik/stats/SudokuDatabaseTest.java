package com.soltevik.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import com.a.a.model.Grid;
import com.a.a.model.GridTest;
import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.Builder;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameState;
import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.game.PlayTest;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SudokuDatabaseTest {

	/** the empty library as the app ships it: its three tables and one statistics row per level and type */
	@Before
	public void createLibrary() {
		PlayTest.forgetDatabaseAndSettings();
		File file = RuntimeEnvironment.getApplication().getDatabasePath(VersionInfo.getLibraryName());
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, created INTEGER, capture_folder INTEGER default 0,"
				+ " difficulty TEXT, sudoku_type INTEGER default 1, count_not_played INTEGER default 0, count_playing INTEGER default 0, count_solved INTEGER default 0)");
		db.execSQL("CREATE TABLE sudoku (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER, state INTEGER, difficulty INTEGER, type INTEGER default 1,"
				+ " created INTEGER, time_played INTEGER, last_played INTEGER, data BLOB, puzzle_note TEXT)");
		db.execSQL("CREATE TABLE statistics (_id INTEGER PRIMARY KEY AUTOINCREMENT, difficulty INTEGER, sudoku_type INTEGER default 1,"
				+ " completed_games INTEGER, total_time INTEGER, fastest_time INTEGER, slowest_time INTEGER)");
		int id = 1;
		for (Difficulty level : Difficulty.values())
			for (GameType type : GameType.values())
				db.execSQL("insert into statistics values(?, ?, ?, 0, 0, 0, 0)", new Object[] { id++, level.getLevel(), type.getValue() });
		db.setVersion(VersionInfo.getFlavorCode());
		db.close();
	}

	@Test
	public void keepsFoldersPuzzlesAndStatistics() {
		SudokuDatabase database = new SudokuDatabase();
		long folder = database.insertFolder("Mine", 1L, GameType.NORMAL, Difficulty.EASY).getId();
		long other = database.insertFolder("Other", 2L, GameType.NORMAL_X, Difficulty.HARD).getId();
		assertTrue(database.renameFolder(folder, "Renamed"));
		assertEquals(folder, database.getFolderByName("Renamed").getId());

		SudokuGame game = new Builder().setDifficulty(Difficulty.EASY).setGridString(GridTest.PUZZLE).build();
		long first = database.insertPuzzle(folder, game);
		long second = database.insertPuzzle(folder, game);
		assertEquals(2, database.getFolderById(folder).getCount(GameState.NOT_PLAYED));
		assertEquals(Difficulty.EASY, database.getFolderById(folder).getMode());
		assertEquals(GameType.NORMAL, database.getFolderById(folder).getDifficulty());

		assertTrue(database.movePuzzle(second, other));
		assertEquals(1, database.getFolderById(folder).getCount(GameState.NOT_PLAYED));
		assertEquals(1, database.getFolderById(other).getCount(GameState.NOT_PLAYED));
		assertTrue(database.deletePuzzle(second));
		assertEquals(0, database.getFolderById(other).getCount(GameState.NOT_PLAYED));
		assertTrue(database.deleteFolder(other));
		assertNull(database.getFolderById(other));

		// the first puzzle is played to the end, saved as solved and counted in its statistics row
		SudokuGame played = database.getPuzzle(first);
		assertEquals(GridTest.state(game.getGrid()), GridTest.state(played.getGrid()));
		played.start();
		played.getGrid().setSolutionFrom(new Grid(GameType.NORMAL, GridTest.SOLUTION, null));
		played.showSolution();
		assertTrue(database.updatePuzzleData(played, true));
		assertEquals(1, database.getFolderById(folder).getCount(GameState.SOLVED));
		assertEquals(GameState.SOLVED, database.getPuzzle(first).getState());
		long solved = 0;
		for (Object row : database.getStatistics()) {
			SolveStats stats = (SolveStats) row;
			solved += stats.getCount() * (stats.getMode() == Difficulty.EASY && stats.getDifficulty() == GameType.NORMAL ? 1 : 100);
		}
		assertEquals(1, solved);
	}

	@Test
	public void nextPuzzleWrapsAroundToAnEarlierUnsolvedOne() {
		SudokuDatabase database = new SudokuDatabase();
		long folder = database.insertFolder("Mine", 1L, GameType.NORMAL, Difficulty.EASY).getId();
		SudokuGame game = new Builder().setDifficulty(Difficulty.EASY).setGridString(GridTest.PUZZLE).build();
		long first = database.insertPuzzle(folder, game);
		long last = database.insertPuzzle(folder, game);
		assertEquals(first, database.findNextPuzzleId(database.getPuzzle(last)));
	}
}
