package com.a.a.hint;

import com.soltevik.app.model.Grid;
import com.a.a.sink.HintSink;

/**
 * This HintFinder reports the pencil marks that are missing when no
 * cell of the grid has pencil marks.
 **/
public final class MissingPencilMarksFinder extends PencilMarkAnalyzer
{
	/**
	 * Constructs a MissingPencilMarksFinder object.
	 * 
	 * @param grid
	 *            The solution the puzzle is being solved against.
	 **/
	public MissingPencilMarksFinder(Grid grid)
	{
		super(grid);
	}
	
	@Override
	public final void solve(Grid grid, HintSink sink)
	{
		// checkGrid returns true only when no empty cell has marks. A grid with no empty cell
		// leaves forcedValues empty, so no hint is added.
		if (checkGrid(grid) && forcedValues.size() > 0)
			sink.add(new MissingPencilMarksHint(forcedValues));
	}
}
