package com.a.a.hint;

import com.soltevik.engine.core.Board;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.engine.core.FirstPassHint;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintType;
import com.a.a.sink.CollectionStop;
import com.a.a.sink.FirstHintSink;
import com.a.a.sink.GuardedHintSink;
import com.a.a.sink.HintSink;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The HintSolver class solves the puzzle by repeatedly applying the first hint
 * found and reports the kinds of hints that were required.
 **/
public final class HintSolver implements HintFinder
{
	/** The HintFinder objects that are searched in order at each step. **/
	private transient List hints;

	/** When set, no analysis is run and the puzzle is reported as too difficult. **/
	private boolean shortCircuit;

	//==========================================================================

	/**
	 * Constructs a HintSolver object.
	 *
	 * @param hints  a List of HintFinder objects that define a searching method 
	 *               for one or more hint providers. 
	 * @param shortCircuit  reports the puzzle as too difficult without analyzing it.
	 **/
	public HintSolver(List hints, boolean shortCircuit)
	{
		this.hints = hints;
		this.shortCircuit = shortCircuit;
	}

	//==========================================================================
	// INTERFACE com.soltevik.solver.hint.HintFinder

	@Override
	public final String getName()
	{
		return null;
	}

	@Override
	public final void solve(Grid grid, HintSink hintSink)
	{
		if (shortCircuit) {
			hintSink.add(new AnalysisHint(grid, null, null, false, true));
		} else {
			// The analysis applies hints to grid itself. This copy restores it in finally,
			// including when the thread is interrupted or hintSink throws.
			Grid copy = grid.copy();

			try {
				//-------------------------------------------------------------------------
				// Count the hints necessary to solve the puzzle, keyed by hint.

				Map hintCount = countHintTypes(grid);
				// Keyed by title in first-seen order, which is ascending difficulty because
				// hintCount is a TreeMap ordered by difficulty.
				Map hintCounts = new LinkedHashMap();

				//-------------------------------------------------------------------------
				// Sum the counts of the hints that share a title.
				
				for (CandidateProvider hint : (Set<CandidateProvider>)hintCount.keySet()) {
					int count = (Integer)hintCount.get(hint);
					String title = hint.getName();

					// Titles seen at different difficulties are merged: 2 hints at 3.0 and 1 at
					// 3.5 with the same title give one entry of 3.
					if (hintCounts.containsKey(title)) {
						int cnt = ((Integer)hintCounts.get(title)).intValue();

						hintCounts.put(title, cnt + count);
					} else {
						hintCounts.put(title, count);
					}
				}

				//-------------------------------------------------------------------------
				// Add a hint to the output collection so that the user sees the result
				// of the analysis.

				hintSink.add(new AnalysisHint(grid, hintCount, hintCounts, false, false));
			}
			catch (AnalysisException e) {
				// Any other reason, including INVALID_DIFFICULTY, passes on the carried hint
				// instead of an AnalysisHint.
				if (e.getReason() == AnalysisException.ErrorKind.ANALYSIS_FAILED) {
					hintSink.add(new AnalysisHint(grid, null, null, true, false));
				} else {
					/*
					 * Pass on the hint carried by the exception.
					 */
					hintSink.add(e.getHint());
				}
			}
			finally {
				//-------------------------------------------------------------------------
				// Restore the grid from the copy taken before the analysis.

				copy.restore(grid);
			}
		}
	}

	//==========================================================================
	// INTERFACE java.lang.Object

	/**
	 * Returns the name of this object to a UI.
	 **/
	@Override
	public final String toString()
	{
		return HintType.ANALYSIS.toString();
	}

	//==========================================================================
	// HELPERS

