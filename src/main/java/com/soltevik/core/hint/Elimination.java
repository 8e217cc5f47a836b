package com.soltevik.core.hint;

import com.soltevik.app.model.Cell;

/**
 * A candidate digit removed from a cell.
 **/
public final class Elimination
{
	private final Cell cell;
	private final int digit;
	private final boolean placed;

	public Elimination(Cell cell, int digit, boolean placed)
	{
		this.cell = cell;
		this.digit = digit;
		this.placed = placed;
	}
}
