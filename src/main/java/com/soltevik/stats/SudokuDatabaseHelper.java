/*
 * Manages the app's SQLite puzzle database, which lives either on external storage or in the app's
 * private databases directory. On first run a prebuilt copy is unzipped from the packaged assets
 * and verified, and older schemas are upgraded step by step. Open helpers are cached in static
 * fields, one per location, so all instances share them. Each open picks its location from the
 * DB_IS_ON_SDCARD setting. createAndInitDb and createDb set the volatile initializing and
 * cancelled flags that cancel() and the copy loop read. migrateDb clears cancelled but never sets
 * initializing.
 */
package com.soltevik.stats;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.model.SudokuGame;
import com.a.a.solver2.AppConfig;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.SudokuApplication;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SudokuDatabaseHelper {
	private static final String logTag = SudokuDatabaseHelper.class.getSimpleName();	
	
	/**
	 * The paths are static, yet every constructor call rebuilds them from app resources and the
	 * library name. The file name is the same in both locations, so only the directory differs.
	 */
	private static String sdcardDir;
	private static String sdcardDbFile;
	private static String internalDbDir;
	private static String internalDbFile;
    /**
     * A helper is created lazily and cached only after its database has opened. If opening throws,
     * the field keeps its old value and the next call builds a new helper.
     */
    private static SQLiteOpenHelper sdcardHelper;
    private static SQLiteOpenHelper internalHelper;
	/**
	 * Running progress value reported to progressListener. It is reset to 0 before each copy
	 * attempt and raised in updateStep units by copyStream.
	 */
	private int copiedProgress;
	private final int maxRetries = 5;
	private IntCallback progressListener;
	/**
	 * Volatile so that a cancel() call from another thread is seen by the unsynchronized copy loop
	 * and createAndInitDb without locking.
	 */
	private volatile boolean initializing = false;
	private volatile boolean cancelled = false;
	
	@SuppressLint("SdCardPath")
	SudokuDatabaseHelper() {
		// The external location is a fixed /sdcard root plus a folder name taken from resources.
		sdcardDir = "/sdcard/" + SudokuApplication.getAppContext().getResources().getString(ResourceIds.Strings.database_path_sdcard);
		sdcardDbFile = sdcardDir + "/" + VersionInfo.getLibraryName(); 
		internalDbDir = SudokuApplication.getAppContext().getApplicationInfo().dataDir + "/databases";
		internalDbFile = internalDbDir + "/" + VersionInfo.getLibraryName();
	}
	
	/**
	 * The location setting is read on every call, so a change to DB_IS_ON_SDCARD takes effect on
	 * the next open. Any failure is logged and becomes a null return, so callers must handle null.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		boolean onSdcard = SettingsStore.getBoolean(AppSetting.DB_IS_ON_SDCARD);
	    try {
	    	db = openReadableDatabase(onSdcard);
	    } catch (Exception e) {
	    	AppLog.errorWithCause(logTag, "getReadableDatabase(" + onSdcard + ") failed", e);
	    }
	    return db;
	}
	
	/**
	 * Unlike the public wrapper, this lets exceptions from opening propagate. checkDb relies on
	 * that to detect an external copy that cannot be opened.
	 */
	private synchronized SQLiteDatabase openReadableDatabase(boolean onSdcard) {
	    SQLiteOpenHelper helper;
	    if (onSdcard) {
	    	// The external helper opens the database by absolute path. The internal one opens it
	    	// by bare name, which SQLiteOpenHelper resolves under the app's databases directory,
	    	// the same place as internalDbFile. The flavor code serves as the schema version.
	    	helper = sdcardHelper!=null ? sdcardHelper : new SudokuOpenHelper(SudokuApplication.getAppContext(), sdcardDbFile, VersionInfo.getFlavorCode());	    	
	    } else {
	    	helper = internalHelper!=null ? internalHelper : new SudokuOpenHelper(SudokuApplication.getAppContext(), VersionInfo.getLibraryName(), VersionInfo.getFlavorCode());	    	
	    }
	    // Opening comes before caching, so an exception here leaves the cached helper field
	    // unchanged.
	    SQLiteDatabase db = helper.getReadableDatabase();

	    if (onSdcard) {
	    	sdcardHelper = helper;	    	
	    } else {
	    	internalHelper = helper;	    	
	    }

	    AppLog.debug(logTag, "getReadableDatabase(" + onSdcard + "): " + db.getPath());
		return db;
	}

	/**
	 * Same flow as getReadableDatabase but for write access; returns null if opening fails.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		boolean onSdcard = SettingsStore.getBoolean(AppSetting.DB_IS_ON_SDCARD);
	    try {
	    	db = openWritableDatabase(onSdcard);
	    } catch (Exception e) {
	    	AppLog.errorWithCause(logTag, "getWritableDatabase(" + onSdcard + ") failed", e);
	    }
	    return db;
	}
	
	private synchronized SQLiteDatabase openWritableDatabase(boolean onSdcard) {
	    SQLiteOpenHelper helper;
	    if (onSdcard) {
	    	helper = sdcardHelper!=null ? sdcardHelper : new SudokuOpenHelper(SudokuApplication.getAppContext(), sdcardDbFile, VersionInfo.getFlavorCode());	    	
	    } else {
	    	helper = internalHelper!=null ? internalHelper : new SudokuOpenHelper(SudokuApplication.getAppContext(), VersionInfo.getLibraryName(), VersionInfo.getFlavorCode());	    	
	    }
	    SQLiteDatabase db = helper.getWritableDatabase();

	    if (onSdcard) {
	    	sdcardHelper = helper;	    	
	    } else {
	    	internalHelper = helper;	    	
	    }

	    AppLog.debug(logTag, "getWritableDatabase(" + onSdcard + "): " + db.getPath());
		return db;
	}


	/**
	 * Tries the location where the database last worked (DB_WORKS_ON_SDCARD) first and falls back
	 * to internal storage. step records which attempt was running (1 for the first copy, 2 for the
	 * fallback) and goes into the exception message. Example: worksOnSdcard is true, the copy
	 * succeeds but checkDb fails. The database is then copied to internal storage, both settings
	 * are stored as false, and the result is whether that second copy finished uncancelled.
	 */
	public boolean createAndInitDb(IntCallback progressListener, int compressedDbSizeInBytes) {
		AppLog.debug(logTag, "createAndInitDB() called");
		initializing = true;
		cancelled = false;
		// Kept in a field because copyStream reports progress through it; it may be null.
		this.progressListener = progressListener;

		boolean result;
		boolean initialOnSdcard = SettingsStore.getBoolean(AppSetting.DB_IS_ON_SDCARD);
        boolean worksOnSdcard = SettingsStore.getBoolean(AppSetting.DB_WORKS_ON_SDCARD);
		int step = 0;		
		try {
        	String dir = worksOnSdcard ? sdcardDir : internalDbDir;
        	String file = worksOnSdcard ? sdcardDbFile : internalDbFile;
        	
		    // copy the database from assets and check it
    		copiedProgress = 0;
    		step = 1;
        	boolean copied;
        	try {
        		copied = copyDbFromAssets(compressedDbSizeInBytes, dir, file);
        	} catch (IOException e) {
        		AppLog.errorWithCause(logTag, e.getMessage(), e);
        		copied = false;
        	}
        	// checkDb runs only after a successful copy. A cancel that arrives during the check
        	// still sends control away from this branch. On success the working location becomes
        	// the active one.
        	if (copied && checkDb(worksOnSdcard) && !cancelled) { 
        		initialOnSdcard = worksOnSdcard;
        		result = true;
        	} else if (!cancelled) {
        		// copy the database from assets to the internal memory
        		dir = internalDbDir;
        		file = internalDbFile;
        		copiedProgress = 0;
        		step = 2;
        		// The fallback copy is not verified with checkDb. An IOException here is not
        		// caught locally; it reaches the outer handler, which rethrows it as
        		// ChainedException.
        		result = copyDbFromAssets(compressedDbSizeInBytes, dir, file) && !cancelled;
        		initialOnSdcard = false;
        		worksOnSdcard = false;
        	} else {
        		result = false;
        	}
		} catch (Exception e) {
			// Cleared before rethrowing so that cancel() stops setting the flag. The settings
			// below are not written on this path.
			initializing = false;
			AppLog.errorWithCause(logTag, e.getMessage(), e);
    		throw new ChainedException(SudokuApplication.getAppContext().getString(ResourceIds.Strings.dbinit_exception_initdb, step), e);
		}
		// Both settings are written even when result is false. After a cancel in the first attempt
		// they receive the same values that were read at the start.
		SettingsStore.putBoolean(AppSetting.DB_IS_ON_SDCARD, initialOnSdcard, false);
		SettingsStore.putBoolean(AppSetting.DB_WORKS_ON_SDCARD, worksOnSdcard, true);
		initializing = false;
		return result;
	}
	
	/**
	 * Extracts only the first entry of the asset zip into file, creating dir as needed. Returns
	 * true only if the whole stream was copied and synced, nothing was cancelled, and every stream
	 * closed without error.
	 */
	private boolean copyDbFromAssets(int compressedDbSizeInBytes, String dir, String file) throws IOException {
		AppLog.debug(logTag, "copyDBfromAssets() to " + file);
		boolean result = false;
		InputStream is = null;
		FileOutputStream os = null;
		ZipInputStream zis = null;
		try {
			is = SudokuApplication.getAppContext().getAssets().open("sudokulibrary.zip");
			
			// get the filesize of the (first) zipped file 
	        zis = new ZipInputStream(is);
            ZipEntry entry = zis.getNextEntry();
            int uncompressedDbSize = (int)entry.getSize();

            // Progress is split into 20 chunks: each uncompressedDbSize/20 bytes copied adds
            // compressedDbSizeInBytes/20. Example: uncompressed 2,000,000 and compressed 500,000
            // give a threshold of 100,000 and a step of 25,000, so the progress ends near 500,000.
            int updateStep = compressedDbSizeInBytes / 20;
			int updateThreshold = uncompressedDbSize / 20;

			File path = new File(dir);
			path.mkdirs();

			// The results of mkdirs and createNewFile are ignored. An existing file is truncated
			// and overwritten by the FileOutputStream that follows.
			File dbfile = new File(file);
			dbfile.createNewFile();
			os = new FileOutputStream(dbfile);

			result = copyStream(zis, os, updateThreshold, updateStep) && !cancelled; 
		} finally {
			try {
				// The zip stream is closed before its underlying asset stream. The output stream
				// is closed last, after copyStream has already synced it.
				if (zis != null) zis.close();
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (Exception e) {
				// a stream that could not be closed counts as a failed copy
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * @return true if the database was initialized, false otherwise. 
	 */
	public boolean createDb() {
		// createDb validates whichever location the settings select, because checkDb(false) goes
		// through getReadableDatabase.
		AppLog.debug(logTag, "createDB() called");
		initializing = true;
		cancelled = false;

		boolean result = false;
		boolean onSdcard = false;
		try {
			// Opening a new file triggers SudokuOpenHelper.onCreate. checkDb then reads sample
			// columns, and tables that are present but empty still pass.
			getReadableDatabase();
			result = checkDb(onSdcard) && !cancelled;
		} catch (Exception e) {
			initializing = false;
    		throw new ChainedException(SudokuApplication.getAppContext().getString(ResourceIds.Strings.dbinit_exception_initdb, 0), e);
		}
		// The outcome is recorded either way. The flavor code is saved as DB_VERSION only on
		// success.
		SettingsStore.putBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED, result, true);
		if (result) {
			SettingsStore.putInt(AppSetting.DB_VERSION, VersionInfo.getFlavorCode(), true);			
		}
		initializing = false;
	    return result;
	}
	
	/**
	 * Mutates a loaded game in place; applyToPuzzle then writes the changed game back to its row.
	 */
	interface PuzzleCallback {
		void apply(SudokuGame game);
	}

	/**
	 * Runs the upgrade steps in order, and each one advances oldVersion so the next condition sees
	 * the new value. Example: on the deprecated path, 1 to 7 runs re-encoding and then the steps
	 * to 4, 5, 6 and 7 in sequence. Everything shares one transaction that commits only if nothing
	 * was cancelled. Any exception is rethrown as ChainedException, and the finally block ends the
	 * transaction without committing.
	 */
	public boolean migrateDb(int oldVersion, int newVersion) {
		AppLog.debug(logTag, "migrateDB() called: " + oldVersion + " to " + newVersion);		
		cancelled = false;
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();

			// The two branches share version numbers but not steps. The other branch has only the
			// 1-to-2 step that adds type columns.
			if (VersionInfo.isDeprecated()) {
				if (oldVersion <= 1 && newVersion > 1) {
					AppLog.debug(logTag, "Upgrading database from version " + oldVersion + " to 2.");
					reencodePuzzles(db);
					oldVersion = 2;
				}

				// Versions 2 and 3 both take this step, so a database already at 3 goes through
				// the same changes as one at 2.
				if ((oldVersion == 2 || oldVersion == 3) && newVersion > 3) {
					AppLog.debug(logTag, "Upgrading database from version " + oldVersion + " to 4.");

					// For puzzle 28 the stored solution is cleared and setValue(5, true) is called
					// on getCell(0, 8). For a solved game this happens only if that cell already
					// holds 5.
					applyToPuzzle(db, 28, new PuzzleCallback() {
						public void apply(SudokuGame game) {			
							Grid grid = game.getGrid();
							Cell cell = grid.getCell(0, 8);
							grid.clearSolution();				
							if (game.getState() != SudokuGame.GameState.SOLVED) {
								cell.setValue(5, true);
							} else {
								if (cell.getValue() == 5) {
									cell.setValue(5, true);
								}
							}
						}
					});

					// Same pattern for puzzle 65, using getCell(8, 8) and the value 1.
					applyToPuzzle(db, 65, new PuzzleCallback() {
						public void apply(SudokuGame game) {			
							Grid grid = game.getGrid();
							Cell cell = grid.getCell(8, 8);
							grid.clearSolution();				
							if (game.getState() != SudokuGame.GameState.SOLVED) {
								cell.setValue(1, true);
							} else {
								if (cell.getValue() == 1) {
									cell.setValue(1, true);
								}
							}
						}
					});

					// replace the givens of this puzzle
					applyToPuzzle(db, 366, new PuzzleCallback() {
						// The table below becomes the new grid contents. Entries of 0, or anything
						// outside 1..9, leave the cell cleared. The game is then reset.
						public void apply(SudokuGame game) {			
							Grid grid = game.getGrid();
							Grid solution = Grid.emptyGrid();
							int[][] values = 
							{
								{9, 4, 5, 0, 0, 0, 0, 7, 0},
								{0, 0, 6, 0, 0, 9, 1, 8, 4},
								{8, 2, 0, 3, 0, 0, 0, 0, 9},
								{0, 0, 0, 0, 0, 0, 0, 0, 7},
								{4, 1, 0, 7, 6, 2, 0, 3, 8},
								{2, 0, 0, 0, 0, 0, 0, 0, 0},
								{7, 0, 0, 0, 0, 4, 0, 9, 1},
								{6, 9, 2, 1, 0, 0, 7, 0, 0},
								{0, 3, 0, 0, 0, 0, 8, 6, 2},
							};
							for (int row=0; row<9; row++) {
								for (int col=0; col<9; col++) {
									// getCell receives col first and row second, while the table
									// is indexed values[row][col].
									Cell cCell = solution.getCell(col, row);
									int value = values[row][col];
									if (value > 0 && value <= 9) {
										cCell.setValue(value, true);
									} else {
										cCell.clearValue();	
									}									
								}
							}
							grid.copyFrom(solution, true);
							grid.clearSolution();
							game.reset(true);
						}
					});

					oldVersion = 4;
				}
				
				// The steps to 5 and 6 throw their own ChainedException, which the outer catch
				// wraps once more.
				if (oldVersion == 4 && newVersion > 4) {
					AppLog.debug(logTag, "Upgrading database from version " + oldVersion + " to 5.");
					migrateFolderCounts(db, oldVersion, newVersion);
					oldVersion = 5;
				}
				
				if (oldVersion == 5 && newVersion > 5) {
					AppLog.debug(logTag, "Upgrading database from version " + oldVersion + " to 6.");
					migrateCreateStatistics(db, oldVersion, newVersion);
					oldVersion = 6;
				}

				// This is the last step, so oldVersion is not advanced.
				if (oldVersion == 6 && newVersion > 6) {
					AppLog.debug(logTag, "Upgrading database from version " + oldVersion + " to 7.");
					migrateRebuildStatistics(db, oldVersion, newVersion);
				}				
			} else {
				if (oldVersion <= 1 && newVersion > 1) {
					AppLog.debug(logTag, "Upgrading database from version " + oldVersion + " to 2.");
					addSudokuTypeColumns(db, oldVersion, newVersion);
				}				
			}
			
			// Leaving the transaction unmarked discards every step, because endTransaction then
			// rolls back.
			if (!cancelled) {
				db.setTransactionSuccessful();
				result = true;
				AppLog.debug(logTag, "migrateDB() succeeded");
			} else {
				result = false;
				AppLog.debug(logTag, "migrateDB() failed");
			}
		} catch (Exception e) {
			AppLog.errorWithCause(logTag, e.getMessage(), e);
    		throw new ChainedException(SudokuApplication.getAppContext().getString(ResourceIds.Strings.dbmigrate_exception_general), e);
		} finally {
			try {
				// Runs on success and on failure. An error here sets result to false, but an
				// exception already in flight still propagates.
				db.endTransaction();
				db.close();
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}	

	/**
	 * Adds a type column to folder, statistics and sudoku, each defaulting to NORMAL. Then inserts
	 * one zeroed statistics row for each difficulty and each non-NORMAL type, with ids counting up
	 * from 11 in enum order.
	 */
	private static void addSudokuTypeColumns(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("alter table folder add sudoku_type INTEGER default " + SudokuGame.GameType.NORMAL.getValue());
			db.execSQL("alter table statistics add sudoku_type INTEGER default " + SudokuGame.GameType.NORMAL.getValue());
			db.execSQL("alter table sudoku add type INTEGER default " + SudokuGame.GameType.NORMAL.getValue());
			int id = 11;
			for (SudokuGame.Difficulty level : SudokuGame.Difficulty.values()) {
				for (SudokuGame.GameType type : SudokuGame.GameType.values()) {
					if (!type.equals(SudokuGame.GameType.NORMAL)) {
						db.execSQL("insert into statistics values(" + (id++) + ", " + level.getLevel() + ", 0, 0, 0, 0, " + type.getValue() + ");" );
					}
				}
			}			
		} catch (Exception e) {
    		throw new ChainedException(SudokuApplication.getAppContext().getString(ResourceIds.Strings.dbmigrate_exception_specific, oldVersion, newVersion), e);
		}
	}

	/**
	 * Returns true when no row has the id, since nothing was changed. Otherwise it returns true
	 * only if exactly one sudoku row was updated.
	 */
	private static boolean applyToPuzzle(SQLiteDatabase db, long puzzleId, PuzzleCallback callback) {
		boolean result = true;
		SudokuGame game = loadPuzzle(db, puzzleId);
		if (game != null) {
			callback.apply(game);
			try {
				ContentValues values = new ContentValues(); 		
				// serialize may throw IOException. That is reported as false instead of aborting
				// the migration.
				values.put("data", game.serialize());
				values.put("last_played", game.getLastPlayed());
				values.put("state", game.getState().name());		
				values.put("difficulty", game.getDifficulty().name());
				values.put("time_played", game.getTimePlayed());
				values.put("puzzle_note", game.getNotes());		
				result = db.update("sudoku", values, "_id=" + game.getId(), null) == 1;
			} catch (IOException e) {
				result = false;
			}
		}		
		return result;
	}
	
	/**
	 * Returns null when no row matches. state and difficulty are parsed with valueOf, so they must
	 * still hold enum names. That is why this runs in the steps to 4, before
	 * migrateCreateStatistics turns those columns into numbers.
	 */
	private static SudokuGame loadPuzzle(SQLiteDatabase db, long puzzleId ) {
		SudokuGame result = null;

		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("sudoku");
		sqlBuilder.appendWhere("_id=" + puzzleId);
		Cursor cursor = null;
		try {
			cursor = sqlBuilder.query(db, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				long createTime = cursor.getLong(cursor.getColumnIndex("created"));
				byte[] grid = cursor.getBlob(cursor.getColumnIndex("data"));
				long lastPlayed = cursor.getLong(cursor.getColumnIndex("last_played"));
				SudokuGame.GameState state = SudokuGame.GameState.valueOf(cursor.getString(cursor.getColumnIndex("state")));
				SudokuGame.Difficulty difficulty = SudokuGame.Difficulty.valueOf(cursor.getString(cursor.getColumnIndex("difficulty")));
				long time = cursor.getLong(cursor.getColumnIndex("time_played"));
				String notes = cursor.getString(cursor.getColumnIndex("puzzle_note"));
				result = 
					new SudokuGame.Builder()
						.setId(id)
						.setState(state)
						.setDifficulty(difficulty)
						.setCreated(createTime)
						.setLastPlayed(lastPlayed)
						.setTimePlayed(time)
						.setNotes(notes)
						.loadGrid(grid, false)
						.build();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}		
		
		return result;
	}
	
	/**
	 * Adds three count columns to folder and fills them from a grouped left join, then assigns
	 * difficulties by id range. It uses its own transaction, nested inside migrateDb's.
	 */
	private static void migrateFolderCounts(SQLiteDatabase db, int oldVersion, int newVersion) {
		Cursor c = null;
		db.beginTransaction();
		try {
			db.execSQL("alter table folder add count_not_played INTEGER default 0");
			db.execSQL("alter table folder add count_playing INTEGER default 0");
			db.execSQL("alter table folder add count_solved INTEGER default 0");
			
			// The left join keeps folders that have no puzzles. Each such folder yields one row
			// with a null state and a count of 0, which the count check skips, so zeros are still
			// written for it.
			c = db.rawQuery(
							"select folder._id as _id, sudoku.state as state, count(state) as count " +
							"from folder left join sudoku on folder._id = sudoku.folder_id " +
							"group by _id, state",  
						    null);
			
			// The loop expects all rows of one folder to be consecutive. It flushes totals when
			// the id changes and once more after the loop. Example: rows (3,NOT_PLAYED,4),
			// (3,SOLVED,2), (5,PLAYING,1) write 4/0/2 for folder 3 and 0/1/0 for folder 5.
			long prevId = -1;
			int notPlayed = 0, playing = 0, solved = 0;
			while (c.moveToNext()) {
				long id = c.getLong(c.getColumnIndex("_id"));
				if (id != prevId && prevId != -1) {
					updateFolderCounts(db, prevId, notPlayed, playing, solved);
					notPlayed = 0;
					playing = 0;
					solved = 0;
				}
				
				int count = c.getInt(c.getColumnIndex("count"));
				if (count > 0) {
					SudokuGame.GameState state = SudokuGame.GameState.valueOf(c.getString(c.getColumnIndex("state")));
					switch (state) {
					case NOT_PLAYED: notPlayed += count; break;
					case PLAYING: playing += count; break;
					case SOLVED: solved += count; break;
					}
				}
				
				prevId = id;
			}
			if (prevId != -1) {
				updateFolderCounts(db, prevId, notPlayed, playing, solved);
			}

			// Ids 1 to 400 form four blocks of 100, and ids 401 to 10000 form four blocks of 2400.
			// Each block receives one difficulty name as text.
			setDifficultyRange(db, 1, 100, SudokuGame.Difficulty.EASY);
			setDifficultyRange(db, 101, 200, SudokuGame.Difficulty.MODERATE);
			setDifficultyRange(db, 201, 300, SudokuGame.Difficulty.HARD);
			setDifficultyRange(db, 301, 400, SudokuGame.Difficulty.FIENDISH);

			setDifficultyRange(db, 401, 2800, SudokuGame.Difficulty.EASY);
			setDifficultyRange(db, 2801, 5200, SudokuGame.Difficulty.MODERATE);
			setDifficultyRange(db, 5201, 7600, SudokuGame.Difficulty.HARD);
			setDifficultyRange(db, 7601, 10000, SudokuGame.Difficulty.FIENDISH);
			
			db.setTransactionSuccessful();
		} catch (SQLException e) {
    		throw new ChainedException(SudokuApplication.getAppContext().getString(ResourceIds.Strings.dbmigrate_exception_specific, oldVersion, newVersion), e);
		} finally {
			// On Android an unsuccessful nested transaction also makes the enclosing one roll
			// back, so a failure here undoes the whole migration.
			try {
				c.close();
				db.endTransaction();
			} catch (Exception e) {}
		}
	}
	
	private static void setDifficultyRange(SQLiteDatabase db, long firstId, long lastId, SudokuGame.Difficulty difficulty) {
		db.execSQL("update sudoku set difficulty=\"" + difficulty.name() + "\" where _id>=" + firstId + " and _id<=" + lastId);		
	}

	private static void updateFolderCounts(SQLiteDatabase db, long rowId, int notPlayed, int playing, int solved) {
		db.execSQL(
				"update folder " +
				"set count_not_played=" + notPlayed + ", count_playing=" + playing + ", count_solved=" + solved + " " +
				"where _id=" + rowId);
	}
	
	/**
	 * Creates the statistics table with one zeroed row per difficulty and type, ids from 1 in enum
	 * order, and adds type columns to folder and sudoku. It then rewrites sudoku difficulty and
	 * state from enum names to numeric values.
	 */
	private static void migrateCreateStatistics(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			//@formatter:off
			db.execSQL(
					"CREATE TABLE statistics (" +
					"_id INTEGER PRIMARY KEY," +
					"difficulty INTEGER," +
					"sudoku_type INTEGER default " + SudokuGame.GameType.NORMAL.getValue() + "," +
					"completed_games INTEGER," +
					"total_time INTEGER," +
					"fastest_time INTEGER," +
					"slowest_time INTEGER);");
			//@formatter:on

			int id = 1;
			for (SudokuGame.Difficulty level : SudokuGame.Difficulty.values()) {
				for (SudokuGame.GameType type : SudokuGame.GameType.values()) {
					db.execSQL("insert into statistics values(" + (id++) + ", " + level.getLevel() + ", 0, 0, 0, 0, " + type.getValue() + ");" );
				}
			}
			
			db.execSQL("alter table folder add sudoku_type INTEGER default " + SudokuGame.GameType.NORMAL.getValue());
			db.execSQL("alter table sudoku add type INTEGER default " + SudokuGame.GameType.NORMAL.getValue());
			
			// This must follow every step that reads these columns as names, because loadPuzzle
			// and migrateFolderCounts parse them with valueOf.
			for (SudokuGame.Difficulty level : SudokuGame.Difficulty.values()) {
				updateColumnValue(db, "difficulty", level.name(), level.getLevel());
			}
			for (SudokuGame.GameState state : SudokuGame.GameState.values()) {
				updateColumnValue(db, "state", state.name(), state.getValue());
			}
		} catch (Exception e) {
    		throw new ChainedException(SudokuApplication.getAppContext().getString(ResourceIds.Strings.dbmigrate_exception_specific, oldVersion, newVersion), e);
		}
	}
	
	private static void updateColumnValue(SQLiteDatabase db, String column, String value, int newvalue) {
		// Only rows still holding the name are changed. Rows that already hold the number do not
		// match, so a second call has no effect.
		db.execSQL("update sudoku set " + column + "=\"" + newvalue + "\" where " + column + "='" + value + "'");
	}

	/**
	 * Runs only when some statistics row has sudoku_type 0. Every row whose id modulo 14 is not 1
	 * is deleted and reinserted zeroed for its difficulty and type; ids 1, 15, 29 and so on are
	 * kept. Example: id 2 is rebuilt for the first difficulty and the second type.
	 */
	private static void migrateRebuildStatistics(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			if (hasNormalStatistics(db)) {
				int id = 1;
				for (SudokuGame.Difficulty level : SudokuGame.Difficulty.values()) {
					for (SudokuGame.GameType type : SudokuGame.GameType.values()) {
						if (id%14 == 1) {
							++id;
						} else {
							db.execSQL("delete from statistics where _id=" + id + ";");
							db.execSQL("insert into statistics values(" + (id++) + ", " + level.getLevel() + ", " + type.getValue() + ", 0, 0, 0, 0);" );
						}
					}
				}
			}
		} catch (Exception e) {
    		throw new ChainedException(SudokuApplication.getAppContext().getString(ResourceIds.Strings.dbmigrate_exception_specific, oldVersion, newVersion), e);
		}
	}
	
	/**
	 * A query error is logged and treated as false, which skips the rebuild.
	 */
	private static boolean hasNormalStatistics(SQLiteDatabase db) {
		boolean result = false;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from statistics where sudoku_type=0;", null);
			result = c.getCount()>0;
		} catch (Exception e) {
			AppLog.errorWithCause(logTag, e.getMessage(), e);
		} finally {
			try {
				c.close();
			} catch (Exception e) {}
		}		
		return result;		
	}	
	
	/**
	 * Probes for the sudoku_type column by reading it from one folder row. If the column is
	 * missing, getColumnIndex returns -1 and the read throws, so the method returns false. An
	 * empty folder table returns true.
	 */
	public boolean dbHasSudokuType2() {
		AppLog.debug(logTag, "dbHasSudokuType() called");		
		boolean result = true;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();

			c = db.rawQuery("select * from folder where _id>0 limit 1", null);
			if (c.moveToFirst()) {
				c.getInt(c.getColumnIndex("sudoku_type"));
			}
		} catch (Exception e) {
			result = false;
			AppLog.errorWithCause(logTag, "Error in dbHasSudokuType()", e);											
		} finally {
			try {
				c.close();
				db.close();
			} catch (Exception e) {}
		}
		
		return result;
	}
	
	/**
	 * With onSdcard true the external copy is opened directly; otherwise the location from
	 * settings is used. Returns false if opening or reading fails. The database is closed in every
	 * case, so later getters reopen it through the cached helper.
	 */
	public boolean checkDb(boolean onSdcard) {
		AppLog.debug(logTag, "checkDB(" + onSdcard + ") called");		
		boolean result = true;
		Cursor cur = null, cur2 = null;
		SQLiteDatabase db = null;
		try {
			if (onSdcard) {
				db = openReadableDatabase(true);
			} else {
				db = getReadableDatabase();
			}

			cur = db.rawQuery("select * from folder where _id>0 limit 1", null);
			cur2 = db.rawQuery("select * from sudoku where _id>0 limit 1", null);
			// These reads exist only to throw if the _id, difficulty or created columns are
			// absent; their values are discarded.
			if (cur.moveToFirst() && cur2.moveToFirst()) {
				cur.getLong(cur.getColumnIndex("_id"));
				cur.getString(cur.getColumnIndex("difficulty"));
				cur2.getLong(cur2.getColumnIndex("_id"));		
				cur2.getLong(cur2.getColumnIndex("created"));		
			}
		} catch (Exception e) {
			result = false;
			AppLog.errorWithCause(logTag, "Error in checkDB()", e);											
		} finally {
			try {
				cur.close();
				cur2.close();
				db.close();
			} catch (Exception e) {}
		}
		
		return result;
	}

	/**
	 * Worked example: threshold 100,000 and step 25,000. Once bytesReadTotal reaches 100,000, the
	 * progress rises by 25,000 and the remainder carries over. Since each read is at most 4096
	 * bytes, the increment is usually 1.
	 */
	private boolean copyStream(InputStream is, FileOutputStream fos, int updateThreshold, int updateStep) throws IOException {
		byte[] buffer = new byte[4096];
		int bytesReadTotal = 0, bytesRead;
		// Stops at end of stream or on cancel. A cancelled copy is still flushed and synced, and
		// the caller rejects it through its own cancelled check.
		while ((bytesRead = is.read(buffer)) > 0 && !cancelled) {
			fos.write(buffer, 0, bytesRead);
			bytesReadTotal += bytesRead;
			
			if (bytesReadTotal / updateThreshold > 0) {
				int increment = bytesReadTotal / updateThreshold;
				copiedProgress += increment * updateStep; 
				if (progressListener != null) {
					progressListener.accept(copiedProgress);
				}
				bytesReadTotal -= increment * updateThreshold;
			}
		}
		fos.flush();

		// wait until all the data has been written to the file system
		return syncFile(fos); 
	}
	
	/**
	 * Forces the written data to the device through the file descriptor. Only an IOException from
	 * sync yields false.
	 */
	private static boolean syncFile(FileOutputStream fos ) {
		if (fos != null) {
			try {
				fos.getFD().sync();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads every sudoku row in id order and writes its data back through SudokuGame
	 * serialization, so each blob ends up in the format serialize produces. The loop runs getCount
	 * times instead of testing moveToNext. Any failure is wrapped with the 1-to-2 migration
	 * message.
	 */
	private static void reencodePuzzles(SQLiteDatabase db) {
		ContentValues values = new ContentValues(); 		
		Cursor c = null;			
		try {
			SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("sudoku");
			c = sqlBuilder.query(db, null, null, null, null, null, "_id ASC");
			c.moveToFirst();
			for (int i = 1; i <= c.getCount(); i++) {
				long id = c.getLong(c.getColumnIndexOrThrow("_id"));
				byte[] grid = c.getBlob(c.getColumnIndex("data"));

				SudokuGame game = new SudokuGame.Builder().loadGrid(grid, false).build();

				// values is reused across rows. It only ever holds data, so each put replaces the
				// previous row's blob.
				values.put("data", game.serialize());
				db.update("sudoku", values, "_id=" + id, null);

				c.moveToNext();
			}
		} catch (Exception e) {
    		throw new ChainedException(SudokuApplication.getAppContext().getString(ResourceIds.Strings.dbmigrate_exception_specific, 1, 2), e);
		} finally {
			try {
				c.close();
			} catch (Exception e) {}
		}
	}
    
	/**
	 * Has effect only while createAndInitDb or createDb is running; calls at other times are
	 * dropped. The flag is reset when the next run starts.
	 */
	public synchronized void cancel() {
		if (initializing) {
			cancelled = true;
		}
	}
	
    /**
     * Passes a null cursor factory, so the default cursors are used.
     */
    private final class SudokuOpenHelper extends SQLiteOpenHelper {
        public SudokuOpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
		}

	    @Override
		public final void onCreate(SQLiteDatabase db) {
			// Tables, statistics rows and the index are created only when debug logging is on.
			// Otherwise a new file stays empty, and its data must come from the zip copied by
			// createAndInitDb.
			if (AppConfig.debugLogging) {
				AppLog.debug(logTag, "MySQLiteOpenHelper.onCreate(): " + VersionInfo.getLibraryName() + " V" + VersionInfo.getFlavorCode());				
				//@formatter:off
				int normalType = SudokuGame.GameType.NORMAL.getValue();
				db.execSQL(
					"CREATE TABLE folder (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"name TEXT," +
					"created INTEGER," +
					"capture_folder INTEGER default 0," +
					"difficulty TEXT," +
					"sudoku_type INTEGER default " + normalType + "," +
					"count_not_played INTEGER default 0," +
					"count_playing INTEGER default 0," +
					"count_solved INTEGER default 0);");
				
				db.execSQL(
					"CREATE TABLE sudoku (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"folder_id INTEGER," +
					"state INTEGER," +
					"difficulty INTEGER," +
					"type INTEGER default " + normalType + "," +
					"created INTEGER," +
					"time_played INTEGER," +
					"last_played INTEGER," +
					"data BLOB," +
					"puzzle_note Text);");
				
				db.execSQL(
						"CREATE TABLE statistics (" +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"difficulty INTEGER," +
						"sudoku_type INTEGER default " + normalType + "," +
						"completed_games INTEGER," +
						"total_time INTEGER," +
						"fastest_time INTEGER," +
						"slowest_time INTEGER);");
				//@formatter:on

				int id = 1;
				// One zeroed statistics row per difficulty and type, with ids counting up from 1
				// in enum order.
				for (SudokuGame.Difficulty level : SudokuGame.Difficulty.values()) {
					for (SudokuGame.GameType type : SudokuGame.GameType.values()) {
						db.execSQL("insert into statistics values(" + (id++) + ", " + level.getLevel() + ", " + type.getValue() + ", 0, 0, 0, 0);" );
					}
				}
				
				// A failure to create the index is logged and does not undo the tables already
				// created.
				try {
					db.execSQL("create index sudoku_idx1 on sudoku (folder_id);");
				} catch (SQLException e) {
	    			AppLog.errorWithCause(logTag, e.getMessage(), e);
				}
			}
		}

		/**
		 * Left empty, so a version increase only records the new version; migrateDb performs the
		 * actual schema changes.
		 */
		@Override
	    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    }
		
		@Override
		public final void onOpen(SQLiteDatabase db) {
			AppLog.debug(logTag, "MySQLiteOpenHelper.onOpen(): " + VersionInfo.getLibraryName() + " V" + VersionInfo.getFlavorCode());			
		}
	}	
}
