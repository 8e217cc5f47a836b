/*
 * Offers a PencilMarksToEliminateHint when checkGrid finds pencil marks and the candidate grid
 * rejects at least one of them.
 */
package com.a.a.hint;

import com.soltevik.app.model.Grid;
import com.a.a.sink.HintSink;

public final class PencilMarksToEliminateFinder extends PencilMarkAnalyzer
{
	public PencilMarksToEliminateFinder(Grid grid)
	{
		super(grid);
	}
	
	@Override
	public final void solve(Grid grid, HintSink sink)
	{
		if (!checkGrid(grid) && wrongCandidates.size() > 0)
			sink.add(new PencilMarksToEliminateHint(wrongCandidates));
	}
}
