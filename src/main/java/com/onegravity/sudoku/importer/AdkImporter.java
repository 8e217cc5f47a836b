/*
 * Imports a text list of puzzles from the URI into one folder named after the file. The folder's
 * type and difficulty come from the file name, while each stored puzzle takes its own type from
 * the last character of its line. Each accepted line is stored with insertGame(), counted and
 * reported through updateProgress(). Stream and runtime failures are rethrown as ImportException,
 * and a cancelled import returns null.
 */
package com.onegravity.sudoku.importer;

import android.net.Uri;

import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public final class AdkImporter extends Importer {

    public AdkImporter(Uri uri, Importer.Listener listener) {
        super(uri, listener);
    }
    
    @Override
    protected final ImportResult doImport() throws ImportException {
        ImportResult.ImportResultBuilder builder = new ImportResult.ImportResultBuilder();
        
        String fileName = getUri().getLastPathSegment();
        // Strips only the last extension, since the first group is greedy: "SquigglyX_3.adk" gives
        // "SquigglyX_3" and "a.b.adk" gives "a.b". A name without a dot does not match and stays
        // as it is.
        String folderName = fileName.replaceFirst("(^.+)\\.(.*)", "$1");
        // A name starting with "SQUIGGLY" in any case makes the folder jigsaw, and its
        // third-from-last character picks the variant: for "SquigglyX_3" that is 'X', so JIGSAW_X.
        // Names shorter than three characters use '-', which maps to the plain type.
        GameType jigsawOrNot = toPuzzleType(folderName.toUpperCase().startsWith("SQUIGGLY"), folderName.length() < 3 ? '-' : folderName.toUpperCase().charAt(folderName.length() - 3));
        // Only the final character counts, so "..._3" gives MODERATE, while "..._10" ends in '0'
        // and gives UNKNOWN.
        Difficulty difficulty =
                folderName.endsWith("1") ? Difficulty.VERY_EASY :
                folderName.endsWith("2") ? Difficulty.EASY :
                folderName.endsWith("3") ? Difficulty.MODERATE :
                folderName.endsWith("4") ? Difficulty.ADVANCED :
                folderName.endsWith("5") ? Difficulty.HARD :
                folderName.endsWith("6") ? Difficulty.VERY_HARD :
                folderName.endsWith("7") ? Difficulty.FIENDISH :
                folderName.endsWith("8") ? Difficulty.NIGHTMARE : Difficulty.UNKNOWN;

        long folderId = findOrCreateFolder(folderName, jigsawOrNot, difficulty, false);
        if (folderId == -1) throw new ImportException("Folder could not be found or created", null);
        
        try {
            URL url = new URL(getUri().toString());
            InputStreamReader inputReader = new InputStreamReader(url.openStream());
            BufferedReader fileReader = new BufferedReader(inputReader);
            
            try {
                long gameId = -1;
                int nrOfImportedSudokus = 0;
                
                String line;
                String grid;
                String gridExtras = null;
                
                GameType puzzleType;
                
                while (!isCancelled() && (line = fileReader.readLine()) != null) {
                    // Lines under 81 characters cannot hold a grid, and lines whose trimmed text
                    // starts with '#' are comments; neither is counted.
                    if (line == null || line.length() < 81 || line.trim().startsWith("#")) continue;
                    
                    // An IllegalArgumentException raised while handling one line is swallowed, so
                    // only that line is dropped and reading goes on with the next.
                    try {
                        // a line holds the puzzle (81 characters), for jigsaw puzzles a separator and the block codes
                        // (81 characters), and the puzzle type as last character
                        boolean jigsaw = line.length() >= 163;
                        GameType type = toPuzzleType(jigsaw, line.toUpperCase().charAt(line.length() - 1));
                        
                        if (jigsaw) {
                            // Characters 0-80 are the grid, character 81 is the separator and is
                            // skipped, and characters 82-162 are the 81 block codes.
                            grid = line.substring(0, 81);
                            gridExtras = line.substring(82, 163);
                        } else {
                            // A line of 81 to 162 characters is passed whole as the grid,
                            // including any trailing type character.
                            grid = line;
                            gridExtras = null;
                        }
                        
                        puzzleType = type;
                        long lineId = insertGame(folderId, grid, gridExtras, puzzleType, difficulty, null);
                        
                        // A negative ID means the game was not stored, and only stored games
                        // advance the count, the progress and the remembered ID.
                        if (lineId >= 0) {
                            gameId = lineId;
                            nrOfImportedSudokus++;
                            updateProgress(nrOfImportedSudokus);
                        }
                    } catch (IllegalArgumentException ignore) {
                    }
                }
                
                builder.markComplete().addFolderName(folderName).addFolderCount(nrOfImportedSudokus);
                
                // for a single imported game add its ID
                if (nrOfImportedSudokus == 1 && gameId >= 0) {
                    builder.addGameId(gameId);
                }
            } finally {
                // Closing the BufferedReader also closes the URL stream beneath it, both on
                // success and on any exception.
                fileReader.close();
            }
        } catch (MalformedURLException e) {
            throw new ImportException(e.getMessage(), e);
        } catch (IOException e) {
            throw new ImportException(e.getMessage(), e);
        } catch (RuntimeException e) {
            // Other runtime failures, such as an exception from insertGame() other than
            // IllegalArgumentException, are wrapped too, so callers only handle ImportException.
            throw new ImportException(e.getMessage(), e);
        }

        if (isCancelled()) return null;

        return builder.build();
    }

    /**
     * Maps a type letter to a variant of the jigsaw or normal family. Any other letter, including
     * '-', gives plain JIGSAW or NORMAL.
     */
    private static GameType toPuzzleType(boolean jigsaw, char type) {
        return jigsaw ? 
            type == 'X' ? GameType.JIGSAW_X :
            type == 'P' ? GameType.JIGSAW_PERCENT :
            type == 'H' ? GameType.JIGSAW_HYPER :
            type == 'C' ? GameType.JIGSAW_COLOR :
            type == 'A' ? GameType.JIGSAW_ASTERISK :
            type == 'D' ? GameType.JIGSAW_CENTERDOT :
            GameType.JIGSAW :
            type == 'X' ? GameType.NORMAL_X :
            type == 'P' ? GameType.NORMAL_PERCENT :
            type == 'H' ? GameType.NORMAL_HYPER :
            type == 'C' ? GameType.NORMAL_COLOR :
            type == 'A' ? GameType.NORMAL_ASTERISK :
            type == 'D' ? GameType.NORMAL_CENTERDOT :
            GameType.NORMAL;
    }
    
}
