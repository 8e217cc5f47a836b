/*
 * Imports folders of puzzles from an XML document whose root is onegravitysudoku, read from a
 * string, a supplied stream or a Uri. doImport() opens a reader for the source and hands it to
 * readDocument(), which checks the root element and version and then lets parseElements() walk the
 * rest of the document. Each folder element finds or creates a folder, and each sudoku element
 * inserts a game into the most recent folder. Each closing folder tag adds that folder's name and
 * game count to the result. The result is marked complete and carries the last inserted game ID,
 * but a cancelled import returns null.
 */
package com.onegravity.sudoku.importer;

import android.content.ContentResolver;
import android.net.Uri;

import com.onegravity.sudoku.SudokuApplication;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlImporter extends Importer {
    
    private String sourceString = null;
    private InputStream inputStream = null;
    /**
     * Passed through to findOrCreateFolder(); it is true only when the String constructor was
     * used.
     */
    private boolean fromString;
    /**
     * Last non-negative value returned by insertGame(), or -1. It is reset to -1 before each import.
     */
    private long sudokuId;
    
    public XmlImporter(Uri uri, Importer.Listener listener) {
        super(uri, listener);
        fromString = false;
    }
    
    public XmlImporter(InputStream inputStream, Importer.Listener listener) {
        super(null, listener);
        this.inputStream = inputStream;
        fromString = false;
    }
    
    public XmlImporter(String sourceString, Importer.Listener listener) {
        super(null, listener);
        this.sourceString = sourceString;
        fromString = true;
    }

    @Override
    protected final ImportResult doImport() throws ImportException {
        ImportResult.ImportResultBuilder builder = new ImportResult.ImportResultBuilder();
    
        sudokuId = -1;
        if (sourceString != null) {
            readDocument(new StringReader(sourceString), builder);
        } else {
            InputStreamReader inputReader = null;
            Uri uri = getUri();
            
            try {
                // The Uri is used only when no stream was supplied. Content URIs are opened
                // through the ContentResolver and anything else is opened as a URL.
                if (inputStream != null) {
                    inputReader = new InputStreamReader(inputStream);
                } else if (uri.getScheme().equals("content")) {
                    ContentResolver cr = SudokuApplication.getAppContext().getContentResolver();
                    inputReader = new InputStreamReader(cr.openInputStream(uri));
                } else {
                    // build an escaped URL from the parts of the uri
                    String scheme = uri.getScheme();
                    String schemeSpecificPart = uri.getSchemeSpecificPart();
                    String fragment = uri.getFragment();
                    // Android's Uri returns decoded parts, and the multi-argument URI constructor
                    // quotes them again, so a path with a space such as "/sdcard/my list.1gsudoku"
                    // is opened as "my%20list.1gsudoku".
                    URI escaped = new URI(scheme, schemeSpecificPart, fragment);
                    
                    URL url = escaped.toURL();
                    inputReader = new InputStreamReader(url.openStream());
                }
                try {
                    readDocument(inputReader, builder);
                } finally {
                    // Closing the reader also closes the stream beneath it, including a supplied
                    // stream.
                    inputReader.close();
                }
            } catch (MalformedURLException e) {
                throw new ImportException("Invalid URL: " + uri, e);
            } catch (URISyntaxException e) {
                throw new ImportException("Invalid URL: " + uri, e);
            } catch (IOException e) {
                throw new ImportException(e.getMessage(), e);
            } catch (RuntimeException e) {
                throw new ImportException(e.getMessage(), e);
            }
        }

        // The ID is added whenever any insert succeeded, not only when exactly one game was
        // imported; it is the ID of the last successful insert.
        if (sudokuId != -1) {
            builder.addGameId(sudokuId);
        }

        if (isCancelled()) return null;

        return builder.markComplete().build();
    }
    
    private void readDocument(Reader reader, ImportResult.ImportResultBuilder builder) throws ImportException {
        BufferedReader in = new BufferedReader(reader);
        
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(in);
            
            int eventType = xpp.getEventType();
            // nextToken() also returns comments, whitespace and the document declaration. These
            // are passed over until the first start tag, which must be the root.
            while (!isCancelled() && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("onegravitysudoku")) {
                        String version = xpp.getAttributeValue(null, "version");
                        // A missing version counts as version 1. For example, version="2" aborts
                        // with "Version 2 not supported", and any other root name aborts as an
                        // illegal format.
                        if (version == null || version.equals("1")) {
                            parseElements(xpp, builder);
                            break;
                        } else {
                            throw new ImportException("Version " + version + " not supported", null);
                        }
                    } else {
                        throw new ImportException("Illegal file format", null);
                    }
                }
                eventType = xpp.nextToken();                
            }
        } catch (XmlPullParserException e) {
            // Parser and read errors are rethrown unchecked, while an ImportException from the
            // checks above passes through unchanged.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    private void parseElements(XmlPullParser xpp, ImportResult.ImportResultBuilder builder) throws ImportException, XmlPullParserException, IOException {
        // Parsing starts on the root's start tag, so the first pass only records the root's name.
        int eventType = xpp.getEventType();

        String lastElementName = "";
        int gamesImported = 0;
        int gamesInFolderImported = 0;
        long folderId = -1;
        String folderName = null;

        while (!isCancelled() && eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                lastElementName = xpp.getName();
                
                if (lastElementName.equals("folder")) {
                    folderName = xpp.getAttributeValue(null, "name");
                    GameType tempGameType;
                    String type = xpp.getAttributeValue(null, "type");
                    tempGameType = GameType.NORMAL;
                    try {
                        // valueOf() throws on a null or unknown name, so a missing or misspelled
                        // type falls back to NORMAL. Matching is case-sensitive: "jigsaw_x" gives
                        // NORMAL while "JIGSAW_X" gives JIGSAW_X.
                        tempGameType = GameType.valueOf(type);
                    }
                    catch (Exception ignore) {}
                    String diff = xpp.getAttributeValue(null, "difficulty");
                    Difficulty tempDifficulty = Difficulty.UNKNOWN;                    
                    try {
                        tempDifficulty = Difficulty.valueOf(diff);
                    }
                    catch (Exception ignore) {}                                        
                    
                    folderId = findOrCreateFolder(folderName, tempGameType, tempDifficulty, fromString);                    
                    // A failed folder ends the whole parse, not just this folder. Games already
                    // inserted stay, and doImport() still marks the result complete.
                    if (folderId == -1) break; // the folder couldn't be created
                    
                    gamesInFolderImported = 0;
                } else if (lastElementName.equals("sudoku")) {
                    String grid = xpp.getAttributeValue(null, "data");
                    String gridExtras = xpp.getAttributeValue(null, "blockcodes");
                    String puzzleNote = xpp.getAttributeValue(null, "puzzle_note");
                    String dif = xpp.getAttributeValue(null, "difficulty");
                    String type = xpp.getAttributeValue(null, "type");
                    // Each game takes its type and difficulty from its own attributes, with the
                    // same fallbacks as for the folder and independent of the folder's values.
                    GameType tempGameType = GameType.NORMAL;
                    try {
                        tempGameType = GameType.valueOf(type);
                    }
                    catch (Exception ignore) {}                    
                    Difficulty tempDifficulty = Difficulty.UNKNOWN;
                    try {
                        tempDifficulty = Difficulty.valueOf(dif);
                    }
                    catch (Exception ignore) {}                    
                    
                    // The game goes into the folder of the latest folder element; a sudoku that
                    // appears before any folder passes -1.
                    long id = insertGame(folderId, grid, gridExtras, tempGameType, tempDifficulty, puzzleNote);
                    if (id >= 0) {
                        sudokuId = id;
                        gamesInFolderImported++;
                        gamesImported++;
                        
                        updateProgress(gamesImported);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // A folder element without a name attribute is left out of the result's folder
                // list.
                if (xpp.getName().equals("folder") && folderName != null) {
                    builder.addFolderName(folderName);
                    builder.addFolderCount(gamesInFolderImported);
                }
                
                // Cleared on every end tag, so text after a closing tag is not taken as that
                // element's content.
                lastElementName = "";
            } else if (eventType == XmlPullParser.TEXT) {
                if (lastElementName.equals("nrofsudokus")) {
                    try {
                        String nos = xpp.getText();
                        if (nos != null) {
                            // The count is parsed only to check that it is a number and is then
                            // discarded. "120" leads to notifyStart(), while "abc" or " 120 "
                            // throws, the exception is ignored and no start is signalled.
                            Integer.parseInt(nos);
                            notifyStart();
                        }
                    } catch (NumberFormatException ignore) {}
                }
            }
            
            eventType = xpp.nextToken();
        }
    }
    
}
