package com.a.a.hint;

import com.soltevik.engine.core.TerminalHint;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintType;

/**
 * The NoSolutionHint class reports that the puzzle has no solution.
 **/
public final class NoSolutionHint extends TypedHint implements TerminalHint
{
    //============================================================================
    // SERIALIZATION

    private static final long serialVersionUID = -2504580839188579957L;

    //============================================================================

    /**
     * Constructs a NoSolutionHint object.
     *
     * @param grid  the invalid puzzle that has no solution.
     **/
    public NoSolutionHint(Grid grid)
    {
        // As a TerminalHint, this stops the HintSolver search and is passed on as the result
        // without being applied.
        super(grid, HintType.NO_SOLUTION);
    }

    //============================================================================
    // INTERFACE com.soltevik.engine.core.GridHint

    @Override
    public final int getSeverity()
    {
        return 1;
    }
}
