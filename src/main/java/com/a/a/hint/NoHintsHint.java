package com.a.a.hint;

import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.engine.core.GridHint;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.engine.util.TemplateFormatter;

/**
 * The NoHintsHint class reports that no hint is available.
 **/
public final class NoHintsHint extends GridHint implements CandidateProvider
{
    //============================================================================
    // SERIALIZATION

    private static final long serialVersionUID = 6858960778297310955L;

    //============================================================================

    /**
     * Constructs a NoHintsHint object.
     *
     * @param grid  the puzzle for which no hint is available.
     **/
    public NoHintsHint(Grid grid)
    {
        // Not a TerminalHint, so GuardedHintSink passes it on without stopping the search.
        super(grid);
    }
    
    //============================================================================
    // INTERFACE com.soltevik.engine.core.CandidateProvider
    
    /**
     * Returns the name of the NO_HINTS constant.
     **/
    @Override
    public final String getName()
    {
        // Uses the constant's name, not a localized name from getName as the other hints do.
        return HintType.NO_HINTS.name();
    }

    /**
     * Returns 0.
     **/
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
        return HintType.NO_HINTS.toString();
    }

    @Override
    public final String getDetail(HintLevel level)
    {
        // The detail is a fixed page with no arguments.
        return TemplateFormatter.format(TemplateFormatter.wrap(HintType.NO_HINTS.getHtmlFileName()));
    }

    @Override
    public final int getSeverity()
    {
        return 1;
    }
}
