package com.soltevik.stats;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameState;
import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.DifficultySet;
import com.a.a.solver2.ModeSet;
import com.a.a.solver2.StateSet;

import java.util.ArrayList;
import java.util.List;

public final class SudokuDatabase {
	/**
	 * Log tag passed to every AppLog.errorWithCause call in this class.
	 */
	private static final String TAG = SudokuDatabase.class.getSimpleName();

	/**
	 * Single helper created in the constructor; every readable and writable database handle used
	 * here comes from it, and getDatabaseHelper hands out this same instance.
	 */
	private SudokuDatabaseHelper databaseHelper;

	public SudokuDatabase() {
		databaseHelper = new SudokuDatabaseHelper();
	}

	public final SudokuDatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	// Start Folder database queries
	public final Cursor queryFolders(StateSet states, DifficultySet difficulties, ModeSet modes, boolean captureFolders, boolean sortDescending) {
		// Builds the folder WHERE text in pieces: a state group, then AND difficulty, then AND
		// mode. filterCondition records whether anything has been written yet, so the next piece
		// gets its ' OR ' or ' AND ' joiner. A null set means no filter for that dimension, while
		// an empty set means no folder can match.
		synchronized (SudokuDatabase.class) {
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("folder");
			
			boolean filterCondition = false;
			StringBuffer where = new StringBuffer();

			// An empty set in any dimension leaves no acceptable folder, so the other clauses are
			// skipped and the query is pinned to _id=-1; insertFolder only builds groups for row
			// ids of 0 or more.
			if (states != null && states.isEmpty() || difficulties != null && difficulties.isEmpty() || modes != null && modes.isEmpty()) {
				where.append("_id=-1");
			} else {
				if (captureFolders) {  // Non-capture folders are always listed
					where.append("(");
					
					// When capture folders are requested, the state tests are ORed with
					// capture_folder=0, so a folder passes if it is not a capture folder or has a
					// puzzle in one of the chosen states. Example: states {NOT_PLAYED, SOLVED}
					// gives (count_not_played>0 OR count_solved>0 OR capture_folder=0). With
					// states null, the group is just (capture_folder=0).
					if (states != null && !states.isEmpty()) {
						if (states.contains(GameState.NOT_PLAYED)) {
							where.append("count_not_played>0");
							filterCondition = true;
						}
						
						if (states.contains(GameState.PLAYING)) {
							where.append((filterCondition ? " OR " : "") + "count_playing>0");
							filterCondition = true;
						}
						
						if (states.contains(GameState.SOLVED)) {
							where.append((filterCondition ? " OR " : "") + "count_solved>0");
							filterCondition = true;
						}
					}
					
					where.append((filterCondition ? " OR " : "") + "capture_folder=0");
					where.append(")");
					filterCondition = true;
				} else {
					// Without capture folders, the state group is written only for a non-null set,
					// so a null set adds no condition and the difficulty clause that follows
					// starts without AND.
					if (states != null && !states.isEmpty()) {
						where.append("(");
						
						if (states.contains(GameState.NOT_PLAYED)) {
							where.append("count_not_played>0");
							filterCondition = true;
						}
						
						if (states.contains(GameState.PLAYING)) {
							where.append((filterCondition ? " OR " : "") + "count_playing>0");
							filterCondition = true;
						}
						
						if (states.contains(GameState.SOLVED)) {
							where.append((filterCondition ? " OR " : "") + "count_solved>0");
							filterCondition = true;
						}
						
						where.append(")");
						filterCondition = true;
					}
				}

				// Folders store the difficulty as its enum name, so this clause compares names
				// (numericDifficulty false); the sudoku table uses the numeric level instead.
				if (difficulties != null && !difficulties.isEmpty()) {
					where.append((filterCondition ? " AND (" : "("));
					where.append(buildDifficultyClause(difficulties, "difficulty", false));
					where.append(")");
					filterCondition = true;
				}
				
				// The mode clause tests the folder's sudoku_type column. filterCondition is not
				// updated afterwards because nothing is appended later.
				if (modes != null && !modes.isEmpty()) {
					where.append((filterCondition ? " AND (" : "("));
					where.append(buildTypeClause(modes, "sudoku_type"));
					where.append(")");
				}
			}
			
			// The buffer is empty only when captureFolders is false and all three sets are null;
			// it is then passed as a null selection, so every folder row comes back, ordered by
			// creation time. The caller receives the open Cursor and has to close it.
			return sqLiteQueryBuilder.query(databaseHelper.getReadableDatabase(), null, where.length() != 0 ? where.toString() : null, null, null, null,
					"created " + (sortDescending ? "DESC" : "ASC"));
		}
	}

	public final PuzzleGroup getFolderById(long id) {
		synchronized (SudokuDatabase.class) {
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("folder");
			// The long id is concatenated straight into the condition; queryFolder maps the first
			// matching row or returns null.
			sqLiteQueryBuilder.appendWhere("_id=" + id);
			return queryFolder(sqLiteQueryBuilder);
		}
	}

