/*
 * Describes one cell and the single value to place in it, in one of two forms chosen by the
 * withCandidates flag given at construction. The flag picks the hint type used for the name and
 * the step template. It also decides whether the base hint's cells and candidate highlights are
 * shown, or only the cell itself. At the HINT level both forms return null for cells and candidate
 * highlights, while the cell highlight is given only at that level.
 */
package com.soltevik.core.naked;

import com.soltevik.app.model.Cell;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.core.hint.CellHint;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Cell has a single candidate. Option, as to whether the hint is based on the cell's candidates
 * or not.
 */
public final class NakedSingleHint extends CellHint implements CandidateProvider
{
    private static final long serialVersionUID = 7488158989346575713L;

    /**
     * True when the value came from the cell's own candidate set; NakedSingleProducer passes false
     * when the value came from the values its CandidateGrid works out.
     */
    private boolean withCandidates;

    public NakedSingleHint(Cell cell, int value, Collection peers, Map candidateRemovals, boolean withCandidates)
    {
        super(null, cell, value, peers, candidateRemovals);
        this.withCandidates = withCandidates;
    }

    @Override
    public final double getDifficulty()
    {
        return 2.3;
    }

    @Override
    public final String getName()
    {
        return withCandidates ? HintType.NAKED_SINGLE.getName(new Object[0]) : HintType.NAKED_SINGLE_NO_CAND.getName(new Object[0]);
    }

    @Override
    public final Cell getCellHighlights(final HintLevel level)
    {
        // This is the reverse of getCells below, which returns null at HINT and a result at every
        // other level.
        return level == HintLevel.HINT ? super.getCellHighlights(level) : null;
    }

    @Override
    public final Collection getCells(final HintLevel level)
    {
        Collection result = null;
        // In the candidate form the base class supplies the cells; otherwise a one-element list
        // holding just the target cell is returned.
        if (withCandidates)
        {
            // cells of the base hint, except at hint level
            if (level != HintLevel.HINT) result = super.getCells(level);
        }
        else
        {
            // only the cell itself, except at hint level
            if (level != HintLevel.HINT) result = Collections.singletonList(super.getCellHighlights(level));
        }
        return result;
    }

    @Override
    public final Map getCandidateHighlights(final HintLevel level, final int N)
    {
        // Candidate highlights appear only in the candidate form, and never at HINT level.
        return withCandidates && level != HintLevel.HINT ? super.getCandidateHighlights(level, N) : null;
    }

    @Override
    public final String getDetail(final HintLevel level)
    {
        final String stepFileName = withCandidates ? HintType.NAKED_SINGLE.getStepFileName(level) : HintType.NAKED_SINGLE_NO_CAND
                        .getStepFileName(level);
        // The template gets two arguments in order: the cell's text and the value as a decimal
        // string, so value 7 is passed as "7".
        return TemplateFormatter.format(TemplateFormatter.wrap(stepFileName), new Object[] { super.getCellHighlights(level).toString(),
                        Integer.toString(super.getValue()) });
    }

    @Override
    public final String toString()
    {
        // Gives the hint name, then ": ", then the base class text.
        return new StringBuilder(String.valueOf(getName())).append(": ").append(super.toString()).toString();
    }
}
