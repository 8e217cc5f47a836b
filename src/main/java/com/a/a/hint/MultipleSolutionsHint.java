package com.a.a.hint;

import com.soltevik.engine.core.TerminalHint;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintType;

/**
 * The MultipleSolutionsHint class reports that the puzzle has more than
 * one solution.
 **/
public final class MultipleSolutionsHint extends TypedHint implements TerminalHint
{
    //============================================================================
    // SERIALIZATION

    private static final long serialVersionUID = 5827815890039644212L;

    //============================================================================

    /**
     * Constructs a MultipleSolutionsHint object.
     *
     * @param grid  the invalid puzzle that contains multiple solutions.
     **/
    public MultipleSolutionsHint(Grid grid)
    {
        // As a TerminalHint, this stops the HintSolver search and is passed on as the result
        // without being applied.
        super(grid, HintType.MULTIPLE_SOLUTIONS);
    }

    //============================================================================
    // INTERFACE com.soltevik.engine.core.GridHint

    @Override
    public final int getSeverity()
    {
        return 1;
    }
}
