/*
 * Holds one Sudoku game: fixed data (id, type, difficulty, creation time), changing data (state,
 * grid, notes) and a play-time clock. Instances come only from the nested Builder, which copies
 * its fields into the private constructor and picks a grid from a given Grid, a grid string or an
 * empty grid. The game registers itself on its grid, so every grid change reaches onGridChanged,
 * which moves the state to or from SOLVED and forwards the news to the registered GameListeners.
 * start, pause, reset, addTimePlayed and onGridChanged all update lastPlayed, timePlayed,
 * resumeUptime and paused under the game's lock. serialize writes only the grid, and
 * Builder.loadGrid reads it back; it uses the builder's type, so setType must come first.
 */
package com.a.a.model;

import android.os.SystemClock;

import com.soltevik.app.model.RegionType;
import com.a.a.solver2.AppLog;
import com.onegravity.sudoku.ResourceIds.Strings;
import com.onegravity.sudoku.SudokuApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import lombok.SneakyThrows;

/**
 * This class stores a complete Sudoku game which means immutable information
 * (Sudoku id, type, difficulty, creation date) as well as variable parts
 * (state, grid, notes, time spent).
 * <p>
 * Only the grid is serialized (using ObjectOutputStream/ObjectInputStream).
 */
public class SudokuGame implements GameObserver {
    /**
     * Log tag used when serialize reports a failure.
     */
    private final static String tag = SudokuGame.class.getSimpleName();

    /**
     * The difficulty (score) to level mapping is as follows:
     *
     * [0.00, 0.99[ -> unknown (0) [0.99, 1.26[ -> very easy (1) [1.26, 1.56[ ->
     * easy (2) [1.56, 2.36[ -> moderate (3) [2.36, 2.86[ -> advanced (4) [2.86,
     * 3.56[ -> hard (5) [3.56, 4.46[ -> very hard (6) [4.46, 6.26[ -> fiendish
     * (7) [6.26, 10.06[ -> nightmare (8) >= 10.06 -> beyond nightmare (9)
     */
    public enum Difficulty {
        /**
         * Score bands in ascending order; each constant holds its lowest and highest score, two
         * label resource ids and its level. The 0.01 gaps between one maxScore and the next
         * minScore are never hit in lookups, because of() uses only minScore: a score of 1.255 is
         * below EASY's 1.26, so it stays VERY_EASY.
         */
        UNKNOWN(0.00, 0.00, Strings.sudoku_difficulty_unknown,
                Strings.sudoku_difficulty_unknown_en, 0), VERY_EASY(0.99, 1.25, Strings.sudoku_difficulty_veryeasy,
                Strings.sudoku_difficulty_veryeasy_en, 1), EASY(1.26, 1.55, Strings.sudoku_difficulty_easy,
                Strings.sudoku_difficulty_easy_en, 2), MODERATE(1.56, 2.35, Strings.sudoku_difficulty_moderate,
                Strings.sudoku_difficulty_moderate_en, 3), ADVANCED(2.36, 2.85, Strings.sudoku_difficulty_advanced,
                Strings.sudoku_difficulty_advanced_en, 4),

        HARD(2.86, 3.55, Strings.sudoku_difficulty_hard, Strings.sudoku_difficulty_hard_en, 5), VERY_HARD(3.56, 4.45,
                Strings.sudoku_difficulty_veryhard, Strings.sudoku_difficulty_veryhard_en, 6), FIENDISH(4.46, 6.25,
                Strings.sudoku_difficulty_fiendish, Strings.sudoku_difficulty_fiendish_en, 7), NIGHTMARE(6.26, 10.05,
                Strings.sudoku_difficulty_nightmare, Strings.sudoku_difficulty_nightmare_en, 8), BEYOND_NIGHTMARE(10.06,
                99.90, Strings.sudoku_difficulty_beyond_nightmare, Strings.sudoku_difficulty_beyond_nightmare_en, 9);

        /**
         * Inclusive score range of the band; of() reads only minScore.
         */
        private double minScore;
        private double maxScore;
        private int labelResId;
        private int labelResIdEn;
        private int level;

