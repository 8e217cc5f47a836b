/*
 * Imports puzzles from an opensudoku XML stream opened from a content URI or a URL. doImport opens
 * the reader and calls parseDocument, which checks the root element and hands the parser to
 * parseV1 or parseV2 by its version attribute. Those walk pull-parser events, create folders and
 * insert games through the base class helpers, and record folder names and counts in the builder.
 * The lastGameId field is written by both parsers and read by doImport once parsing ends;
 * cancellation is checked in every event loop and makes doImport return null.
 */
package com.onegravity.sudoku.importer;

import android.content.ContentResolver;
import android.net.Uri;

import com.onegravity.sudoku.SudokuApplication;
import com.onegravity.sudoku.importer.ImportResult.ImportResultBuilder;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Import the data from an opensudoku XML file. <br>
 * <br>
 * This class also takes care of parsing the old XML format (the one without a version attribute).
 */
public final class OpenSudokuImporter extends Importer {

	/**
	 * Id of the most recent successful insert anywhere in the document; doImport resets it to -1
	 * before each parse.
	 */
	private long lastGameId;

	public OpenSudokuImporter(Uri uri, Listener listener) {
		super(uri, listener);
	}

	/**
	 * Import the data from an opensudoku XML file. <br>
	 * <br>
	 * Version 2 files and the old format without a version attribute are supported.
	 */
	@Override
	protected ImportResult doImport() throws ImportException {
			ImportResultBuilder importResult = new ImportResultBuilder();
			Uri uri = getUri();

			try {
				lastGameId = -1;

				Reader reader;
				// A null scheme throws NullPointerException here, which the RuntimeException
				// handler below turns into an ImportException; non-content URIs are rebuilt from
				// scheme, scheme-specific part and fragment and opened as a URL stream.
				if (uri.getScheme().equals("content")) {
					ContentResolver resolver = SudokuApplication.getAppContext().getContentResolver();
					reader = new InputStreamReader(resolver.openInputStream(uri));
				} else {
					URI url = new URI(uri.getScheme(), uri.getSchemeSpecificPart(), uri.getFragment());
					reader = new InputStreamReader(url.toURL().openStream());
				}
				// The finally closes the reader even when parsing throws.
				try {
					parseDocument(reader, importResult);
				} finally {
					reader.close();
				}

			} catch (MalformedURLException e) {
				throw new ImportException("Invalid URL: " + uri, e);
			} catch (URISyntaxException e) {
				throw new ImportException("Invalid URL: " + uri, e);
			} catch (IOException e) {
				throw new ImportException(e.getMessage(), e);
			} catch (RuntimeException e) {
				// Parser and I/O errors from parseDocument arrive here wrapped in RuntimeException
				// and are converted to ImportException.
				throw new ImportException(e.getMessage(), e);
			}

			// The id of the last game inserted is reported, -1 when none was.
			if (lastGameId != -1) {
				// Only one id is added, so it is attached to the first folder in the built result.
				importResult.addGameId(lastGameId);
			}

			// A non-cancelled run is marked complete even when no game was inserted.
			return isCancelled() ? null : importResult.markComplete().build();
	}

