/*
 * Holds one hint-search configuration and turns it into an ordered list of finder objects. The
 * constructor stores its four arguments in final fields. getFinders reads the technique flags and
 * the optional solution grid to decide which finders to create, and builds new instances on each
 * call. Only the grid and the beyond-nightmare flag are exposed through getters.
 */
package com.soltevik.res;

import com.a.a.hint.IncorrectPencilMarkFinder;
import com.a.a.hint.MissingPencilMarksFinder;
import com.a.a.hint.PencilMarksToEliminateFinder;
import com.a.a.hint.SolutionChecker;
import com.soltevik.almostlocked.AlmostLockedCandidatesFinder;
import com.soltevik.almostlocked.AlmostLockedSetFinder;
import com.soltevik.app.hidden.HiddenSingleProducer;
import com.soltevik.app.hidden.HiddenSubsetProducer;
import com.soltevik.app.model.Grid;
import com.soltevik.core.naked.NakedSingleProducer;
import com.soltevik.core.naked.NakedSubsetProducer;
import com.soltevik.core.uniqueness.AvoidableRectangleProducer;
import com.soltevik.core.uniqueness.HiddenUniqueRectangleFinder;
import com.soltevik.wing.WingFinder;
import com.soltevik.wing.XyWingFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a hint search: the grid, its solution (or null), whether the puzzle is
 * beyond nightmare and the HintFinders of the techniques that are switched on.
 **/
public final class Localizer
{
	private final SolvingTechniques techniques;
	private final Grid grid;
	private final boolean beyondNightmare;
	/**
	 * May be null, in which case getFinders adds none of the four solution-based finders.
	 */
	private final Grid solvedGrid;

	public Localizer(SolvingTechniques techniques, Grid grid, boolean beyondNightmare, Grid solvedGrid)
	{
		this.techniques = techniques;
		this.grid = grid;
		this.beyondNightmare = beyondNightmare;
		this.solvedGrid = solvedGrid;
	}

	public Grid getGrid()
	{
		return grid;
	}

	public boolean isBeyondNightmare()
	{
		return beyondNightmare;
	}

	/**
	 * Returns the HintFinders to search, in the order of their ratings: the checks against the
	 * solution first (when it is known), then the techniques from the easiest to the hardest.
	 **/
	public List getFinders()
	{
		SolvingTechniques t = techniques;
		// A raw List of newly built finders, so a caller can change the returned list without
		// affecting later calls.
		List finders = new ArrayList();

		if (solvedGrid != null) {
			finders.add(new SolutionChecker(solvedGrid, true));
			finders.add(new PencilMarksToEliminateFinder(solvedGrid));
			finders.add(new IncorrectPencilMarkFinder(solvedGrid));
			finders.add(new MissingPencilMarksFinder(solvedGrid));
		}
		// One finder serves both flags: it is added when either is true and is given both values.
		if (t.useFullHouse || t.useHiddenSingle)
			finders.add(new HiddenSingleProducer(t.useFullHouse, t.useHiddenSingle));	// 1.0 - 1.8
		if (t.useNakedSingle)
			finders.add(new NakedSingleProducer());					// 2.3
		// The same subset classes are reused with sizes 2, 3 and 4, each inserted at its own
		// rating rather than grouped by class.
		if (t.useNakedPair)
			finders.add(new NakedSubsetProducer(2));				// 3.0
		if (t.useHiddenPair)
			finders.add(new HiddenSubsetProducer(2));				// 3.4
		if (t.useNakedTriple)
			finders.add(new NakedSubsetProducer(3));				// 3.6
		if (t.useHiddenTriple)
			finders.add(new HiddenSubsetProducer(3));				// 4.0
		// WingFinder is built with sizes 2 through 9, one size per wing flag from useXYWing up to
		// useRSTUVWXYZWing.
		if (t.useXYWing)
			finders.add(new WingFinder(2));							// 4.2
		// Finders with equal ratings, such as the two at 4.4, run in the order of these
		// statements.
		if (t.useWWing)
			finders.add(new XyWingFinder());						// 4.4
		if (t.useXYZWing)
			finders.add(new WingFinder(3));							// 4.4
		if (t.useALCPairs)
			finders.add(new AlmostLockedCandidatesFinder(2));		// 4.5
		if (t.useAvoidableRectangle)
			finders.add(new AvoidableRectangleProducer());			// 4.5 - 4.7
		if (t.useWXYZWing)
			finders.add(new WingFinder(4));							// 4.6
		if (t.useHiddenUniqueRectangle)
			finders.add(new HiddenUniqueRectangleFinder());			// 4.8
		if (t.useVWXYZWing)
			finders.add(new WingFinder(5));							// 4.8
		if (t.useNakedQuad)
			finders.add(new NakedSubsetProducer(4));				// 5.0
		if (t.useUVWXYZWing)
			finders.add(new WingFinder(6));							// 5.0
		if (t.useALCTriple)
			finders.add(new AlmostLockedCandidatesFinder(3));		// 5.2
		if (t.useTUVWXYZWing)
			finders.add(new WingFinder(7));							// 5.2
		if (t.useHiddenQuad)
			finders.add(new HiddenSubsetProducer(4));				// 5.4
		if (t.useSTUVWXYZWing)
			finders.add(new WingFinder(8));							// 5.4
		if (t.useRSTUVWXYZWing)
			finders.add(new WingFinder(9));							// 5.6
		if (t.useALCQuad)
			finders.add(new AlmostLockedCandidatesFinder(4));		// 5.8
		// As with the singles finder, both ALS flags share one instance.
		if (t.useALSXZ || t.useALSXYWing)
			finders.add(new AlmostLockedSetFinder(t.useALSXZ, t.useALSXYWing));	// 7.5 - 8.0
		// With no solution grid and every flag false, the list is empty.
		return finders;
	}
}