        Difficulty(double minScore, double maxScore, int labelResId,
                   int labelResIdEn, int level) {
            this.minScore = minScore;
            this.maxScore = maxScore;
            this.labelResId = labelResId;
            this.labelResIdEn = labelResIdEn;
            this.level = level;
        }

        public final double getMinScore() {
            return minScore;
        }

        public final double getMaxScore() {
            return maxScore;
        }

        /**
         * Looks the label up through the application context on each call, so the context must
         * already exist.
         */
        public final String getLabel() {
            return SudokuApplication.getAppContext().getString(labelResId);
        }

        public final int getLevel() {
            return level;
        }

        public final boolean isBeyondNightmare() {
            return this.equals(BEYOND_NIGHTMARE);
        }

        /**
         * Every puzzle must have one solution, an unrated (imported or self-made) one too: the solver
         * looks for a second one, so that the edit screen's check and "solve" can tell several solutions.
         */
        public final boolean requiresUniqueSolution() {
            return true;
        }

        /**
         * Colon-separated constant names with UNKNOWN moved last, e.g.
         * "VERY_EASY:EASY:...:BEYOND_NIGHTMARE:UNKNOWN".
         */
        public static final String listNames() {
            return "" + VERY_EASY.name() + ":" + EASY.name() + ":" + MODERATE.name() + ":" + ADVANCED.name() + ":"
                    + HARD.name() + ":" + VERY_HARD.name() + ":" + FIENDISH.name() + ":" + NIGHTMARE.name() + ":"
                    + BEYOND_NIGHTMARE.name() + ":" + UNKNOWN.name();
        }

        /**
         * Inverse of getLevel for levels 1 to 9; 0, negative or larger values all give UNKNOWN.
         */
        public static final Difficulty fromLevel(int level) {
            Difficulty difficulty;
            switch (level) {
                case 1:
                    difficulty = VERY_EASY;
                    break;
                case 2:
                    difficulty = EASY;
                    break;
                case 3:
                    difficulty = MODERATE;
                    break;
                case 4:
                    difficulty = ADVANCED;
                    break;
                case 5:
                    difficulty = HARD;
                    break;
                case 6:
                    difficulty = VERY_HARD;
                    break;
                case 7:
                    difficulty = FIENDISH;
                    break;
                case 8:
                    difficulty = NIGHTMARE;
                    break;
                case 9:
                    difficulty = BEYOND_NIGHTMARE;
                    break;
                default:
                    difficulty = UNKNOWN;
                    break;
            }
            return difficulty;
        }

        /**
         * The level whose score band holds the score: the last level, in declaration order, with
         * minScore <= score. A score of 0 gives UNKNOWN.
         */
        public static final Difficulty of(double score) {
            // Starts from UNKNOWN so a negative score keeps it, and the loop relies on constants
            // being declared with rising minScore. For example, a score of 3.0 matches ADVANCED
            // (2.36), then HARD (2.86), but not VERY_HARD (3.56), so HARD is returned.
            Difficulty difficulty = UNKNOWN;
            for (Difficulty d : values()) {
                if (d.minScore <= score) {
                    difficulty = d;
                }
            }
            return difficulty;
        }
    }

    /**
     * A Sudoku can have various states.
     */
    public enum GameState {
        /**
         * Each state carries a label resource and the int stored for it; getValue and fromValue
         * convert between the two.
         */
        NOT_PLAYED(Strings.sudoku_state_not_played, 1), PLAYING(Strings.sudoku_state_playing, 2), SOLVED(
                Strings.sudoku_state_solved, 3),;

        GameState(int labelResId, int value) {
            this.labelResId = labelResId;
            this.value = value;
        }

        public final String getLabel() {
            return SudokuApplication.getAppContext().getString(labelResId);
        }

        public final int getValue() {
            return value;
        }

        public static final String listNames() {
            return "" + NOT_PLAYED.name() + ":" + PLAYING.name() + ":" + SOLVED.name() + "";
        }

        /**
         * Any value other than 2 or 3 gives NOT_PLAYED, including 0 and negatives.
         */
        public static final GameState fromValue(int value) {
            GameState state;
            switch (value) {
                case 1:
                    state = NOT_PLAYED;
                    break;
                case 2:
                    state = PLAYING;
                    break;
                case 3:
                    state = SOLVED;
                    break;
                default:
                    state = NOT_PLAYED;
            }
            return state;
        }

