package com.a.a.hint;

import com.soltevik.app.model.Grid;
import com.a.a.sink.HintSink;

/**
 * This HintFinder reports the pencil marks that are missing or incorrect
 * according to the solution of the puzzle.
 **/
public final class IncorrectPencilMarkFinder extends PencilMarkAnalyzer
{
	/**
	 * Constructs an IncorrectPencilMarkFinder object.
	 * 
	 * @param grid
	 *            The solution the puzzle is being solved against.
	 **/
	public IncorrectPencilMarkFinder(Grid grid)
	{
		// grid is the solution. The hint gets this finder's maps by reference, and the next
		// checkGrid call clears and refills them.
		super(grid);
	}
	
	//============================================================================
	// INTERFACE com.soltevik.solver.hint.HintFinder
	
	@Override
	public final void solve(Grid grid, HintSink sink)
	{
		/*
		 * Compare the pencil marks to the solution of the puzzle.
		 */
		if (!checkGrid(grid) && (forcedValues.size() > 0 || wrongCandidates.size() > 0))
			sink.add(new IncorrectPencilMarksHint(grid, forcedValues, wrongCandidates));
	}
}
