package com.soltevik.stats;

import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameState;
import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.DurationFormatter;

/**
 * Aggregated solve statistics for all puzzles solved at a certain level.
 */
public final class SolveStats {

	/** The ID of this data group. */
	private long id;
	
	/** The level of puzzle difficulty. */
	private Difficulty mode;
	
	/** The type of game. */
	private GameType difficulty;
	
	/** How many puzzles have been solved. */
	long count;
	
	/** Combined solve time across all solved puzzles in this group. */
	long totalTime;
	
	/** Average solve time.  Computed from the total and puzzle count. */
	private long average;
	
	/** Best solve time so far. */
	long bestTime;
	
	/** Worst solve time. */
	long worstTime;
	
	/**
	 * Intended to be used directly only within this package.
	 */
	SolveStats(long id, Difficulty mode, GameType difficulty, long count, long totalTime,
			long bestTime, long worstTime) {
		
		this.id = id;
		this.mode = mode;
		this.difficulty = difficulty;
		this.count = count;
		this.totalTime = totalTime;
		this.bestTime = bestTime;
		this.worstTime = worstTime;
		
		// The average is derived at construction, so a row loaded with count and total already has
		// it.
		updateAverage();
	}
	
	/**
	 * Returns the identifier of this object.
	 */
	public final long getId() {
		return id;
	}
	
	public final Difficulty getMode() {
		return mode;
	}
	
	public final GameType getDifficulty() {
		return difficulty;
	}
	
	public final long getCount() {
		return count;
	}
	
	public final String getFormattedTotal() {
		return DurationFormatter.format(totalTime);
	}

	public final String getFormattedAverage() {
		return DurationFormatter.format(average);
	}

	public final String getFormattedBest() {
		return DurationFormatter.format(bestTime);
	}

	public final String getFormattedWorst() {
		return DurationFormatter.format(worstTime);
	}
	
	/**
	 * A bestTime of 0 means nothing is solved yet, so any time passes; a time equal to the best
	 * also passes.
	 */
	public final boolean isWithinLimit(long ticks) {
		return (bestTime == 0L || ticks <= bestTime);
	}
	
	/**
	 * Records a solved game in this puzzle aggregation if it matches
	 * this group's difficulty and game type.
	 */
	final void recordGame(SudokuGame game) {
		
		// Only solved games whose Difficulty equals mode and whose GameType equals difficulty are
		// counted; all others are ignored.
		if (game.getState() == GameState.SOLVED
				&& (game.getDifficulty() == mode)
				&& (game.getType() == difficulty)) {
			
			count++;
			totalTime += game.getTimePlayed();

			long gameTime = game.getTimePlayed();
			
			worstTime = Math.max(worstTime, gameTime);
			// 0 stands for no best time yet, so the first recorded solve always sets it.
			if (bestTime == 0L || gameTime < bestTime)
				bestTime = gameTime;
			
			updateAverage();
		}		
	}
	
	private void updateAverage() {
		// Floating division keeps the fraction for rounding: 1000 over 3 gives 333, 1001 over 2
		// gives 501. With count and total both 0, the NaN rounds to 0.
		average = Math.round(1.0 * totalTime / count);
	}
}