        private int labelResId;
        private int value;
    }

    /**
     * Various Sudoku game types, each with its RegionType.
     */
    public enum GameType {
        /**
         * Normal types use values 1 to 7, and each jigsaw type uses the matching normal value plus
         * 20 with the same RegionType, e.g. NORMAL_X 2 and JIGSAW_X 22.
         */
        NORMAL(1, RegionType.NONE, Strings.sudoku_type_normal), NORMAL_X(2, RegionType.X,
                Strings.sudoku_type_normal_x), NORMAL_HYPER(3, RegionType.HYPER,
                Strings.sudoku_type_normal_hyper), NORMAL_PERCENT(4, RegionType.PERCENT,
                Strings.sudoku_type_normal_percent), NORMAL_CENTERDOT(5, RegionType.CENTERDOT,
                Strings.sudoku_type_normal_centerdot), NORMAL_ASTERISK(6, RegionType.ASTERISK,
                Strings.sudoku_type_normal_asterisk), NORMAL_COLOR(7, RegionType.COLOR,
                Strings.sudoku_type_normal_color),

        JIGSAW(21, RegionType.NONE, Strings.sudoku_type_jigsaw), JIGSAW_X(22, RegionType.X,
                Strings.sudoku_type_jigsaw_x), JIGSAW_HYPER(23, RegionType.HYPER,
                Strings.sudoku_type_jigsaw_hyper), JIGSAW_PERCENT(24, RegionType.PERCENT,
                Strings.sudoku_type_jigsaw_percent), JIGSAW_CENTERDOT(25, RegionType.CENTERDOT,
                Strings.sudoku_type_jigsaw_centerdot), JIGSAW_ASTERISK(26, RegionType.ASTERISK,
                Strings.sudoku_type_jigsaw_asterisk), JIGSAW_COLOR(27, RegionType.COLOR,
                Strings.sudoku_type_jigsaw_color);

        GameType(int value, RegionType symbol, int labelResId) {
            this.value = value;
            this.symbol = symbol;
            this.labelResId = labelResId;
        }

        /**
         * Resolves the label on the first call and keeps it in the enum constant, so later calls
         * return that first string without asking the context again.
         */
        public final String getLabel() {
            if (label == null) {
                label = SudokuApplication.getAppContext().getString(labelResId);
            }
            return label;
        }

        public final int getValue() {
            return value;
        }

        /**
         * True exactly for the constants with values 21 to 27.
         */
        public final boolean isJigsaw() {
            return equals(GameType.JIGSAW) || equals(GameType.JIGSAW_X) || equals(GameType.JIGSAW_HYPER)
                    || equals(GameType.JIGSAW_PERCENT) || equals(GameType.JIGSAW_CENTERDOT)
                    || equals(GameType.JIGSAW_ASTERISK) || equals(GameType.JIGSAW_COLOR);
        }

        public final boolean isColor() {
            return equals(GameType.JIGSAW_COLOR) || equals(GameType.NORMAL_COLOR);
        }

        /**
         * NORMAL and JIGSAW are the only types with RegionType.NONE, so this is true exactly when
         * the symbol is not NONE.
         */
        public final boolean isVariant() {
            return !equals(NORMAL) && !equals(JIGSAW);
        }

        public final RegionType getSymbol() {
            return symbol;
        }

        /**
         * With jigsawOnly true, only NORMAL's name is left out, so the result begins with
         * ":NORMAL_X" and still lists the other normal variants; with false it begins
         * "NORMAL:NORMAL_X".
         */
        public static final String listNames(boolean jigsawOnly) {
            String types = (jigsawOnly ? "" : NORMAL.name()) + ":" + NORMAL_X.name() + ":" + NORMAL_HYPER.name() + ":"
                    + NORMAL_PERCENT.name() + ":" + NORMAL_CENTERDOT.name() + ":" + NORMAL_ASTERISK.name() + ":"
                    + NORMAL_COLOR.name() + ":" + JIGSAW.name() + ":" + JIGSAW_X.name() + ":" + JIGSAW_HYPER.name()
                    + ":" + JIGSAW_PERCENT.name() + ":" + JIGSAW_CENTERDOT.name() + ":" + JIGSAW_ASTERISK.name() + ":"
                    + JIGSAW_COLOR.name();
            return types;
        }

