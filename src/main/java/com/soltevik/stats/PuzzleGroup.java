package com.soltevik.stats;

import android.content.Context;

import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameState;
import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.StateSet;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.SudokuApplication;

/**
 * Groups a number of games by some criteria.  Separate
 * counts are maintained for the different game states though that
 * information isn't always displayed.
 */
public final class PuzzleGroup {

	/** ID of the group. */
	private long id;
	
	/** Name of the group. */
	private String name;
	
	/** Whether this group is enabled. */
	private boolean enabled;
	
	/** Game type by which the puzzles in this group are grouped. */
	private GameType difficulty;
	
	/** Difficulty by which the puzzles in this group are grouped. */
	private Difficulty mode;
	
	/** Count of games in this group that have not been started or played
	 * at all. */
	private int notStarted;
	
	/** Count of games in this group that are partially played. */
	private int playing;
	
	/** Count of games in this group that have been solved. */
	private int solved;
	
	@SuppressWarnings("unused")
	private PuzzleGroup() { }
	
	public PuzzleGroup(long id, String name, boolean enabled, GameType difficulty, Difficulty mode,
			int notStarted, int playing, int solved) {
		this.id = id;
		this.name = name;
		this.enabled = enabled;
		this.difficulty = difficulty;
		this.mode = mode;
		this.notStarted = notStarted;
		this.playing = playing;
		this.solved = solved;
	}
	
	public final long getId() {
		return id;
	}
	
	public final String getName() {
		return name;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns the GameType held in difficulty; the Difficulty is returned by getMode.
	 */
	public final GameType getDifficulty() {
		return difficulty;
	}

	public final Difficulty getMode() {
		return mode;
	}
	
	public final int getCount(GameState state) {
		
		switch(state) {
		case NOT_PLAYED: return notStarted;
		case PLAYING: return playing;
		case SOLVED: return solved;
		}
		
		// States other than the three counted ones have no count and give 0.
		return 0;
	}
	
	/** Describes the counts of the given states; a null set means all states. */
	public final String describe(StateSet states) {
		
    	// Localized strings come from the application context, so this works without an Activity.
    	Context context = SudokuApplication.getAppContext();
		StringBuilder sb = new StringBuilder();
		
		// A null set counts every state; states left out of the set add 0 to the total and are
		// left out of the breakdown.
		int ns = ((states == null || states.contains(GameState.NOT_PLAYED)) ? notStarted : 0);
		int pl = ((states == null || states.contains(GameState.PLAYING)) ? playing : 0);
		int so = ((states == null || states.contains(GameState.SOLVED)) ? solved : 0);

		int total = ns + pl + so;
		
		// With a total of zero only the no-puzzles text is shown, with no parenthesized breakdown.
		if (total == 0)
			sb.append(context.getString(ResourceIds.Strings.no_puzzles));
		else {
			// Exactly one puzzle uses the singular string; any other total is formatted into
			// n_puzzles.
			sb.append(total == 1
					? context.getString(ResourceIds.Strings.one_puzzle)
					: context.getString(ResourceIds.Strings.n_puzzles, total));

			if (ns != 0 || pl != 0 || so != 0) {
				sb.append(" (");

				// any records whether a part was already written, so commas go only between parts,
				// e.g. "(2 not started, 1 solved)".
				boolean any = false;
				if (ns != 0) {
					sb.append(context.getString(ResourceIds.Strings.n_notstarted, ns));
					any = true;
				}

				if (pl != 0) {
					if (any)
						sb.append(", ");
					sb.append(context.getString(ResourceIds.Strings.n_playing, pl));
					any = true;
				}

				if (so != 0) {
					if (any)
						sb.append(", ");
					sb.append(context.getString(ResourceIds.Strings.n_solved, so));
				}

				sb.append(")");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * States outside the three counted ones leave every count unchanged.
	 */
	public final void decrement(GameState state) {
		switch(state) {
		case NOT_PLAYED: notStarted--; break;
		case PLAYING: playing--; break;
		case SOLVED: solved--; break;
		}
	}
	
	/**
	 * States outside the three counted ones leave every count unchanged.
	 */
	public final void increment(GameState state) {
		switch(state) {
		case NOT_PLAYED: notStarted++; break;
		case PLAYING: playing++; break;
		case SOLVED: solved++; break;
		}
	}
}