	/**
	 * This method applies repeated calls to several HintFinder search methods until the
	 * puzzle has been solved or an inconsistency is encountered.
	 **/
	private Map countHintTypes(Grid grid) throws AnalysisException
	{
		// Hints that compare equal, meaning the same difficulty and title, share one key, so their
		// counts add up even when they are different objects.
		Map hintCounts = new TreeMap(new DifficultyComparator());
		boolean first = true;
		
		//-------------------------------------------------------------------------
		// Only the <strong>first</strong> hint found at each step is applied and
		// counted.

		while (!isComplete(grid)) {
			// Fresh sinks are built each step because FirstHintSink stops only while empty and the
			// guard's stopped flag must start false.
			FirstHintSink sink1 = new FirstHintSink();
			GuardedHintSink sink2 = new GuardedHintSink(sink1);
			
			//---------------------------------------------------------------------
			// The inner loop searches the hint finders until one of them adds
			// a hint.

			try {
				// Thread.interrupted clears the flag. The InterruptedException is rethrown
				// undeclared by the catch below and leaves solve through its finally.
				Iterator iter = hints.iterator();

				while (iter.hasNext()) {
					HintFinder provider = (HintFinder)iter.next();

					// FirstPassHint finders are searched only on the first step, before any hint
					// has been applied.
					if (first || !(provider instanceof FirstPassHint))
						provider.solve(grid, sink2);

					//-----------------------------------------------------------------
					// If this thread is interrupted, don't bother continuing to
					// search for hints.

					if (Thread.interrupted())
						throw new InterruptedException();
				}
			} catch (Exception e) {
				// A CollectionStop ends the search for this step; anything else is passed on.
				if (!(e instanceof CollectionStop))
					throw propagate(e);
			}
			
			//---------------------------------------------------------------------
			// If no hint was found, the analysis has failed.  Otherwise the first
			// hint is applied to the puzzle.

			if (!sink2.hasHints())
				throw new AnalysisException(AnalysisException.ErrorKind.ANALYSIS_FAILED, null);

			// sink1 holds exactly one hint here, because FirstHintSink stores only the first add.
			Board hint = sink1.getFirst();

			//---------------------------------------------------------------------
			// Missing pencil marks are applied without being counted.

			if (hint instanceof MissingPencilMarksHint) {
				// Nothing to count.
			}
			else if (sink2.isStopped()) {
				// MissingPencilMarksHint is also a TerminalHint, but the branch above lets it
				// through. Any other terminal hint ends the analysis without being applied.
				throw new AnalysisException(AnalysisException.ErrorKind.INVALID_PUZZLE, sink1.getFirst());
			}
			else {
				// Every other hint reaching this point must be a CandidateProvider, or this cast
				// throws.
				CandidateProvider hint2 = (CandidateProvider)hint;

				if (hintCounts.containsKey(hint2)) {
					int count = ((Integer)hintCounts.get(hint2)).intValue();

					hintCounts.put(hint2, count + 1);
				} else {
					hintCounts.put(hint2, 1);
				}
			}
			
			// The hint is applied even when it is not counted, so missing pencil marks are filled
			// in before the next step.
			hint.apply();
			first = false;
		}
		
		return hintCounts;
	}

	/**
	 * The grid is complete when none of its 81 cells holds 0. Cells are addressed column first.
	 */
	private static boolean isComplete(Grid grid)
	{
		boolean complete = false;

		for (int row = 0; row < 9; ++row) {
			for (int col = 0; col < 9; ++col) {
				if (grid.getValue(col, row) == 0)
					return complete;
			}
		}
		
		complete = true;

		return complete;
	}

	/**
	 * Throws the given exception, checked or not, without declaring it.
	 **/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException propagate(Throwable t) throws T
	{
		throw (T)t;
	}

	//==========================================================================

	/**
	 * Orders hints by difficulty and then by title.
	 **/
	private final class DifficultyComparator implements Comparator
	{
		@Override
		public final int compare(Object hint1, Object hint2)
		{
			CandidateProvider provider1 = (CandidateProvider)hint1;
			CandidateProvider provider2 = (CandidateProvider)hint2;
			double difficulty1 = provider1.getDifficulty();
			double difficulty2 = provider2.getDifficulty();
			
			// A NaN difficulty falls through to the title comparison. A result of 0 makes TreeMap
			// treat two hints as one key.
			return difficulty1 < difficulty2 ? -1 : (difficulty1 > difficulty2)
				? 1 : provider1.getName().compareTo(provider2.getName());
		}
	}
}
