package com.soltevik.core.hint;

import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.engine.core.Board;
import com.soltevik.res.HintLevel;

import java.util.Collection;
import java.util.Map;

/**
 * A hint that places a value in a cell.
 **/
public abstract class CellHint extends Board
{
	private static final long serialVersionUID = 8541396342757011738L;

	private final HouseUnit house;
	private final Cell cell;
	private final int value;
	private final Collection cells;
	private final Map candidates;

	/**
	 * @param house  the house the value was found in, or null.
	 * @param cell  the cell that takes the value.
	 * @param value  the value.
	 * @param cells  the cells to highlight.
	 * @param candidates  the candidates to highlight, or null.
	 **/
	public CellHint(HouseUnit house, Cell cell, int value, Collection cells, Map candidates)
	{
		this.house = house;
		this.cell = cell;
		this.value = value;
		this.cells = cells;
		this.candidates = candidates;
	}

	public final int getValue()
	{
		return value;
	}

	@Override
	public Grid apply()
	{
		cell.assign(value, false);
		return cell.getBoard();
	}

	@Override
	public HouseUnit[] getHouses(HintLevel level)
	{
		return new HouseUnit[] { house };
	}

	@Override
	public Collection getCells(HintLevel level)
	{
		return cells;
	}

	@Override
	public Cell getCellHighlights(HintLevel level)
	{
		return cell;
	}

	@Override
	public Map getCandidateHighlights(HintLevel level, int step)
	{
		return candidates;
	}

	@Override
	public String toString()
	{
		return cell.toString() + ": " + value;
	}
}
