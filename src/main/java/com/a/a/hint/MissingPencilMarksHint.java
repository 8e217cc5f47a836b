package com.a.a.hint;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.engine.core.TerminalHint;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.a.a.solver2.BitSetIterator;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The MissingPencilMarksHint reports the pencil marks that are missing
 * from the cells of the grid.
 **/
public final class MissingPencilMarksHint extends BaseHint implements TerminalHint, CandidateProvider
{
	/**
	 * The marks to add to each cell, one BitSet per cell.
	 */
	private Map missingCandidates;
	
	//==========================================================================
	// SERIALIZATION
	
	private static final long serialVersionUID = -4302698125420567427L;
	
	//==========================================================================
	
	/**
	 * Constructs a MissingPencilMarksHint object.
	 * 
	 * @param wrongCandidates
	 *            the candidates that should have been marked.
	 **/
	public MissingPencilMarksHint(Map wrongCandidates)
	{
		super(wrongCandidates);
		// A null map becomes empty, but super still receives the original argument.
		this.missingCandidates = wrongCandidates == null ? new HashMap() : wrongCandidates;
	}
	
	//=========================================================================
	// INTERFACE com.soltevik.engine.core.CandidateProvider
	
	@Override
	public final Grid apply()
	{
		BitSetIterator bits = new BitSetIterator();
		Grid grid = null;
		
		// Only adds marks, so existing marks stay. Returns the board of the first cell, or null
		// for an empty map.
		for (Cell cell : (Set<Cell>)missingCandidates.keySet()) {
			if (grid == null)
				grid = cell.getBoard();
			
			bits.reset((BitSet)missingCandidates.get(cell));
			
			while (bits.hasNext())
				cell.addCandidate(bits.nextIndex().intValue());
		}
		
		return grid;
	}
	
	@Override
	public final String getName()
	{
		return HintType.MISSING_PENCIL_MARKS.getName(new Object[0]);
	}
	
	@Override
	public final double getDifficulty()
	{
		return 0;
	}
	
	//=========================================================================
	// INTERFACE com.soltevik.engine.core.BaseHint
	
	@Override
	public final String toString()
	{
		String s1 = Cell.joinCells((Cell[])missingCandidates.keySet().toArray(
				new Cell[missingCandidates.size()]));
		
		return HintType.MISSING_PENCIL_MARKS.getText(s1);
	}
	
	@Override
	public final String getDetail(HintLevel level)
	{
		// Counts cells and total marks. For example, {A:{1,4}, B:{6}} gives 2 cells and 3 marks.
		int sum = 0;

		for (Object set : missingCandidates.values())
			sum += ((BitSet)set).cardinality();

		return TemplateFormatter.format(
			TemplateFormatter.wrap(HintType.MISSING_PENCIL_MARKS.getStepFileName(level)),
			new Object[] { missingCandidates.size(), sum });
	}

	@Override
	public final Map getCandidateHighlights(HintLevel level, int type)
	{
		return level == HintLevel.BIG_CLUE ? missingCandidates : null;
	}

	/**
	 * The map handed to the base hint holds marks to add, so nothing is struck out.
	 */
	@Override
	public final Map getRemovedCandidates(HintLevel level)
	{
		return null;
	}

	@Override
	public final int getSeverity()
	{
		return 2;
	}

	@Override
    public final Collection getCells(HintLevel level)
	{
		// No cell highlights at any level; the marks are shown through getCandidateHighlights at BIG_CLUE.
		return null;
	}
}
