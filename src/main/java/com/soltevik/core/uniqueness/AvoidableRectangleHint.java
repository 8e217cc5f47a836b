/*
 * Describes an avoidable rectangle. It holds four corner cells in the order given in the class
 * comment, the eliminated digit, the extra digit and, for type 2, an alternate digit. The
 * constructor used sets isTypeTwo, which chooses the hint type for the name and template, the
 * difficulty (4.5 for type 2, 4.7 for type 1), and what each level shows. Below SMALL_CLUE the
 * corner list drops the elimination corner, and for type 2 the empty corner too. At HINT level the
 * base class supplies the removed candidates, the corners are linked in a loop, and type 2 marks
 * altDigit as weak.
 */
package com.soltevik.core.uniqueness;

import com.soltevik.app.model.Cell;
import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.solver.util.BitSets;
import com.soltevik.core.util.CandidateLink;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An avoidable rectangle of type 1 or type 2.
 * <p>
 * The four corner cells are held in the order: the filled corner holding {@link #digit}, the two
 * side corners, and the corner from which {@link #digit} is eliminated.
 * <p>
 * <b>Type 1</b>: both side corners hold the same value {@link #extraDigit}.
 * <p>
 * <b>Type 2</b>: one side corner holds {@link #extraDigit}, the other is empty with the candidates
 * {@link #extraDigit} and {@link #altDigit}.
 */
public final class AvoidableRectangleHint extends BaseHint implements CandidateProvider
{
    private static final long serialVersionUID = -2836551837474894338L;

    /**
     * Index 3 is the corner losing digit; index 2 is, for type 2, the empty side corner. Corners 0
     * and 3 lie in different rows and columns.
     */
    private final List cells;
    private final int digit;
    private final int extraDigit;
    private final int altDigit;
    private final boolean isTypeTwo;

    /** Type one */
    public AvoidableRectangleHint(List cells, int digit, int extraDigit, Map cellHighlights)
    {
        super(cellHighlights);
        this.cells = cells;
        this.digit = digit;
        this.extraDigit = extraDigit;
        // Type one has no alternate digit, yet 0 is still passed to the detail template.
        this.altDigit = 0;
        this.isTypeTwo = false;
    }

    /** Type two */
    public AvoidableRectangleHint(List cells, int digit, int extraDigit, int altDigit, Map cellHighlights)
    {
        super(cellHighlights);
        this.cells = cells;
        this.digit = digit;
        this.extraDigit = extraDigit;
        this.altDigit = altDigit;
        this.isTypeTwo = true;
    }

    @Override
    public final Collection getCells(final HintLevel level)
    {
        List result;
        switch (level)
        {
            case SMALL_CLUE:
                result = cells;
                break;
            case HINT:
            default:
            {
                // The list is copied because AvoidableRectangleProducer passes a fixed-size
                // Arrays.asList list, on which remove would throw UnsupportedOperationException.
                // Index 3 is removed first so that index 2 still points at the same corner, so
                // type 2 [A,B,C,D] becomes [A,B].
                result = new ArrayList(cells);
                result.remove(3);
                if (isTypeTwo) result.remove(2);
            }
        }
        return result;
    }

    @Override
    public final Map getCandidateHighlights(final HintLevel level, final int N)
    {
        Map result = null;
        // Returns null at SMALL_CLUE for both types, and at HINT for type one; other levels, and
        // HINT for type two, get a map.
        if (level == HintLevel.SMALL_CLUE || (!isTypeTwo && level == HintLevel.HINT)) return result;
        // digit in the last corner, and for type two the extra digit in the empty corner
        result = new HashMap();
        result.put(cells.get(3), BitSets.of(digit));
        if (isTypeTwo) result.put(cells.get(2), BitSets.of(extraDigit));
        return result;
    }

    @Override
    public final Map getWeakCandidates(final HintLevel level, final int N)
    {
        Map result = null;
        // only for type two at hint level
        if (!isTypeTwo || level != HintLevel.HINT) return result;
        result = new HashMap();
        // One BitSet instance backs both map entries, so changing it through one entry changes the
        // other.
        BitSet highlights = BitSets.of(altDigit);
        result.put(cells.get(3), highlights);
        result.put(cells.get(2), highlights);
        return result;

    }

    @Override
    public final Map getRemovedCandidates(final HintLevel level)
    {
        return level == HintLevel.HINT ? super.getRemovedCandidates(level) : null;
    }

    @Override
    public final Collection getLinks(final HintLevel level, final int N)
    {
        // Links, like removed candidates, exist only at HINT level.
        if (level != HintLevel.HINT) return null;
        final Collection result = new ArrayList();
        // rectangle sequence
        result.add(new CandidateLink((Cell) cells.get(0), 0, (Cell) cells.get(1), 0));
        // The order 0, 1, 3, 2 walks around the perimeter because corners 0 and 3 are diagonal;
        // every link uses candidate index 0.
        result.add(new CandidateLink((Cell) cells.get(1), 0, (Cell) cells.get(3), 0));
        result.add(new CandidateLink((Cell) cells.get(3), 0, (Cell) cells.get(2), 0));
        result.add(new CandidateLink((Cell) cells.get(2), 0, (Cell) cells.get(0), 0));
        return result;
    }

    @Override
    public final double getDifficulty()
    {
        // Type 2 is rated slightly easier than type 1.
        if (isTypeTwo) return 4.5;
        return 4.7;
    }

    @Override
    public final String getDetail(final HintLevel level)
    {
        final Cell cell0 = (Cell) cells.get(0);
        final Cell cell1 = (Cell) cells.get(1);
        final Cell cell2 = (Cell) cells.get(2);
        final Cell cell3 = (Cell) cells.get(3);
        // Seven template arguments: the four corners in list order, then digit, extraDigit and
        // altDigit.
        return TemplateFormatter.format(TemplateFormatter.wrap(getGroupKey().getStepFileName(level)), new Object[] { cell0.toString(), cell1.toString(), cell2.toString(),
                        cell3.toString(), Integer.valueOf(digit), Integer.valueOf(extraDigit), Integer.valueOf(altDigit) });
    }

    @Override
    public final String getName()
    {
        // The hint type's name is formatted with the number 1 or 2.
        return getGroupKey().getName(new Object[] { Integer.valueOf(isTypeTwo ? 2 : 1) });
    }

    @Override
    public final String toString()
    {
        // The list holds four corners, so toArray fills this array in place. The text ends with
        // digit and extraDigit only, never altDigit.
        final Cell[] corners = new Cell[4];
        cells.toArray(corners);
        return new StringBuilder(String.valueOf(getName())).append(": ").append(Cell.formatCells(corners)).append(" ").append(digit).append(", ").append(
                        extraDigit).toString();
    }

    private HintType getGroupKey()
    {
        // The same key chooses both the name and the step file in getDetail.
        return isTypeTwo ? HintType.AVOIDABLE_RECTANGLE_2 : HintType.AVOIDABLE_RECTANGLE_1;
    }
}