	public final PuzzleGroup getFolderByName(String name) {
		synchronized (SudokuDatabase.class) {
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("folder");
			// sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
			// the name compares as a literal; String.valueOf turns a null name into the text null.
			sqLiteQueryBuilder.appendWhere("name=" + DatabaseUtils.sqlEscapeString(String.valueOf(name)));
			return queryFolder(sqLiteQueryBuilder);
		}
	}

	/**
	 * Two-step lookup: reads the puzzle's folder_id from the sudoku table, then loads that folder
	 * through getFolderById, which reenters the same class lock. Returns null when the puzzle row
	 * is missing or any step fails.
	 */
	private PuzzleGroup getFolderOfPuzzle(long id) {
		synchronized (SudokuDatabase.class) {
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("sudoku");
			sqLiteQueryBuilder.appendWhere("_id=" + id);
			Cursor cursor = null;
			
			try {
				cursor = sqLiteQueryBuilder.query(databaseHelper.getReadableDatabase(), null, null, null, null, null, null);
				if (cursor.moveToFirst()) {
					return getFolderById(cursor.getLong(cursor.getColumnIndex("folder_id")));
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				// The close is wrapped because cursor is still null when the query itself threw;
				// the resulting NullPointerException is swallowed here.
				try {
					cursor.close();
				} catch (Exception ignore) {
					// ignore
				}
			}
			return null;
		}
	}

	/**
	 * Shared by the folder lookups: the caller's builder already holds the table and condition,
	 * and only the first row is mapped.
	 */
	private PuzzleGroup queryFolder(SQLiteQueryBuilder sqLiteQueryBuilder) {
		synchronized (SudokuDatabase.class) {
			Cursor cursor = null;
			
			try {
				cursor = sqLiteQueryBuilder.query(databaseHelper.getReadableDatabase(), null, null, null, null, null, null);
				if (cursor.moveToFirst()) {
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					String folderName = cursor.getString(cursor.getColumnIndex("name"));
					// Only the stored value 1 reads as a capture folder; 0 and any other value
					// read as false.
					boolean captureFolder = cursor.getLong(cursor.getColumnIndex("capture_folder")) == 1;
					// Difficulty.valueOf expects the enum name that insertFolder writes; a name it
					// does not know throws, and the catch below turns that into a null result.
					Difficulty difficulty = Difficulty.valueOf(cursor.getString(cursor.getColumnIndex("difficulty")));
					GameType mode = GameType.fromValue(cursor.getInt(cursor.getColumnIndex("sudoku_type")));
					int countNotPlayed = cursor.getInt(cursor.getColumnIndex("count_not_played"));
					int countPlaying = cursor.getInt(cursor.getColumnIndex("count_playing"));
					int countSolved = cursor.getInt(cursor.getColumnIndex("count_solved"));
					return new PuzzleGroup(id, folderName, captureFolder, mode, difficulty, countNotPlayed, countPlaying, countSolved);
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					cursor.close();
				} catch (Exception ignore) {
				}
			}
			return null;
		}
	}

	/**
	 * Inserts a folder row with every count at zero and capture_folder 0, and returns a matching
	 * PuzzleGroup only when the insert yields a row id.
	 */
	public final PuzzleGroup insertFolder(String name, Long created, GameType mode, Difficulty difficulty) {
		synchronized (SudokuDatabase.class) {
			PuzzleGroup puzzleGroup = null;
			ContentValues contentValues = new ContentValues();
			contentValues.put("created", created);
			contentValues.put("name", name);
			contentValues.put("capture_folder", 0);
			contentValues.put("sudoku_type", mode.getValue());
			contentValues.put("difficulty", difficulty.name());
			contentValues.put("count_not_played", 0);
			contentValues.put("count_playing", 0);
			contentValues.put("count_solved", 0);
			
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			
			try {
				writableDb.beginTransaction();
				// insert returns the new row id, or -1 on failure; on -1 the transaction ends
				// without setTransactionSuccessful, so it rolls back and puzzleGroup stays null.
				long idx = writableDb.insert("folder", "_id", contentValues);
				if (idx >= 0L) {
					writableDb.setTransactionSuccessful();
					puzzleGroup = new PuzzleGroup(idx, name, false, mode, difficulty, 0, 0, 0);
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					writableDb.endTransaction();
				} catch (Exception ignore) {
					// A return inside finally replaces whatever the try block produced, so a
					// failure in endTransaction yields null even after a successful insert.
					return null;
				}
			}
			return puzzleGroup;
		}
	}

	/**
	 * Succeeds only when exactly one folder row is updated; an unknown id updates zero rows,
	 * leaves the transaction unmarked and returns false.
	 */
	public final boolean renameFolder(long id, String newName) {
		synchronized (SudokuDatabase.class) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", newName);
			
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			try {
				writableDb.beginTransaction();
				if (writableDb.update("folder", contentValues, "_id=" + id, null) == 1) {
					writableDb.setTransactionSuccessful();
					return true;
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					writableDb.endTransaction();
				} catch (Exception ignore) {
					return false;
				}
			} 
			return false;
		}
	}