        /**
         * Unknown values, including the unused 8 to 20, fall back to NORMAL.
         */
        public static final GameType fromValue(int value) {
            GameType type;
            switch (value) {
                case 1:
                    type = NORMAL;
                    break;
                case 2:
                    type = NORMAL_X;
                    break;
                case 3:
                    type = NORMAL_HYPER;
                    break;
                case 4:
                    type = NORMAL_PERCENT;
                    break;
                case 5:
                    type = NORMAL_CENTERDOT;
                    break;
                case 6:
                    type = NORMAL_ASTERISK;
                    break;
                case 7:
                    type = NORMAL_COLOR;
                    break;
                case 21:
                    type = JIGSAW;
                    break;
                case 22:
                    type = JIGSAW_X;
                    break;
                case 23:
                    type = JIGSAW_HYPER;
                    break;
                case 24:
                    type = JIGSAW_PERCENT;
                    break;
                case 25:
                    type = JIGSAW_CENTERDOT;
                    break;
                case 26:
                    type = JIGSAW_ASTERISK;
                    break;
                case 27:
                    type = JIGSAW_COLOR;
                    break;
                default:
                    type = NORMAL;
            }
            return type;
        }

        private String label;
        private int value;
        private RegionType symbol;
        private int labelResId;
    }

    /**
     * A Builder class allowing to construct Sudokus.
     */
    public static class Builder {

        private final static String tag = SudokuGame.Builder.class.getSimpleName();

        public Builder() {
        }

        /**
         * Each setter stores its value unchecked and returns this, so calls can be chained before
         * build().
         */
        public final Builder setId(long gameId) {
            this.gameId = gameId;
            return this;
        }

        public final Builder setState(GameState state) {
            this.state = state;
            return this;
        }

        public final Builder setType(GameType type) {
            this.type = type;
            return this;
        }

        public final Builder setDifficulty(Difficulty difficulty) {
            this.difficulty = difficulty;
            return this;
        }

        public final Builder setCreated(long created) {
            this.created = created;
            return this;
        }

        public final Builder setLastPlayed(long lastPlayed) {
            this.lastPlayed = lastPlayed;
            return this;
        }

        public final Builder setTimePlayed(long timePlayed) {
            this.timePlayed = timePlayed;
            return this;
        }

        public final Builder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public final Builder setGridSeed(String seed) {
            this.gridSeed = seed;
            return this;
        }

        public final Builder setGridString(String gridString) {
            this.gridString = gridString;
            return this;
        }

        public final Builder setGrid(Grid grid) {
            this.grid = grid;
            return this;
        }

        /**
         * Reads a grid written by SudokuGame.serialize. fixedOnly and the builder's current type
         * go to the Grid constructor, so setType has to come first or NORMAL is used.
         */
        public final Builder loadGrid(byte[] gridSerialized, boolean fixedOnly) {

            ObjectInputStream in = null;
            ByteArrayInputStream inStream = new ByteArrayInputStream(gridSerialized);
            try {
                in = new ObjectInputStream(inStream);
                grid = new Grid(in, fixedOnly, type);
            } catch (IOException e) {
                AppLog.errorWithCause(tag, e.getMessage(), e);
                // With no grid, build() falls back to the grid string, or else an empty grid.
                grid = null;
            } finally {
                try {
                    in.close();
                } catch (Throwable t) {
                    AppLog.errorWithCause(tag, t.getMessage(), t);
                }
            }
            return this;
        }

        /**
         * The game copies the builder's fields, so one builder can build again; the grid object,
         * though, is passed on rather than copied.
         */
        public final SudokuGame build() {
            return new SudokuGame(this);
        }

        /**
         * Drawn once when the Builder is created and never negative. Two games built from the same
         * Builder without setId therefore get the same id.
         */
        private long gameId = (long) Math.floor(Math.random() * Long.MAX_VALUE);

