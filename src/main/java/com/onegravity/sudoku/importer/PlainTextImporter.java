package com.onegravity.sudoku.importer;

import android.net.Uri;

import com.onegravity.sudoku.importer.ImportResult.ImportResultBuilder;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Import the data from a plain text file. <br>
 * <br>
 * Each line holds one puzzle; lines that can't be imported are skipped.
 */
public final class PlainTextImporter extends Importer {

	public PlainTextImporter(Uri uri, Listener listener) {
		super(uri, listener);
	}

	@Override
	protected final ImportResult doImport() throws ImportException {
			ImportResultBuilder importResult = new ImportResultBuilder();

			String folderName = getUri().getLastPathSegment().replaceFirst("(^.+)\\.(.*)", "$1");

			// folder in data store
			long folderId = findOrCreateFolder(folderName, GameType.NORMAL, Difficulty.UNKNOWN, false);
			if (folderId == -1) {
				throw new ImportException("Folder could not be found or created", null);
			}

			URL url = null;
			BufferedReader reader = null;
			try {
				long id = -1;
				int puzzleCount = 0;

				url = new URL(getUri().toString());
				InputStreamReader streamReader = new InputStreamReader(url.openStream());
				try {
					reader = new BufferedReader(streamReader);

					String line = null;
					while (!isCancelled() && (line = reader.readLine()) != null) {
						// Reset per line; after the loop id holds the last game imported.
						long lineId = -1;
						try {
							// A line giving a negative id or an IllegalArgumentException is
							// skipped without ending the import.
							lineId = insertGame(folderId, line, null, GameType.NORMAL, Difficulty.UNKNOWN, null);
							if (lineId < 0) {
								continue;
							} else {
								id = lineId;
								puzzleCount++;
								updateProgress(puzzleCount);
							}
						} catch (IllegalArgumentException e) {
							// lines that aren't valid puzzles are skipped
						}
					}
					// The result is marked complete even when no line was imported.
					importResult.markComplete().addFolderName(folderName).addFolderCount(puzzleCount);
					// A game id is reported only for a single imported puzzle.
					if (puzzleCount == 1 && id >= 0) {
						importResult.addGameId(id);
					}
				} finally {
					if (reader != null) {
						reader.close();
					}
				}

			} catch (MalformedURLException e) {
				throw new ImportException(e.getMessage(), e);
			} catch (IOException e) {
				throw new ImportException(e.getMessage(), e);
			} catch (RuntimeException e) {
				throw new ImportException(e.getMessage(), e);
			}

			return isCancelled() ? null : importResult.build();
	}
}
