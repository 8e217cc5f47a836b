/*
 * Caches solve statistics from a SudokuDatabase in a static two-level map, keyed first by
 * Difficulty and then by GameType. Every public method builds the map on first use from
 * database.getStatistics(). Later calls reuse that map, even when they pass a different database,
 * until reset clears it along with the stored statistics. getTotals folds all cached entries into
 * a single SolveStats.
 */
package com.soltevik.stats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;

/**
 * Central indexer for statistics.  Manages mapping from difficulty level
 * (game mode) and game type to statistics.
 */
public final class StatsManager {

	/**
	 * Null until first built; reset sets it back to null.
	 */
	private static Map /* <Difficulty, Map<GameType, SolveStats>> */ index;
	
	public static Map getAll(SudokuDatabase database) {
		buildIndex(database);
		return index;
	}
	
	@SuppressWarnings("unchecked")
	public static SolveStats getStats(SudokuDatabase database, Difficulty mode, GameType type) {
		buildIndex(database);
		// Null when no statistics exist for this difficulty, which then makes the whole result
		// null.
		Map pm = (Map) index.get(mode);
		return pm == null ? null : (SolveStats) pm.get(type);
	}
	
	public static SolveStats getTotals(SudokuDatabase database) {
		buildIndex(database);
		
		long count = 0;
		long totalTime = 0;
		long bestTime = 0;
		long worstTime = 0;
		
		for (Iterator i = index.values().iterator(); i.hasNext(); )
			for (Iterator j = ((Map) i.next()).values().iterator(); j.hasNext(); ) {
				SolveStats s = (SolveStats) j.next();
				count += s.count;
				totalTime += s.totalTime;
				// Groups with a best time of 0 have no time recorded yet, so they are skipped.
				// Without this check, the combined best would stay at 0.
				if (s.bestTime > 0L && (bestTime == 0L || s.bestTime < bestTime))
					bestTime = s.bestTime;
				worstTime = Math.max(worstTime, s.worstTime);
			}
		
		// The totals object is built fresh on each call and is never added to the index.
		return new SolveStats(0, Difficulty.UNKNOWN, GameType.NORMAL,
				count, totalTime, bestTime, worstTime);
	}
	
	public static void reset(SudokuDatabase database) {
		// Clearing the cache first means the next call rebuilds it from the reset statistics.
		index = null;
		database.resetStatistics();
	}

	@SuppressWarnings("unchecked")
	private static void buildIndex(SudokuDatabase database) {
		if (index == null) {
			index = new HashMap();
			
			for (Iterator i = database.getStatistics().iterator(); i.hasNext(); ) {
				SolveStats s = (SolveStats) i.next();
				Difficulty mode = s.getMode();
				// Here getDifficulty returns the GameType that forms the inner key.
				GameType type = s.getDifficulty();
				
				Map pm = (Map) index.get(mode);
				if (pm == null) {
					pm = new HashMap();
					index.put(mode, pm);
				}
				
				// A later entry with the same difficulty and type replaces an earlier one.
				pm.put(type, s);
			}
		}
	}
}