	/**
	 * Writes the whole in-memory PuzzleGroup back over its row, including the three counts; this
	 * is where the changes made by increment and decrement reach the database. Its transaction
	 * nests inside the caller's, and every caller returns on false before marking its own
	 * transaction successful.
	 */
	private boolean updateFolder(PuzzleGroup puzzleGroup) {
		synchronized (SudokuDatabase.class) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", puzzleGroup.getName());
			contentValues.put("capture_folder", puzzleGroup.isEnabled() ? 1 : 0);
			contentValues.put("difficulty", puzzleGroup.getMode().name());
			contentValues.put("sudoku_type", puzzleGroup.getDifficulty().getValue());
			contentValues.put("count_not_played", puzzleGroup.getCount(GameState.NOT_PLAYED));
			contentValues.put("count_playing", puzzleGroup.getCount(GameState.PLAYING));
			contentValues.put("count_solved", puzzleGroup.getCount(GameState.SOLVED));
			
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			try {
				writableDb.beginTransaction();
				if (writableDb.update("folder", contentValues, "_id=" + puzzleGroup.getId(), null) == 1) {
					writableDb.setTransactionSuccessful();
					return true;
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					writableDb.endTransaction();
				} catch (Exception ignore) {
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Removes the folder's puzzles and then the folder in one transaction. If the folder row does
	 * not exist, the second delete returns 0, the transaction is not marked successful, and the
	 * puzzle deletions roll back as well.
	 */
	public final boolean deleteFolder(long id) {
		synchronized (SudokuDatabase.class) {
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			
			try {
				writableDb.beginTransaction();
				writableDb.delete("sudoku", "folder_id=" + id, null);
				if (writableDb.delete("folder", "_id=" + id, null) == 1) {
					writableDb.setTransactionSuccessful();
					return true;
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					writableDb.endTransaction();
				} catch (Exception ignore) {
					return false;
				}
			} 
			return false;
		}
	}
	// End Folder database queries

	// Start Sudoku Puzzles database queries
	public final Cursor queryPuzzles(long folderId, StateSet states, DifficultySet difficulties, ModeSet modes) {
		// The folder_id condition is appended first because applyPuzzleFilters starts each of its
		// pieces with ' and ', which needs a condition before it. Rows come back in ascending _id
		// order, and the caller has to close the Cursor.
		synchronized (SudokuDatabase.class) {
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("sudoku");
			sqLiteQueryBuilder.appendWhere("folder_id=" + folderId);
			applyPuzzleFilters(sqLiteQueryBuilder, states, difficulties, modes);
			return sqLiteQueryBuilder.query(databaseHelper.getReadableDatabase(), null, null, null, null, null,
					"_id ASC");
		}
	}

	/**
	 * Loads the row and its data blob, passing false as the second argument of loadGrid.
	 */
	public final SudokuGame getPuzzle(long puzzleId) {
		return loadPuzzle(puzzleId, true, false);
	}

	/**
	 * Skips the data column and never calls loadGrid, so the game carries only the row's other
	 * columns.
	 */
	public final SudokuGame getPuzzleWithoutData(long puzzleId) {
		return loadPuzzle(puzzleId, false, false);
	}

	/**
	 * Same as getPuzzle but passes true to loadGrid; resetFolderProgress loads games this way.
	 */
	public final SudokuGame getPuzzleWithData(long puzzleId) {
		return loadPuzzle(puzzleId, true, true);
	}

	/**
	 * Maps the sudoku row with the given id onto a SudokuGame.Builder. loadGame decides whether
	 * the data blob is read and handed to loadGrid, and updatePuzzleData is only forwarded to
	 * loadGrid. Returns null when no row matches or reading fails.
	 */
	private SudokuGame loadPuzzle(long puzzleId, boolean loadGame, boolean updatePuzzleData) {
		synchronized (SudokuDatabase.class) {
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("sudoku");
			sqLiteQueryBuilder.appendWhere("_id=" + puzzleId);
			Cursor cursor = null;
			
			try {
				cursor = sqLiteQueryBuilder.query(databaseHelper.getReadableDatabase(), null, null, null, null, null, null);
				if (cursor.moveToFirst()) {
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					long created = cursor.getLong(cursor.getColumnIndex("created"));
					byte[] blob = null;
					
					if (loadGame) {
						blob = cursor.getBlob(cursor.getColumnIndex("data"));
					}
					
					long lastPlayed = cursor.getLong(cursor.getColumnIndex("last_played"));
					GameState state = GameState.fromValue(cursor.getInt(cursor.getColumnIndex("state")));
					GameType type = GameType.fromValue(cursor.getInt(cursor.getColumnIndex("type")));
					// The sudoku table holds the numeric difficulty level, unlike the folder
					// table's enum name.
					Difficulty difficulty = Difficulty.fromLevel(cursor.getInt(cursor.getColumnIndex("difficulty")));
					long timePlayed = cursor.getLong(cursor.getColumnIndex("time_played"));
					String notes = cursor.getString(cursor.getColumnIndex("puzzle_note"));
					
					SudokuGame.Builder builder = new SudokuGame.Builder()
					.setId(id).setState(state).setType(type).setDifficulty(difficulty)
					.setCreated(created).setLastPlayed(lastPlayed).setTimePlayed(timePlayed)
					.setNotes(notes);
					
					if (loadGame) {
						builder.loadGrid(blob, updatePuzzleData);
					}
					
					return builder.build();
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					cursor.close();
				} catch (Exception ignore) {
					// ignore
				}
			}
			return null;
		}
	}

	/**
	 * Picks the puzzle to offer after the given one, in three tries: the row with the next id,
	 * then the lowest later id that is unsolved with the same difficulty and type, then the lowest
	 * such id from the start. Example: current id 5 and row 6 solved; rows 7 and 8 are NOT_PLAYED
	 * with the same difficulty, but only 8 has the same type, so the second search returns 8.
	 */
	public final long findNextPuzzleId(SudokuGame sudokuGame) {
		synchronized (SudokuDatabase.class) {
			long id = sudokuGame.getId();
			Difficulty difficulty = sudokuGame.getDifficulty();
			GameType mode = sudokuGame.getType();
			// The shortcut loads only the row's metadata and accepts the next row when it is not
			// SOLVED and matches both type and difficulty, without looking at its folder.
			SudokuGame nextPuzzleInSequence = loadPuzzle(1L + id, false, false);

			if (nextPuzzleInSequence != null && nextPuzzleInSequence.getState() != GameState.SOLVED && nextPuzzleInSequence.getType().equals(mode)
					&& nextPuzzleInSequence.getDifficulty().equals(difficulty)) {
				return nextPuzzleInSequence.getId();
			}
			
			// The later searches accept only NOT_PLAYED and PLAYING, with the current puzzle's
			// difficulty and type as single-member sets.
			StateSet validStates = new StateSet();
			validStates.add(GameState.NOT_PLAYED);
			validStates.add(GameState.PLAYING);
			
			DifficultySet validDifficulties = new DifficultySet();
			validDifficulties.add(difficulty);
			
			ModeSet validModes = new ModeSet();
			validModes.add(mode);
			
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("sudoku");
			String idWhereClause = "_id>" + id;
			sqLiteQueryBuilder.appendWhere(idWhereClause);
			applyPuzzleFilters(sqLiteQueryBuilder, validStates, validDifficulties, validModes);
			Cursor cursor = null;
			SQLiteDatabase db = null;
			
			try {
				db = databaseHelper.getReadableDatabase();
				// Only _id is selected, and ordering by _id ascending makes the first row the
				// nearest later puzzle.
				cursor = sqLiteQueryBuilder.query(db, new String[] {"_id"}, null, null, null, null, "_id ASC");
				
				if (cursor.moveToFirst()) {
					id = cursor.getLong(cursor.getColumnIndex("_id"));
					if (id >= 0) {						
						return id;
					}
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					cursor.close();
				} catch (Exception e2) {
					// ignore
				}
			}
			
			// Nothing usable after the current puzzle: search again from the first one
			sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("sudoku");
			// This wrap-around search has no id bound (_id>=0 only opens the clause that the filters
			// continue with "and"), so it can return the current puzzle itself when that puzzle is
			// still unsolved. The value -1 means no candidate exists at all.
			sqLiteQueryBuilder.appendWhere("_id>=0");
			applyPuzzleFilters(sqLiteQueryBuilder, validStates, validDifficulties, validModes);
			
			try {
				cursor = sqLiteQueryBuilder.query(db, new String[]{"_id"}, null, null, null, null, "_id ASC");
				if (cursor.moveToFirst()) {
					id = cursor.getLong(cursor.getColumnIndex("_id"));
					if (id >= 0) {
						return id;
					}
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					cursor.close();
				} catch (Exception ignore) {
					// ignore
				}
			}
			return -1;
		}
	}

	/**
	 * Builds the puzzle conditions as pieces that each start with ' and (', so the builder must
	 * already hold a condition for them to follow. Unlike queryFolders, a null or empty set here
	 * adds nothing for that dimension. Example: states {PLAYING}, difficulties {EASY}, modes null
	 * gives ' and (state=P) and (difficulty='L')', with P the PLAYING value and L the EASY level.
	 */
	private static void applyPuzzleFilters(SQLiteQueryBuilder sqLiteQueryBuilder, StateSet states, DifficultySet difficulties, ModeSet modes) {
		StringBuffer where = new StringBuffer();
		boolean firstStateSelected = false;
		
		if (states != null && !states.isEmpty()) {
			where.append(" and (");
			
			if (states.contains(GameState.NOT_PLAYED)) {
				where.append("state=" + GameState.NOT_PLAYED.getValue());
				firstStateSelected = true;
			}
			
			if (states.contains(GameState.PLAYING)) {
				where.append((firstStateSelected ? " OR " : "") + "state=" + GameState.PLAYING.getValue());
				firstStateSelected = true;
			}
			
			if (states.contains(GameState.SOLVED)) {
				where.append((firstStateSelected ? " OR " : "") + "state=" + GameState.SOLVED.getValue());
			}
			
			where.append(")");
		}
		
		if (difficulties != null && !difficulties.isEmpty()) {
			where.append(" and (");
			where.append(buildDifficultyClause(difficulties, "difficulty", true));
			where.append(")");
		}
		
		if (modes != null && !modes.isEmpty()) {
			where.append(" and (");
			where.append(buildTypeClause(modes, "type"));
			where.append(")");
		}

		// appendWhere is skipped for an empty buffer, which leaves the caller's condition as it
		// was.
		if (where.length() > 0)
			sqLiteQueryBuilder.appendWhere(where);
	}

	/**
	 * Inserts the puzzle and raises its folder's count for the game's state in one transaction,
	 * returning the new row id or -1. Each failure path returns before setTransactionSuccessful,
	 * so the inserted row rolls back with it, including when the folder id does not exist.
	 */
	public final long insertPuzzle(long folderId, SudokuGame sudokuGame) {
		synchronized (SudokuDatabase.class) {
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			
			try {
				writableDb.beginTransaction();
				ContentValues contentValues = new ContentValues();
				contentValues.put("data", sudokuGame.serialize());
				contentValues.put("created", sudokuGame.getCreated());
				contentValues.put("last_played", sudokuGame.getLastPlayed());
				contentValues.put("state", sudokuGame.getState().getValue());
				contentValues.put("type", sudokuGame.getType().getValue());
				contentValues.put("difficulty", sudokuGame.getDifficulty().getLevel());
				contentValues.put("time_played", sudokuGame.getTimePlayed());
				contentValues.put("puzzle_note", sudokuGame.getNotes());
				contentValues.put("folder_id", folderId);
				
				// created is written only here; updatePuzzleData leaves the created and folder_id
				// columns untouched.
				long idx = writableDb.insert("sudoku", "name", contentValues);
				if (idx >= 0) {
					// getFolderById and updateFolder run inside the transaction begun above, so
					// the count change and the new row commit or roll back together.
					PuzzleGroup puzzleGroup = getFolderById(folderId);
					
					if (puzzleGroup == null) {
						return -1;
					}
					
					puzzleGroup.increment(sudokuGame.getState());
					
					if (updateFolder(puzzleGroup)) {
						writableDb.setTransactionSuccessful();
						return idx;
					}
					
					return -1;
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
				return -1;
			} finally {
				try {
					writableDb.endTransaction();
				} catch (Exception ignore) {
					return -1;
				}
			}

			return -1;
		}
	}

	/**
	 * Saves a game without flagging its puzzle data as changed, so statistics are recorded only
	 * when the stored state differs.
	 */
	public final boolean updatePuzzle(SudokuGame sudokuGame) {
		return updatePuzzleData(sudokuGame, false);
	}

	public final boolean updatePuzzleData(SudokuGame sudokuGame, boolean puzzleDataChanged) {
		synchronized (SudokuDatabase.class) {
			// Also locks the game itself, so other code synchronized on that game cannot change it
			// while its fields are serialized and written.
			synchronized (sudokuGame) {
				SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();

				try {
					writableDb.beginTransaction();
					// The stored row is read before the update so the old state is known; it
					// decides whether a folder count moves and whether statistics are touched.
					SudokuGame existingGame = loadPuzzle(sudokuGame.getId(), false, false);
					
					ContentValues contentValues = new ContentValues();
					contentValues.put("data", sudokuGame.serialize());
					contentValues.put("last_played", sudokuGame.getLastPlayed());
					contentValues.put("state", sudokuGame.getState().getValue());
					contentValues.put("type", sudokuGame.getType().getValue());
					contentValues.put("difficulty", sudokuGame.getDifficulty().getLevel());
					contentValues.put("time_played", sudokuGame.getTimePlayed());
					contentValues.put("puzzle_note", sudokuGame.getNotes());

					// Every column except created and folder_id is overwritten. An update count
					// other than 1 skips all follow-up work and returns false.
					long idx = writableDb.update("sudoku", contentValues, "_id=" + sudokuGame.getId(), null);

					// A missing stored row counts as no state change.
					boolean stateChanged = existingGame != null && existingGame.getState() != sudokuGame.getState();

					if (idx == 1) {
						// Example: a change from PLAYING to SOLVED lowers the folder's
						// count_playing by one and raises count_solved by one, then updateFolder
						// writes both.
						if (stateChanged) {
							PuzzleGroup puzzleGroup = getFolderOfPuzzle(sudokuGame.getId());
							
							if (puzzleGroup != null) {
								puzzleGroup.decrement(existingGame.getState());
								puzzleGroup.increment(sudokuGame.getState());
								if (!updateFolder(puzzleGroup)) {
									return false;
								}
							}
						}

						// Statistics are recorded only for a game that is now SOLVED and that
						// either changed state in this call or had its puzzle data flagged as
						// changed. Saving an already solved game with the flag false therefore
						// does not count it again.
						if (existingGame != null && (puzzleDataChanged || stateChanged)) {
							SolveStats statistics = StatsManager.getStats(this, sudokuGame.getDifficulty(), sudokuGame.getType());
							
							if (statistics != null && sudokuGame.getState() == GameState.SOLVED) {
								statistics.recordGame(sudokuGame);
								// Returning false here, as with the folder update, leaves the
								// transaction unmarked, so the puzzle row change rolls back too.
								if (!updateStatistics(statistics)) {
									return false;
								}
							}
						}
						
						writableDb.setTransactionSuccessful();
						return true;
					}
				} catch (Exception ex) {
					AppLog.errorWithCause(TAG, ex.getMessage(), ex);
				} finally {
					try {
						writableDb.endTransaction();
					} catch (Exception ignore) {
						return false;
					}
				}
				return false;
			}
		}
	}

	/**
	 * Moves a puzzle to another folder and transfers one count for its state from the old folder
	 * to the new one. All three lookups run before the null test, which uses the non-short-circuit
	 * | operator. Moving a puzzle into the folder it already sits in writes nothing and returns
	 * true.
	 */
	public final boolean movePuzzle(long puzzleId, long folderId) {
		synchronized (SudokuDatabase.class) {
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			
			try {
				writableDb.beginTransaction();
				SudokuGame sudokuGame = loadPuzzle(puzzleId, false, false);
				PuzzleGroup oldPuzzleGroup = getFolderOfPuzzle(puzzleId);
				PuzzleGroup newPuzzleGroup = getFolderById(folderId);
				if (sudokuGame == null | oldPuzzleGroup == null | newPuzzleGroup == null) {
					return false;
				}
				if (oldPuzzleGroup.getId() != newPuzzleGroup.getId()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("folder_id", folderId);
					if (writableDb.update("sudoku", contentValues, "_id=" + puzzleId, null) == 1) {
						oldPuzzleGroup.decrement(sudokuGame.getState());
						newPuzzleGroup.increment(sudokuGame.getState());
						// The new folder is written only if writing the old one succeeded; either
						// failure leaves the transaction unmarked and rolls back the folder_id
						// change.
						if (updateFolder(oldPuzzleGroup) && updateFolder(newPuzzleGroup)) {
							writableDb.setTransactionSuccessful();
							return true;
						}
					}
				} else {
					writableDb.setTransactionSuccessful();
					return true;
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					writableDb.endTransaction();
				} catch (Exception ignore) {
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * The game and its folder are loaded before the delete, because the state that picks which
	 * folder count to lower and the folder_id are gone once the row is removed.
	 */
	public final boolean deletePuzzle(long id) {
		synchronized (SudokuDatabase.class) {
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			try {
				writableDb.beginTransaction();
				SudokuGame existingGame = loadPuzzle(id, false, false);
				PuzzleGroup puzzleGroup = getFolderOfPuzzle(id);
				if (existingGame == null || puzzleGroup == null) {
					return false;
				}
				if (writableDb.delete("sudoku", "_id=" + id, null) == 1) {
					puzzleGroup.decrement(existingGame.getState());
					
					if (updateFolder(puzzleGroup)) {
						writableDb.setTransactionSuccessful();
						return true;
					}
				}
				return false;
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					writableDb.endTransaction();
				} catch (Exception ignore) {
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Resets every PLAYING or SOLVED puzzle of the folder in one transaction, so a single failed
	 * update rolls back all of them. Each game is loaded with its grid, reset, and saved through
	 * updatePuzzleData, whose nested transaction also shifts the folder counts when the reset
	 * changes the state.
	 */
	public final boolean resetFolderProgress(long folderId) {
		synchronized (SudokuDatabase.class) {
			StateSet validStates = new StateSet();
			validStates.add(GameState.PLAYING);
			validStates.add(GameState.SOLVED);
			
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			Cursor cursor = null;
			
			try {
				writableDb.beginTransaction();
				// Difficulty and mode are null, so applyPuzzleFilters adds only the state
				// condition.
				cursor = queryPuzzles(folderId, validStates, null, null);
				cursor.moveToFirst();
				int numRows = cursor.getCount();
				
				// The loop runs once for each row counted before any change, stepping with
				// moveToNext. An empty result skips the loop, and the method still commits and
				// returns true. Example: 2 PLAYING and 1 SOLVED puzzles give three iterations.
				for (int rowIndex = 1; rowIndex <= numRows; rowIndex++) {
					long puzzleId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

					SudokuGame game = SudokuDatabase.this.loadPuzzle(puzzleId, true, true);
					game.reset(true);
					
					if (!updatePuzzleData(game, false)) {
						return false;
					}
					
					cursor.moveToNext();
				}
				
				writableDb.setTransactionSuccessful();
				return true;
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
					// The cursor is closed before endTransaction; a failure in either is logged
					// and turns the result into false.
					writableDb.endTransaction();
				} catch (Exception e) {
					AppLog.errorWithCause(TAG, e.getMessage(), e);
					return false;
				}
			}
			
			return false;
		}
	}

	/**
	 * Reads every statistics row into a SolveStats, reading the integer columns with getInt and
	 * widening them to long. If reading fails part way, the rows already added are still returned,
	 * and an empty list is returned when the query itself fails.
	 */
	public final List getStatistics() {
		synchronized (SudokuDatabase.class) {
			ArrayList solveStats = new ArrayList();
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("statistics");
			Cursor cursor = null;
			
			try {
				cursor = sqLiteQueryBuilder.query(databaseHelper.getReadableDatabase(), null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					Difficulty difficulty = Difficulty.fromLevel(cursor.getInt(cursor.getColumnIndex("difficulty")));
					GameType mode = GameType.fromValue(cursor.getInt(cursor.getColumnIndex("sudoku_type")));
					long countSolved = cursor.getInt(cursor.getColumnIndex("completed_games"));
					long totalTime = cursor.getInt(cursor.getColumnIndex("total_time"));
					long bestTime = cursor.getInt(cursor.getColumnIndex("fastest_time"));
					long worstTime = cursor.getInt(cursor.getColumnIndex("slowest_time"));
					
					solveStats.add(new SolveStats(id, difficulty, mode, countSolved, totalTime, bestTime, worstTime));
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					cursor.close();
				} catch (Exception ignore) {
					// ignore
				}
			}

			return solveStats;
		}
	}

	/**
	 * Overwrites one statistics row by its id with the SolveStats fields, and returns false for
	 * any row count other than 1. updatePuzzleData calls it inside that method's transaction.
	 */
	private boolean updateStatistics(SolveStats stats) {
		synchronized (SudokuDatabase.class) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("difficulty", stats.getMode().getLevel());
			contentValues.put("sudoku_type", stats.getDifficulty().getValue());
			contentValues.put("completed_games", stats.count);
			contentValues.put("total_time", stats.totalTime);
			contentValues.put("fastest_time", stats.bestTime);
			contentValues.put("slowest_time", stats.worstTime);
			SQLiteDatabase writableDb = databaseHelper.getWritableDatabase();
			
			try {
				writableDb.beginTransaction();
				if (writableDb.update("statistics", contentValues, "_id=" + stats.getId(), null) == 1) {
					writableDb.setTransactionSuccessful();
					return true;
				}
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					writableDb.endTransaction();
				} catch (Exception ignore) {
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * One statement zeroes the four counters on every statistics row. The rows themselves stay, so
	 * updateStatistics can still find them by id.
	 */
	public final boolean resetStatistics() {
		synchronized (SudokuDatabase.class) {
			SQLiteDatabase writeableDb = databaseHelper.getWritableDatabase();
			try {
				writeableDb.beginTransaction();
				
				writeableDb.execSQL("update statistics set completed_games=0,total_time=0,fastest_time=0,slowest_time=0");
				
				writeableDb.setTransactionSuccessful();
				return true;
			} catch (Exception ex) {
				AppLog.errorWithCause(TAG, ex.getMessage(), ex);
			} finally {
				try {
					writeableDb.endTransaction();
				} catch (Exception ignore) {
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Tests the difficulties in a fixed order and joins each selected one as column='value' with '
	 * OR '; hasAddedOption records whether a term is already written, so the next one gets its
	 * joiner. With numericDifficulty true the value is the level, otherwise the enum name, in both
	 * cases inside quotes. Example: {EASY, HARD} for folders gives difficulty='EASY' OR
	 * difficulty='HARD'.
	 */
	private static StringBuffer buildDifficultyClause(DifficultySet difficulties, String columnName, boolean numericDifficulty) {
        boolean hasAddedOption = false;
        StringBuffer sb = new StringBuffer();
        
        if (difficulties != null && !difficulties.isEmpty()) {
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.VERY_EASY, hasAddedOption);
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.EASY, hasAddedOption);
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.MODERATE, hasAddedOption);
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.ADVANCED, hasAddedOption);
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.HARD, hasAddedOption);
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.VERY_HARD, hasAddedOption);
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.FIENDISH, hasAddedOption);
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.NIGHTMARE, hasAddedOption);
            hasAddedOption |= appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.BEYOND_NIGHTMARE, hasAddedOption);
            // The result of the final call is not kept because no term follows it.
            appendDifficultyOption(difficulties, columnName, numericDifficulty, sb, Difficulty.UNKNOWN, hasAddedOption);
        }
        
        return sb;
    }
	
	/**
	 * Returns true only when it appended a term; the caller ORs that result into its flag.
	 */
	private static boolean appendDifficultyOption(DifficultySet difficulties, String columnName, boolean numericDifficulty, StringBuffer sb, Difficulty difficulty, boolean hasAddedFilter) {
        boolean addedDifficulty = false;
        if (difficulties.contains(difficulty)) {
            sb.append((hasAddedFilter ? " OR " : "") + columnName + "='" + (numericDifficulty ? difficulty.getLevel() : difficulty.name()) + "'");
            addedDifficulty = true;
        }
        return addedDifficulty;
    }
	
	/**
	 * Joins one column=value term per selected mode with ' OR '. Jigsaw variant values are emitted
	 * only when JIGSAW is selected together with the matching normal variant. Example: {JIGSAW,
	 * NORMAL_X} gives JIGSAW's value, then NORMAL_X's value, then JIGSAW_X's value, three terms in
	 * all.
	 */
	private static StringBuffer buildTypeClause(ModeSet modes, String columnName) {
		boolean hasAddedFilter = false;
		StringBuffer sb = new StringBuffer();
		if (modes != null && !modes.isEmpty()) {
			if (modes.contains(GameType.NORMAL)) {
				sb.append("" + columnName + "=" + GameType.NORMAL.getValue());
				hasAddedFilter = true;
			}
			
			// Each variant also matches its jigsaw form when jigsaw is selected
			boolean includeJigsaw = modes.contains(GameType.JIGSAW);
			if (includeJigsaw) {
				sb.append((hasAddedFilter ? " OR " : "") + columnName + "=" + GameType.JIGSAW.getValue());
				hasAddedFilter = true;
			}
			if (modes.contains(GameType.NORMAL_ASTERISK)) {
				sb.append((hasAddedFilter ? " OR " : "") + columnName + "=" + GameType.NORMAL_ASTERISK.getValue());
				if (includeJigsaw) {
					sb.append(" OR " + columnName + "=" + GameType.JIGSAW_ASTERISK.getValue());
				}
				hasAddedFilter = true;
			}
			if (modes.contains(GameType.NORMAL_CENTERDOT)) {
				sb.append((hasAddedFilter ? " OR " : "") + columnName + "=" + GameType.NORMAL_CENTERDOT.getValue());
				if (includeJigsaw) {
					sb.append(" OR " + columnName + "=" + GameType.JIGSAW_CENTERDOT.getValue());
				}
				hasAddedFilter = true;
			}
			if (modes.contains(GameType.NORMAL_COLOR)) {
				sb.append((hasAddedFilter ? " OR " : "") + columnName + "=" + GameType.NORMAL_COLOR.getValue());
				if (includeJigsaw) {
					sb.append(" OR " + columnName + "=" + GameType.JIGSAW_COLOR.getValue());
				}
				hasAddedFilter = true;
			}
			if (modes.contains(GameType.NORMAL_HYPER)) {
				sb.append((hasAddedFilter ? " OR " : "") + columnName + "=" + GameType.NORMAL_HYPER.getValue());
				if (includeJigsaw) {
					sb.append(" OR " + columnName + "=" + GameType.JIGSAW_HYPER.getValue());
				}
				hasAddedFilter = true;
			}
			if (modes.contains(GameType.NORMAL_PERCENT)) {
				sb.append((hasAddedFilter ? " OR " : "") + columnName + "=" + GameType.NORMAL_PERCENT.getValue());
				if (includeJigsaw) {
					sb.append(" OR " + columnName + "=" + GameType.JIGSAW_PERCENT.getValue());
				}
				hasAddedFilter = true;
			}
			// hasAddedFilter is not set after the last test because nothing is appended after it.
			if (modes.contains(GameType.NORMAL_X)) {
				sb.append((hasAddedFilter ? " OR " : "") + columnName + "=" + GameType.NORMAL_X.getValue());
				if (includeJigsaw) {
					sb.append(" OR " + columnName + "=" + GameType.JIGSAW_X.getValue());
				}
			}
		}
		
		return sb;
	}

    /**
     * These three expose the writable database's transaction so a caller can group several methods
     * above. Their own transactions then nest inside and commit only when endTransaction ends the
     * outer one after setTransactionSuccessful.
     */
    public final void beginTransaction() {
        // Each call asks the helper for the writable database rather than keeping a handle.
        databaseHelper.getWritableDatabase().beginTransaction();
    }
    
    public final void setTransactionSuccessful() {
        databaseHelper.getWritableDatabase().setTransactionSuccessful();
    }
    
    /**
     * Every beginTransaction needs exactly one matching endTransaction. Without
     * setTransactionSuccessful in between, the work of all nested method calls rolls back.
     */
    public final void endTransaction() {
        databaseHelper.getWritableDatabase().endTransaction();
    }
}
