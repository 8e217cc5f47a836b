package com.onegravity.sudoku.importer;

import android.net.Uri;

import com.soltevik.stats.PuzzleGroup;
import com.soltevik.stats.SudokuDatabase;
import com.a.a.model.SudokuGame.Builder;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.VersionInfo;

public abstract class Importer {

	private static final String TAG = Importer.class.getSimpleName();

	public static interface Listener {
		public void onStart();

		public void onProgress(int progress);

		public void onGameImported(long gameId);
	}

	private int progress;
	/**
	 * Volatile because cancel() may run on another thread than the one in doImport().
	 */
	private volatile boolean cancelled;

	private Uri uri;
	private Listener listener;
	private SudokuDatabase dataStore;

	public Importer(Uri uri, Listener listener) {
		this.uri = uri;
		this.listener = listener;
		this.dataStore = new SudokuDatabase();

		cancelled = false;
	}

	/**
	 * Starts the import process and does the following: initialize the import, perform the import in a transaction, end
	 * the transaction and return the import result report.
	 * 
	 * Although some importers might be able to deal with cancellations they should let an ImportException be thrown by a
	 * technical failures during import and return null in case of a user cancellation.
	 * 
	 * @return the import result, or null if the import was cancelled
	 */
	public final ImportResult execute() throws ImportException {
		// A cancel before start opens no transaction.
		if (cancelled) {
			return null;
		}
		try {
			dataStore.beginTransaction();
			ImportResult importResult = doImport();
			// A cancelled import is never marked successful, whatever doImport returned.
			if (!cancelled) {
				dataStore.setTransactionSuccessful();
			}
			return importResult;
		} catch (ImportException e) {
			AppLog.errorWithCause(TAG, e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			AppLog.errorWithCause(TAG, e.getMessage(), e);
			throw new ImportException(e.getMessage(), e);
		} finally {
			// The transaction is always ended; an error here is swallowed so it cannot replace the
			// import's result or exception.
			try {
				dataStore.endTransaction();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/**
	 * Cancels the import process.
	 */
	public final void cancel() {
		AppLog.debug(TAG, this.getClass().getSimpleName() + ".cancel() called: " + cancelled);
		cancelled = true;
	}

	/**
	 * To be called in doImport() to find out if this process was cancelled.
	 * 
	 * @return false if the process is still in progress, true if the process has been cancelled.
	 */
	protected final boolean isCancelled() {
		return cancelled;
	}

	protected final Uri getUri() {
		return uri;
	}

	/* helper methods */

	protected final long findOrCreateFolder(String folderName, GameType gametype, Difficulty level,
			boolean checkExistence) {
		long folderId = -1;
		// Returns -1 for a null name or when the insert returns null.
		if (folderName != null) {
			PuzzleGroup folder = checkExistence ? dataStore.getFolderByName(folderName) : null;
			if (folder == null) {
				folder = dataStore.insertFolder(folderName, System.currentTimeMillis(), gametype, level);
			}
			if (folder != null) {
				folderId = folder.getId();
			}
		}
		return folderId;
	}

	protected final long insertGame(long folderId, String gridString, String gridSeed, GameType gametype,
			Difficulty level, String note) {
		long id = -1;
		// Types other than NORMAL are inserted only when VersionInfo.hasExtraPuzzles() is true.
		if (folderId != -1 && (gametype.equals(GameType.NORMAL) || VersionInfo.hasExtraPuzzles())) {
			Builder gameBuilder = new Builder().setDifficulty(level).setGridString(gridString)
					.setType(gametype).setGridSeed(gridSeed);
			if (note != null && note.length() > 0) {
				gameBuilder = gameBuilder.setNotes(note);
			}

			id = dataStore.insertPuzzle(folderId, gameBuilder.build());
			if (id != -1) {
				listener.onGameImported(id);
			}
		}
		return id;
	}

	/* progress/cancel control methods */

	protected final void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	protected final void updateProgress(int progress) {
		// Only multiples of 10 above the last value are reported: 9, 10, 11 reports just 10.
		if (progress % 10 == 0 && progress > this.progress && listener != null) {
			listener.onProgress(progress);
		}
		// Every value is stored, so a later count must exceed it to be reported.
		this.progress = progress;
	}

	/* the actual import process needs to be implemented in subclasses */

	protected abstract ImportResult doImport() throws ImportException;

}
