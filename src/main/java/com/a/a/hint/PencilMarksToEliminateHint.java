/*
 * Removes incorrect pencil marks, given per cell as BitSets by PencilMarkAnalyzer.checkGrid
 * through PencilMarksToEliminateFinder. apply strikes the marks from each cell and records them
 * per CellRef, which getRemovedCandidates shows at BIG_CLUE. toString lists the affected cells,
 * and getDetail reports cell and mark counts. Being a TerminalHint, it halts a search fed through
 * GuardedHintSink.
 */
package com.a.a.hint;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.engine.core.TerminalHint;
import com.soltevik.app.model.Cell;
import com.soltevik.engine.grid.CellRef;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.a.a.solver2.BitSetIterator;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The PencilMarksToEliminateHint reports the pencil marks that are
 * incorrect according to the solved grid.
 **/
public final class PencilMarksToEliminateHint extends BaseHint implements TerminalHint, CandidateProvider
{
    private Map candidates;

    /**
     * Filled by apply, so getRemovedCandidates returns it empty until then.
     */
    private Map cellSets;

    //==========================================================================
    // SERIALIZATION

    private static final long serialVersionUID = -751308926949158899L;

    //==========================================================================

    /**
     * Constructs a PencilMarksToEliminateHint object.
     *
     * @param candidates  the incorrect candidates of each cell.
     **/
    public PencilMarksToEliminateHint(Map candidates)
    {
        super(candidates);
        // A null map becomes an empty one, so apply then changes nothing and returns null.
        this.candidates = candidates == null ? new HashMap() : candidates;
        this.cellSets = new HashMap();
    }

    //=========================================================================
    // INTERFACE com.soltevik.engine.core.CandidateProvider
    
    @Override
    public final Grid apply()
    {
        BitSetIterator bits = new BitSetIterator();
        // The returned grid is the board of the first cell visited, or null when the map is empty.
        Grid grid = null;
        
        for (Cell cell : (Set<Cell>)candidates.keySet()) {
            if (grid == null)
                grid = cell.getBoard();
            
            BitSet wrongCandidates = (BitSet)candidates.get(cell);
			CellRef ref = new CellRef(cell);

            // The set is stored before its marks are removed, so the BIG_CLUE display shows
            // exactly the marks this call struck out.
            cellSets.put(ref, wrongCandidates);

            bits.reset(wrongCandidates);
            
            while (bits.hasNext())
                cell.removeCandidate(bits.nextIndex().intValue());
        }
        
        return grid;
    }

    @Override
    public final String getName()
    {
        return HintType.PENCIL_MARKS_2_ELIMINATE.getName(new Object[0]);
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
       String s1 = Cell.joinCells((Cell[])candidates.keySet().toArray(new Cell[candidates.size()]));
       
       return HintType.PENCIL_MARKS_2_ELIMINATE.getText(s1);
    }

    @Override
    public final String getDetail(HintLevel level)
    {
		int sum = 0;

		for (Object set : candidates.values())
			sum += ((BitSet)set).cardinality();

        // The template receives the number of cells and the total marks to remove; for example,
        // {2,8} in one cell and {4} in another give 2 and 3.
        return TemplateFormatter.format(
			TemplateFormatter.wrap(HintType.PENCIL_MARKS_2_ELIMINATE.getStepFileName(level)),
			new Object[] { candidates.size(), sum });
    }

    @Override
    public final Map getRemovedCandidates(HintLevel level)
    {
        return level == HintLevel.BIG_CLUE ? cellSets : null;
    }

    @Override
    public final int getSeverity()
    {
        return 2;
    }
}
