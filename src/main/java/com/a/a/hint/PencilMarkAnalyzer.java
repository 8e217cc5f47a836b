package com.a.a.hint;

import com.soltevik.engine.core.FirstPassHint;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.a.a.solver2.BitSetIterator;
import com.soltevik.solver.util.BitSets;
import com.soltevik.app.util.CandidateGrid;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for the pencil-mark finders. Each checkGrid call clears and refills the shared maps, and
 * any hint built from them sees that change.
 */
public abstract class PencilMarkAnalyzer implements FirstPassHint, HintFinder
{
    /**
     * For each empty cell, the marks to add: the state.getCandidates set when the cell has no marks, or
     * the solution digit when the marks leave it out.
     */
    protected Map forcedValues;
	
    /**
     * For each empty cell, the marks that state.isCandidate rejects. Cells without rejected marks do
     * not appear.
     */
    protected Map wrongCandidates;

    private Grid puzzle;

    private Grid solution;

    private CandidateGrid state;

	//==========================================================================

	public PencilMarkAnalyzer(Grid solution)
    {
        this.solution = solution;
        this.forcedValues = new HashMap();
        this.wrongCandidates = new HashMap();
    }

    /**
     * Compares the pencil marks of the puzzle to its solution and records
     * the missing and the incorrect candidates of each cell.
     * 
     * @param grid
     *            The puzzle that needs to be inspected.
     * @return true if no empty cell of the puzzle has pencil marks.
     **/
    protected final boolean checkGrid(Grid grid)
    {
        boolean equivalent = true;

        // With no solution or no grid, this returns true and leaves the maps from the previous
        // call as they were.
        if (solution != null && grid != null) {
            puzzle = grid;
            state = new CandidateGrid(puzzle);

            forcedValues.clear();
            wrongCandidates.clear();

			equivalent = true;
            
            for (int y = 0; y < 9; ++y) {
                for (int x = 0; x < 9; ++x) {
                    /*
                     * Cells with a value and cells without pencil marks
                     * count as unmarked.
                     */
                    boolean isEmpty_x_y = true;
                    Cell cell = puzzle.getCell(x, y);
                    
                    /*
                     * Only cells without a value are inspected.
                     */
                    if (cell.isEmpty()) {
                        BitSet cardinality = cell.getCandidates();
                        
                        if (cardinality.cardinality() == 0) {
                            /*
                             * A cell without pencil marks is missing all of its
                             * valid candidates.
                             */
                            isEmpty_x_y = true;
                            forcedValues.put(cell, state.getCandidates(y, x));
                        } else {
                            isEmpty_x_y = false;

                            /*
                             * The value of the solution must be among the pencil marks.
                             */
                            int goodAnswer = solution.getCell(x, y).getValue();
                            
                            // The missing digit is read from solution, while wrong marks are
                            // judged by state.
                            if (!cell.hasCandidate(goodAnswer))
                                forcedValues.put(cell, BitSets.of(goodAnswer));
                            
                            /*
                             * Record every pencil mark that is not a valid candidate.
                             */
                            BitSet set = null;
                            BitSetIterator bits = new BitSetIterator(cardinality);

                            while (bits.hasNext()) {
                                int value = bits.nextIndex().intValue();
                                
                                if (!state.isCandidate(y, x, value)) {
                                	// The set is created on the first wrong mark, so size() counts
                                	// only cells with wrong marks. For example, marks {2,4,9} with
                                	// 4 and 9 rejected give {4,9}.
                                	if (set == null) {
                                		set = new BitSet();
                                		wrongCandidates.put(cell, set);
                                   	}
                                	
                                	set.set(value);
                                }
                            }
                        }
                    }
                    
                    // Filled cells and unmarked cells keep equivalent true; any marked empty cell
                    // makes it false.
                    equivalent &= isEmpty_x_y;
                }
            }
        }
        
        return equivalent;
    }

    //==========================================================================
    // INTERFACE com.soltevik.solver.hint.HintFinder
    
    @Override
    public final String getName()
    {
        return null;
    }
}