		private void parseDocument(Reader reader, ImportResultBuilder importResult) throws ImportException {
			BufferedReader r = new BufferedReader(reader);
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(r);

				int eventType = xpp.getEventType();
				while (!isCancelled() && (eventType != XmlPullParser.END_DOCUMENT)) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tag = xpp.getName();
						// Any start tag other than the root that reaches this loop raises "Illegal
						// file format".
						if (!tag.equals("opensudoku")) {
							throw new ImportException("Illegal file format", null);
						}

						// No version attribute selects the old format, "2" selects version 2, and
						// any other value throws.
						String version = xpp.getAttributeValue(null, "version");
						if (version == null) {
							parseV1(xpp, importResult);
						} else if (version.equals("2")) {
							parseV2(xpp, importResult);
						} else {
							throw new ImportException("Version " + version + " not supported", null);
						}
						break;
					}
					eventType = xpp.next();
				}

			} catch (XmlPullParserException e) {
				// Rethrown unchecked so that doImport's RuntimeException handler turns them into
				// ImportException.
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Tracks the current folder: a folder start tag creates it, game tags insert into it, and
		 * the folder end tag records its name and count. If a folder can't be created, parsing
		 * stops here with nothing recorded for that folder.
		 */
		private void parseV2(XmlPullParser xpp, ImportResultBuilder importResult) throws XmlPullParserException,
				IOException {
			String lastFolderName = null;
			long lastFolderId = -1;
			int lastFolderCount = 0;
			// totalCount runs across all folders and drives progress, while lastFolderCount
			// restarts at 0 for each folder.
			int totalCount = 0;

			int eventType = xpp.getEventType();
			while (!isCancelled() && (eventType != XmlPullParser.END_DOCUMENT)) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = xpp.getName();
					if (tag.equals("folder")) {
						lastFolderName = xpp.getAttributeValue(null, "name");
						// With the existence check off, every folder element inserts a new folder
						// even when one of that name exists; a missing name attribute yields -1
						// and ends parsing.
						lastFolderId = findOrCreateFolder(lastFolderName, GameType.NORMAL, Difficulty.UNKNOWN, false);
						if (lastFolderId == -1) {
							// folder could not be found or created
							return;
						}
						lastFolderCount = 0;
					} else if (tag.equals("game")) {
						String data = xpp.getAttributeValue(null, "data");
						String note = xpp.getAttributeValue(null, "puzzle_note");
						// A game before any folder element passes folder id -1, which insertGame
						// rejects with -1, so it isn't counted.
						long id = insertGame(lastFolderId, data, null, GameType.NORMAL, Difficulty.UNKNOWN, note);
						if (id >= 0) {
							lastGameId = id;
							totalCount++;
							lastFolderCount++;
							// The listener is notified only at multiples of 10 above the previous
							// value, e.g. at 10 and 20 games.
							updateProgress(totalCount);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xpp.getName();
					// Name and count are added as a pair here, keeping the builder's lists aligned
					// with one entry per folder.
					if (tag.equals("folder") && (lastFolderName != null)) {
						importResult.addFolderName(lastFolderName);
						importResult.addFolderCount(lastFolderCount);
					}
					break;
				}
				eventType = xpp.next();
			}
		}

		/**
		 * Reads the old single-folder format. The tag variable holds the element currently open,
		 * so text events can be matched to name and level. A level must appear before the games it
		 * should apply to, and before the name if the folder is to get it.
		 */
		private void parseV1(XmlPullParser xpp, ImportResultBuilder importResult) throws XmlPullParserException,
				IOException {
			// old format: folder name and level are read from the text of <name> and <level> elements
			long folderId = -1;
			Difficulty level = Difficulty.UNKNOWN;
			String folderName = null;
			int folderCount = 0;

			String tag = "";
			int eventType = xpp.getEventType();
			while (!isCancelled() && (eventType != XmlPullParser.END_DOCUMENT)) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tag = xpp.getName();
					if (tag.equals("game")) {
						String data = xpp.getAttributeValue(null, "data");
						String note = xpp.getAttributeValue(null, "puzzle_note");
						// Games seen before the name text pass folder id -1 and are skipped by
						// insertGame.
						long id = insertGame(folderId, data, null, GameType.NORMAL, level, note);
						if (id >= 0) {
							lastGameId = id;
							folderCount++;
							updateProgress(folderCount);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing the tag on every end tag keeps whitespace text between elements
					// from being read as a name or level.
					tag = "";
					break;
				case XmlPullParser.TEXT:
					if (tag.equals("name")) {
						folderName = xpp.getText();
						// Each name text creates another folder; later games go into the newest
						// one, and only the last name is recorded.
						folderId = findOrCreateFolder(folderName, GameType.NORMAL, level, false);
						if (folderId == -1) {
							// folder could not be found or created
							return;
						}
					} else if (tag.equals("level")) {
						String levelS = xpp.getText();
						// Matching ignores case, e.g. "Medium" gives MODERATE; unrecognised values
						// stay UNKNOWN.
						level = Difficulty.UNKNOWN;
						if (levelS != null) {
							if (levelS.equalsIgnoreCase("easy")) {
								level = Difficulty.EASY;
							} else if (levelS.equalsIgnoreCase("medium")) {
								level = Difficulty.MODERATE;
							} else if (levelS.equalsIgnoreCase("hard")) {
								level = Difficulty.HARD;
							} else if (levelS.equalsIgnoreCase("very_hard")) {
								level = Difficulty.FIENDISH;
							}
						}
					}
					break;
				}
				eventType = xpp.next();
			}

			if (folderName != null) {
				importResult.addFolderName(folderName);
			}
			// A zero count is not added; build() then pads the single name with a 0 count.
			if (folderCount > 0) {
				importResult.addFolderCount(folderCount);
			}
		}

	}
