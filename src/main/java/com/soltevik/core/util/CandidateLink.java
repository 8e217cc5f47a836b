package com.soltevik.core.util;

import com.soltevik.app.model.Cell;

import java.io.Serializable;

/**
 * A link drawn from a candidate of one cell to a candidate of another; candidate 0 stands for the
 * centre of the cell.
 **/
public final class CandidateLink implements Serializable
{
	private static final long serialVersionUID = -2941398826271617403L;

	private final int column1, row1, candidate1;
	private final int column2, row2, candidate2;

	public CandidateLink(Cell cell1, int candidate1, Cell cell2, int candidate2)
	{
		this.column1 = cell1.getColumn();
		this.row1 = cell1.getRow();
		this.candidate1 = candidate1;
		this.column2 = cell2.getColumn();
		this.row2 = cell2.getRow();
		this.candidate2 = candidate2;
	}

	public int getColumn1()
	{
		return column1;
	}

	public int getRow1()
	{
		return row1;
	}

	public int getCandidate1()
	{
		return candidate1;
	}

	public int getColumn2()
	{
		return column2;
	}

	public int getRow2()
	{
		return row2;
	}

	public int getCandidate2()
	{
		return candidate2;
	}
}
