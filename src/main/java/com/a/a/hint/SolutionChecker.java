package com.a.a.hint;

import com.soltevik.engine.core.FirstPassHint;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.app.model.Grid;
import com.a.a.sink.HintSink;

import java.util.ArrayList;

/**
 * The SolutionChecker class compares the player's entries to the correct
 * solution for the puzzle and gathers a list of any incorrect digits.
 **/
public final class SolutionChecker implements FirstPassHint, HintFinder
{
    /** The solution that the entries are compared to. **/
    private Grid solution;

    /** Flag to set whether to provide detailed or abbreviated error messages. **/
    private boolean detailed;

    //=========================================================================

    /**
     * Constructs a SolutionChecker object.
     *
     * @param grid  the solution of the puzzle.
     * @param detailed  set the format of error messages.
     **/
    public SolutionChecker(Grid grid, boolean detailed)
    {
        this.solution = grid;
        this.detailed = detailed;
    }

    //=========================================================================
    // INTERFACE com.soltevik.solver.hint.HintFinder

    @Override
    public final String getName()
    {
        return null;
    }

    /**
     * As a FirstPassHint, HintSolver runs this checker only on its first step.
     */
    @Override
    public final void solve(Grid grid, HintSink sink)
    {
        // With no solution, nothing is reported.
        if (solution != null) {
            /*
             * Gather every cell where the user entered a value that
             * differs from the solution.
             */
            ArrayList digits = new ArrayList();

            // All 81 cells are scanned row by row, and a hint is added only if at least one cell
            // is wrong.
            for (int r = 0; r < 9; ++r) {
                for (int c = 0; c < 9; ++c) {
                    int value = grid.getValue(c, r);

                    // Empty cells (0) are skipped, and fixed cells are compared just like entered
                    // ones.
                    if (value != 0 && value != solution.getValue(c, r))
                        digits.add(grid.getCell(c, r));
                }
            }

            /*
             * Check for whether any invalid cells were found.
             */
            if (digits.size() > 0)
                sink.add(new IncorrectDigitsHint(grid, digits, detailed));
        }
    }
}
