/*
 * Holds two per-cell maps of BitSets, as built by PencilMarkAnalyzer.checkGrid: marks to add and
 * marks to remove. apply changes the cells' pencil marks and records the removed marks per
 * CellRef. getRemovedCandidates shows those removed marks at BIG_CLUE, and getCandidateHighlights
 * shows the added ones. toString and getDetail turn the maps into cell lists and counts for the
 * user. As a TerminalHint, it makes GuardedHintSink end a search.
 */
package com.a.a.hint;

import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.engine.core.GridHint;
import com.soltevik.engine.core.TerminalHint;
import com.soltevik.app.model.Cell;
import com.soltevik.engine.grid.CellRef;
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
 * The IncorrectPencilMarksHint reports the pencil marks that have to be
 * added and those that have to be removed according to the solved grid.
 **/
public final class IncorrectPencilMarksHint extends GridHint implements TerminalHint, CandidateProvider
{
    /**
     * For each cell, the marks that apply removes from it; when the map comes from checkGrid, a
     * cell appears only if it has at least one such mark.
     */
    private Map missingCandidates;

    /**
     * The marks that apply adds to each cell, one BitSet per cell. getCandidateHighlights returns
     * this map at BIG_CLUE.
     */
    private Map extraCandidates;

    /**
     * Filled only by apply and keyed by CellRef rather than Cell, so getRemovedCandidates returns
     * an empty map before apply runs.
     */
    private Map cellSets;

    //==========================================================================
    // SERIALIZATION

    private static final long serialVersionUID = -4302698125420567427L;

    //==========================================================================

    /**
     * Constructs an IncorrectPencilMarksHint object.
     *
     * @param grid  the non-solution puzzle that contains the incorrect pencil marks.
     * @param extraCandidates2  the candidates to be added to each cell.
     * @param wrongCandidates  the candidates to be removed from each cell.
     **/
    public IncorrectPencilMarksHint(Grid grid, 
                                    Map extraCandidates2, 
                                    Map wrongCandidates)
    {
        // Null maps become empty ones so that apply, toString and getDetail can iterate without
        // checks.
        super(grid);
        this.extraCandidates = extraCandidates2 == null ? new HashMap() : extraCandidates2;
        this.missingCandidates = wrongCandidates == null ? new HashMap() : wrongCandidates;
        this.cellSets = new HashMap();
    }

    //=========================================================================
    // INTERFACE com.soltevik.engine.core.CandidateProvider
    
    @Override
    public final Grid apply()
    {
        BitSetIterator bits = new BitSetIterator();
        // The grid returned is the board of the first cell visited; with both maps empty it stays
        // null.
        Grid grid = null;

        for (Cell cell : (Set<Cell>)extraCandidates.keySet()) {
            if (grid == null)
                grid = cell.getBoard();
            
            bits.reset((BitSet)extraCandidates.get(cell));
            
            // Marks are added first, then removed, so a mark that is in both maps for a cell ends
            // up removed.
            while (bits.hasNext())
                cell.addCandidate(bits.nextIndex().intValue());
        }
            
        for (Cell cell : (Set<Cell>)missingCandidates.keySet()) {
            if (grid == null)
                grid = cell.getBoard();
            
            BitSet wrongCandidates = (BitSet)missingCandidates.get(cell);
			CellRef ref = new CellRef(cell);
            
            // The set is recorded before the marks are removed, so BIG_CLUE shows exactly what
            // this call struck out.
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
        return HintType.INCORRECT_PENCIL_MARKS.getName(new Object[0]);
    }

    @Override
    public final double getDifficulty()
    {
          return 0;
    }

    //=========================================================================
    // INTERFACE com.soltevik.engine.core.GridHint

    @Override
    public final String toString()
    {
       String s1 = Cell.joinCells((Cell[])extraCandidates.keySet().toArray(new Cell[extraCandidates.size()]));
       String s2 = Cell.joinCells((Cell[])missingCandidates.keySet().toArray(new Cell[missingCandidates.size()]));
       
       // Only one cell list is shown: the cells needing added marks if there are any, otherwise
       // the cells with marks to remove.
       return HintType.INCORRECT_PENCIL_MARKS.getText(extraCandidates.size() > 0 ? s1 : s2);
    }

    @Override
    public final String getDetail(HintLevel level)
    {
        
        // The template gets four numbers: the cells and total marks to add, then the cells and
        // total marks to remove; for example, additions {3} and {5,7} in two cells give 2 and 3.
        return TemplateFormatter.format(
			TemplateFormatter.wrap(HintType.INCORRECT_PENCIL_MARKS.getStepFileName(level)),
			new Object[] { extraCandidates.size(), 
                           sumCardinality(extraCandidates.values()),
                           missingCandidates.size(),
                           sumCardinality(missingCandidates.values())
                         });
    }

    /**
     * Counts the set bits over all the BitSets; an empty collection gives 0.
     */
    private static int sumCardinality(Collection values)
    {
        int sum = 0;

        for (BitSet set : (Collection<BitSet>)values)
            sum += set.cardinality();

        return sum;
    }

    @Override
    public final Map getRemovedCandidates(HintLevel level)
    {
        return level == HintLevel.BIG_CLUE ? cellSets : null;
    }

    @Override
    public final Map getCandidateHighlights(HintLevel level, int type)
    {
        return level == HintLevel.BIG_CLUE ? extraCandidates : null;
    }

    @Override
    public final int getSeverity()
    {
        return 2;
    }
}
