/*
 * Describes a naked pair, triple or quad: the subset cells, their shared digits, and the house
 * they lie in. The number of digits S drives the name, the step template, and the difficulty: 3.0,
 * 3.6 or 5.0, plus 0.2 inside an ExtraRegion. The map of candidates to remove from the house's
 * other cells goes to the base class and is returned only at HINT level. The per-cell map of
 * subset candidates is shown at every level except SMALL_CLUE. getEliminations separately lists,
 * for each subset cell, the candidates it holds outside the subset digits.
 */
package com.soltevik.core.naked;

import com.soltevik.app.model.Cell;
import com.soltevik.app.model.ExtraRegion;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.core.hint.Elimination;
import com.soltevik.core.hint.EliminationSource;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Map;

/**
 * Naked pair, triple or quad: cells of one HouseUnit whose candidates together form a set of the
 * same size.
 */
public final class NakedSubsetHint extends BaseHint implements EliminationSource, CandidateProvider
{
    private static final long serialVersionUID = -8595195355741223011L;

    private final Cell[] cells;
    /**
     * The subset digits, which NakedSubsetProducer fills in ascending order; the array length is
     * the subset size S.
     */
    private final int[] candidates;
    /**
     * Maps each subset cell to its own candidates limited to the subset digits, in the order the
     * cells were added.
     */
    private final Map candidatesByCell;
    private final HouseUnit house;

    public NakedSubsetHint(final Cell[] cells, final int[] candidates, Map candidatesByCell, Map cellHighlights,
                    final HouseUnit house)
    {
        super(cellHighlights);

        this.cells = cells;
        this.candidates = candidates;
        this.candidatesByCell = candidatesByCell;
        this.house = house;
    }

    @Override
    public final Map getRemovedCandidates(final HintLevel level)
    {
        return level == HintLevel.HINT ? super.getRemovedCandidates(level) : null;
    }

    @Override
    public final Map getCandidateHighlights(final HintLevel level, final int N)
    {
        // The same map is returned whatever N is.
        return level != HintLevel.SMALL_CLUE ? candidatesByCell : null;
    }

    @Override
    public final HouseUnit[] getHouses(final HintLevel level)
    {
        return new HouseUnit[] { house };
    }

    @Override
    public final Collection getCells(final HintLevel level)
    {
        // No plain cell list at any level; the cells are shown through the candidate highlights.
        return null;
    }

    @Override
    public final double getDifficulty()
    {
        // Any size other than 2 or 3 is rated as a quad. A triple in an ExtraRegion gives 3.6 +
        // 0.2 = 3.8.
        final int S = candidates.length;
        return (S == 2 ? 3.0 : (S == 3 ? 3.6 : 5.0)) + (house instanceof ExtraRegion ? 0.2 : 0.0);
    }

    @Override
    public final String getName()
    {
        final int S = candidates.length;
        return (S == 2 ? HintType.NAKED_PAIR : (S == 3 ? HintType.NAKED_TRIPLE : HintType.NAKED_QUAD)).getName(new Object[0]);
    }

    @Override
    public final Collection getEliminations(final Grid grid, final Grid otherGrid)
    {
        final Collection result = new ArrayList();
        // Bit v is set for each subset digit v, indexed 1 to 9.
        final BitSet candidates = new BitSet(10);
        for (int i = 0; i < this.candidates.length; i++)
            candidates.set(this.candidates[i]);
        for (int i = 0; i < this.cells.length; i++)
        {
            final Cell cell = this.cells[i];
            // Candidates are read from the matching cell of the given grid, but each Elimination
            // names the hint's own cell. With digits {3,7} and grid candidates {3,5,7}, only 5 is
            // eliminated.
            final Cell cell2 = grid.getCell(cell.getColumn(), cell.getRow());
            for (int v = 1; v <= 9; v++)
            {
                if (cell2.hasCandidate(v) && !candidates.get(v))
                    result.add(new Elimination(cell, v, false));
            }
        }
        return result;
    }

    @Override
    public final String getDetail(final HintLevel level)
    {
        // Indexed by S - 2, so a pair maps to two, a triple to three and a quad to four. S must
        // lie between 2 and 4.
        final int[] code = new int[] { ResourceIds.StringIds.two, ResourceIds.StringIds.three, ResourceIds.StringIds.four };
        final int S = candidates.length;
        final HintType type = S == 2 ? HintType.NAKED_PAIR : (S == 3 ? HintType.NAKED_TRIPLE : HintType.NAKED_QUAD);
        final String stepFileName = type.getStepFileName(level);
        final String name = getName();
        final String representation = S == 2 ? "Naked_Pair" : S == 3 ? "Naked_Triple" : "Naked_Quad";
        // Template arguments in order: the count word, the joined cells, the joined digits, the
        // house description, the hint name, and the fixed representation string.
        return TemplateFormatter.format(TemplateFormatter.wrap(stepFileName), new Object[] { HintType.getLocalizedString(code[candidates.length - 2], new Object[0]),
                        Cell.joinCells(cells), TemplateFormatter.join(candidates), house.describe(), name, representation });
    }

    @Override
    public final String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append(": ");
        // More than four cells are shown as a placeholder rather than listed.
        if (cells.length <= 4)
            sb.append(Cell.formatCells(cells));
        else
            sb.append("Cells [...]");
        sb.append(": ");
        // Digits are comma-separated without spaces, for example "3,7".
        for (int i = 0; i < candidates.length; i++)
        {
            if (i > 0) sb.append(",");
            sb.append(Integer.toString(candidates[i]));
        }
        sb.append(" in ").append(house.toString());
        return sb.toString();
    }
}
