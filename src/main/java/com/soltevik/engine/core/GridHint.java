package com.soltevik.engine.core;

import com.soltevik.app.model.Grid;

/**
 * A hint about a whole grid; applying it changes nothing unless a subclass does.
 **/
public abstract class GridHint extends Board
{
	private static final long serialVersionUID = -1958620365315094528L;

	private final Grid grid;

	public GridHint(Grid grid)
	{
		this.grid = grid;
	}

	@Override
	public Grid apply()
	{
		return grid;
	}
}
