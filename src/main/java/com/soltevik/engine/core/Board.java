package com.soltevik.engine.core;

import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.res.HintLevel;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * The root of all hints: a hint applies itself to its grid, explains itself for each HintLevel
 * and tells the board what to highlight. The highlight members default to null (nothing shown).
 **/
public abstract class Board implements Serializable
{
	private static final long serialVersionUID = 2412907519745862093L;

	/** How often the hint was shown at each HintLevel. **/
	private final int[] shown = new int[HintLevel.values().length];

	/**
	 * Applies the hint and returns the grid it changed.
	 **/
	public abstract Grid apply();

	/**
	 * Returns the HTML explanation of the hint for the given level.
	 **/
	public abstract String getDetail(HintLevel level);

	public int getSeverity()
	{
		return 0;
	}

	/** The regions to shade. **/
	public HouseUnit[] getHouses(HintLevel level)
	{
		return null;
	}

	/** The cells to highlight. **/
	public Collection getCells(HintLevel level)
	{
		return null;
	}

	/** The cell that receives the value. **/
	public Cell getCellHighlights(HintLevel level)
	{
		return null;
	}

	/** The candidates that are struck out, for each cell. **/
	public Map getRemovedCandidates(HintLevel level)
	{
		return null;
	}

	/** The first set of highlighted candidates, for each cell. **/
	public Map getCandidateHighlights(HintLevel level, int step)
	{
		return null;
	}

	/** The second set of highlighted candidates, for each cell. **/
	public Map getWeakCandidates(HintLevel level, int step)
	{
		return null;
	}

	/** The third set of highlighted candidates, for each cell. **/
	public Map getSolutionCandidates(HintLevel level, int step)
	{
		return null;
	}

	/** The links drawn between candidates. **/
	public Collection getLinks(HintLevel level, int step)
	{
		return null;
	}

	/** The cells whose digits are struck out. **/
	public Collection getRemovedCells(HintLevel level)
	{
		return null;
	}

	/** The number of clue steps of the hint. **/
	public int getCellCount()
	{
		return 2;
	}

	/** The number of views the board steps through at the given level. **/
	public int getStepCount(HintLevel level)
	{
		return 1;
	}

	public final void markShown(HintLevel level)
	{
		shown[level.ordinal()]++;
	}

	public final int getHintCount(HintLevel level)
	{
		return shown[level.ordinal()];
	}
}
