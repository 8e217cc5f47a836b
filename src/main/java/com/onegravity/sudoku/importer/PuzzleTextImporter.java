/*
 * Reads a single 9x9 puzzle from a text stream at the URI and stores it in a folder named after
 * the file name without its extension. Qualifying lines are collected until nine have been read,
 * joined into an 81-character grid string and inserted through insertGame. On success the result
 * names that one folder with count 1 and the new game id.
 */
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
 * Import a single puzzle from an sdk text file.<br>
 * <br>
 * The puzzle is read from nine lines of nine characters each. Lines starting with "#" and empty lines are ignored. A
 * line starting with "[" begins a new section; only lines in a [Puzzle] section (or before any section) are used.
 **/
public final class PuzzleTextImporter extends Importer {

	public PuzzleTextImporter(Uri uri, Listener listener) {
		super(uri, listener);
	}

	@Override
	protected final ImportResult doImport() throws ImportException {
			// Starts true so that lines before any section header are collected.
			boolean puzzleSection = true;
			int puzzleLineCount = 0;

			ImportResultBuilder importResult = new ImportResultBuilder();

			// Removes the last extension: "puzzles.sdk" becomes "puzzles" and "a.b.sdk" becomes
			// "a.b", because the greedy group runs to the last dot; a name without a dot is
			// unchanged.
			String folderName = getUri().getLastPathSegment().replaceFirst("(^.+)\\.(.*)", "$1");

			// folder in data store
			long folderId = findOrCreateFolder(folderName, GameType.NORMAL, Difficulty.UNKNOWN, true);
			// Unlike the other importers, the existence check is on, so a folder with the same
			// name is reused.
			if (folderId == -1) {
				throw new ImportException("Folder could not be found or created", null);
			}

			URL url = null;
			BufferedReader reader = null;
			try {
				url = new URL(getUri().toString());
				InputStreamReader streamReader = new InputStreamReader(url.openStream());
				try {
					reader = new BufferedReader(streamReader);
					String line = null;
					StringBuffer puzzleData = new StringBuffer();

					// Reading stops after nine puzzle lines, so anything later in the file, such
					// as another section, is never read.
					while (!isCancelled() && puzzleLineCount < 9 && (line = reader.readLine()) != null) {
						if (line == null || line.length() <= 0) {
							continue;
						}
						switch (line.charAt(0)) {
						case '#':
							continue;
						case '[':
							// A header such as "[Solution]" turns collection off until another
							// "[Puzzle]" header appears.
							puzzleSection = line.startsWith("[Puzzle]");
							continue;
						default:
							// Lines of any other length inside a puzzle section are skipped rather
							// than rejected.
							if (puzzleSection && line.length() == 9) {
								puzzleLineCount++;
								puzzleData.append(line);
							}
						}
					}

					if (isCancelled()) {
						return null;
					} else if (puzzleLineCount != 9) {
						// Fewer than nine lines, e.g. a file that ends early, ends here and is
						// converted to ImportException below.
						throw new IllegalArgumentException("no valid sdk format");
					} else {
						long id = insertGame(folderId, puzzleData.toString(), null, GameType.NORMAL, Difficulty.UNKNOWN, null);
						// A negative id leaves the builder empty, so build() returns an incomplete
						// result with no folders.
						if (id >= 0) {
							importResult.markComplete().addFolderName(folderName).addFolderCount(1).addGameId(id);
						}
					}
				} catch (IllegalArgumentException e) {
					// Catches both the format error above and any IllegalArgumentException raised
					// during the insert.
					throw new ImportException(e.getMessage(), e);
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

			// Reached after the insert attempt; a cancel arriving after the loop still yields
			// null.
			return isCancelled() ? null : importResult.build();

	}

}