        private GameState state = GameState.NOT_PLAYED;
        private GameType type = GameType.NORMAL;
        private Difficulty difficulty = Difficulty.EASY;
        /**
         * Defaults to the builder's creation time, not the time build() is called.
         */
        private long created = System.currentTimeMillis();
        private long lastPlayed = 0;
        private long timePlayed = 0;
        private String notes = "";

        private String gridString = null;
        private String gridSeed = null;
        private Grid grid = null;
    }

    // *****************************************************************************************
    // *** fields
    // *****************************************************************************************

    private GameType type;
    /**
     * difficulty, gameId and created are fixed by the builder; type and the fields below can
     * change.
     */
    private final Difficulty difficulty;

    private final long gameId;
    private final long created;
    /**
     * lastPlayed is wall-clock milliseconds at the last start, pause or solve. timePlayed is the
     * milliseconds already finished, not counting the stretch still running.
     */
    private long lastPlayed;
    private long timePlayed;

    private GameState state;
    private Grid grid;
    private String notes;

    /**
     * Uptime in milliseconds when the current play stretch began; 0 means no stretch is running.
     * Uptime rather than wall-clock time keeps clock changes out of the measurement.
     */
    private transient long resumeUptime = 0;
    /**
     * Starts true, and only start() clears it, so time is counted only between start() and
     * pause().
     */
    private transient boolean paused;
    /**
     * Raw Vector holding GameListener objects; it is created in the constructor and not persisted.
     */
    private transient Vector listeners;

    /**
     * Field copy order matters: type must be set before the grid-string branch below reads it.
     */
    private SudokuGame(Builder builder) {
        this.gameId = builder.gameId;
        this.state = builder.state;
        this.type = builder.type;
        this.difficulty = builder.difficulty;
        this.created = builder.created;
        this.lastPlayed = builder.lastPlayed;
        this.timePlayed = builder.timePlayed;
        this.notes = builder.notes;
        this.grid = builder.grid;

        // a given grid wins, else one is built from the grid string if there is one
        if (this.grid != null) {
        } else if (builder.gridString == null || builder.gridString.length() == 0) {
            // No grid and no string gives an empty grid, so grid is never null after construction.
            this.grid = Grid.emptyGrid();
        } else {
            // Builds the grid from the string with the game's type and the optional seed.
            this.grid = new Grid(type, builder.gridString, builder.gridSeed);
        }

        // Without this registration, grid changes would never reach onGridChanged and the state
        // would never become SOLVED.
        this.grid.addListener(this);

        this.listeners = new Vector();
        this.paused = true;
    }

    /**
     * Starts the game or resumes the play time measurement.
     */
    public synchronized final void start() {
        // A first start discards any timePlayed from the builder and opens a stretch. A resume
        // after pause() only opens a new stretch. For a SOLVED game, neither branch runs and only
        // paused is cleared.
        if (state == GameState.NOT_PLAYED) {
            state = GameState.PLAYING;
            lastPlayed = System.currentTimeMillis();
            timePlayed = 0;
            resumeUptime = SystemClock.uptimeMillis();
        } else if (state == GameState.PLAYING && paused) {
            lastPlayed = System.currentTimeMillis();
            resumeUptime = SystemClock.uptimeMillis();
        }
        paused = false;
    }

    /**
     * Pauses the play time measurement.
     */
    public synchronized final void pause() {
        // Adds the running stretch to timePlayed and clears resumeUptime, so the same stretch is
        // not counted twice. Example: a stretch from uptime 10000 to 25000 on top of 60000 gives
        // 75000.
        if (state == GameState.PLAYING && !paused) {
            lastPlayed = System.currentTimeMillis();
            timePlayed += elapsedSinceResume();
            resumeUptime = 0;
        }
        paused = true;
    }

    /**
     * Returns the game to NOT_PLAYED with zero time, so the next start() treats it as a first
     * start.
     */
    public final synchronized void reset(boolean clearNotes) {
        grid.reset(clearNotes);
        lastPlayed = 0;
        timePlayed = 0;
        resumeUptime = 0;
        state = GameState.NOT_PLAYED;
        paused = true;
    }

    /**
     * Adds the running stretch plus the given time, then restarts the stretch at now if one was
     * running. Example: timePlayed 1000, resumeUptime 5000, now 8000, time 500 gives 4500, with
     * resumeUptime 8000. A negative time lowers the total; it is not checked.
     */
    public final synchronized void addTimePlayed(long time) {
        timePlayed = timePlayed + elapsedSinceResume() + time;
        if (resumeUptime != 0) {
            resumeUptime = SystemClock.uptimeMillis();
        }
    }

    // *************************************************************************************
    // *** Getters / Setters
    // *************************************************************************************

    public final long getId() {
        return gameId;
    }

    public final GameState getState() {
        return state;
    }

    public final GameType getType() {
        return type;
    }

    public final Difficulty getDifficulty() {
        return difficulty;
    }

    public final long getCreated() {
        return created;
    }

    /**
     * Synchronized because start, pause and onGridChanged change it under the same lock.
     */
    public final synchronized long getLastPlayed() {
        return lastPlayed;
    }

    /**
     * Includes the running stretch without changing any state. Example: timePlayed 4000, resumed
     * at uptime 2000, now 3500 gives 5500.
     */
    public final synchronized long getTimePlayed() {
        return timePlayed + elapsedSinceResume();
    }

    public final String getNotes() {
        return notes;
    }

    public final Grid getGrid() {
        return grid;
    }

    /**
     * Grid is the only field that's serialized in a Sudoku, the other fields
     * remain intact.
     */
    @SneakyThrows
    public final synchronized byte[] serialize() throws IOException {

        // Only the grid is written; id, state, times and notes are not in the result.
        byte[] result;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(outStream);
            grid.writeTo(out);
        } finally {
            try {
                // ObjectOutputStream buffers its data, so flushing before toByteArray below is
                // what puts the grid's bytes into outStream.
                out.flush();
                out.close();
            } catch (OutOfMemoryError err) {
                // On OutOfMemoryError, logs it, asks for garbage collection and retries the flush
                // and close once; a second failure is thrown on to the caller.
                AppLog.errorWithCause(tag, err.getMessage(), err);
                System.gc();
                out.flush();
                out.close();
            }
        }
        result = outStream.toByteArray();
        AppLog.debug(tag, "BYTEOUTPUTSTREAM.LENGTH: " + result.length);

        return result;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    // *************************************************************************
    // * Listeners and GameObserver interface implementation
    // ************************************************************************
    public final synchronized void addListener(GameListener listener) {
        // Vector keeps duplicates, so a listener added twice is called twice per change; remove
        // takes out only one copy.
        listeners.add(listener);
    }

    public final synchronized void removeListener(GameListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final synchronized void onGridChanged() {
        if (grid.isSolved()) {
            // puzzle solved
            if (state == GameState.PLAYING && !paused) {
                lastPlayed = System.currentTimeMillis();
                timePlayed += elapsedSinceResume();
                grid.incrementChangeCount();
            }
            resumeUptime = 0;
            state = GameState.SOLVED;
            Vector toRemove = new Vector();
            for (GameListener listener : (Vector<GameListener>) listeners) {
                // The boolean returned by onSolved is not used here.
                listener.onSolved();
            }
            for (GameListener listener : (Vector<GameListener>) toRemove) {
                removeListener(listener);
            }
        } else {
            // puzzle not yet solved (or no longer solved)
            if (state == GameState.SOLVED) {
                // resumeUptime stays 0 here, so no time accrues until a pause() and then a start()
                // open a new stretch. A NOT_PLAYED game stays NOT_PLAYED.
                state = GameState.PLAYING;
            }
            for (GameListener listener : (Vector<GameListener>) listeners) {
                listener.onUnsolved();
            }

        }
    }

    private long elapsedSinceResume() {
        // Milliseconds in the running stretch, or 0 when none is running.
        return resumeUptime != 0 ? SystemClock.uptimeMillis() - resumeUptime : 0;
    }

    public final synchronized void showSolution() {
        // Fills the grid with its solution; the game's state and time are not touched here.
        grid.applySolution();
    }

    @Override
    public String toString() {
        // Shows the stored timePlayed, without the running stretch that getTimePlayed would add.
        return "Sudoku id=" + gameId + ", state=" + state + ", created=" + created + ", lastPlayed=" + lastPlayed
                + ", timePlayed=" + timePlayed + ", notes=" + notes + ", grid=" + grid;

    }

}
