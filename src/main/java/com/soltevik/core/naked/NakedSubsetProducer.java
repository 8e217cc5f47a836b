package com.soltevik.core.naked;

import com.soltevik.app.model.BlockRegion;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.ColumnRegion;
import com.soltevik.app.model.ExtraRegion;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.app.model.RowRegion;
import com.soltevik.core.hint.BaseHint;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.a.a.sink.HintSink;
import com.soltevik.solver.util.Combinations;
import com.soltevik.core.util.SetCombiner;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Produce <code>NakedSubsets</code>, naked pairs, triples, or quads. For each subset found, store
 * a map of the candidates of the subset that are removed from the other cells of the house.
 * <p>
 * Extra regions are only searched when the grid has them.
 */
public final class NakedSubsetProducer implements HintFinder
{
    private int size;

    /**
     * S is the subset size; names and ratings distinguish only 2, 3 and 4.
     */
    public NakedSubsetProducer(final int S)
    {
        this.size = S;
    }

    @Override
    public final void solve(final Grid grid, final HintSink sink)
    {
        // Extra regions come first, then blocks, columns and rows, so hints reach the sink in that
        // order.
        if (grid.hasExtraRegions()) produceForUnits(grid, ExtraRegion.class, sink);
        produceForUnits(grid, BlockRegion.class, sink);
        produceForUnits(grid, ColumnRegion.class, sink);
        produceForUnits(grid, RowRegion.class, sink);
    }

    private void produceForUnits(final Grid grid, final Class type, final HintSink sink)
    {
        final HouseUnit[] units = grid.getRegions(type);
        // Each combination picks size cell positions out of the 9 in a house.
        final Combinations combinations = new Combinations(size, 9);
        final Cell[] cells = new Cell[this.size];
        final BitSet[] bitSets = new BitSet[this.size];
        for (int i = 0; i < units.length; i++)
        {
            final HouseUnit unit = units[i];
            // Houses with fewer than twice size empty cells are skipped. For example, a triple
            // needs at least 6 empty cells.
            if (unit.getEmptyCellCount() < this.size * 2) continue;
            // check combinations for naked subset
            combinations.reset();
            // The one Combinations object is reset and reused for every house.
            while (combinations.hasNext())
            {
                if (Thread.interrupted()) throw sneakyThrow(new InterruptedException());

                // ns holds positions within the unit and is used directly as cell indices.
                final int[] ns = combinations.next();
                for (int j = 0; j < cells.length; j++)
                    cells[j] = unit.getCell(ns[j]);
                for (int j = 0; j < size; j++)
                    bitSets[j] = cells[j].getCandidates();
                final BitSet complementCandidates = SetCombiner.combine(bitSets, this.size);
                // could not find common candidates
                if (complementCandidates == null) continue;
                // create hint object or abort
                final BaseHint hint = buildHint(unit, cells, complementCandidates);
                // Hints that would change nothing are dropped.
                if (hint != null && hint.isValid()) sink.add(hint);
            }
        }
    }

    private BaseHint buildHint(final HouseUnit unit, final Cell[] cells, final BitSet complementCandidates)
    {
        // map attached to a particular hint, of which candidates to remove for each cell
        final Map cellHighlights = new HashMap();
        // All 9 cells of the unit are scanned, and subset members are skipped by equality.
        for (int i = 0; i < 9; i++)
        {
            final Cell cell = unit.getCell(i);
            // don't pick up an elimination from one of the other members of the naked subset
            if (Arrays.asList(cells).contains(cell)) continue;
            // we now have the cell, and the candidates we would wish to remove from it
            BitSet values = null;
            for (int v = 1; v <= 9; v++)
            {
                if (complementCandidates.get(v) && cell.hasCandidate(v))
                {
                    if (values == null) values = new BitSet(10);
                    values.set(v);
                }
            }
            // Only cells holding at least one subset value get an entry.
            if (values != null && !values.isEmpty()) cellHighlights.put(cell, values);
        }

        // no hint when nothing would be removed from the other cells of the unit
        BaseHint hint = null;
        if (!cellHighlights.isEmpty())
        {
            // This assumes complementCandidates holds exactly size values, since more would
            // overflow the array. Values are stored in ascending order.
            final int[] candidates = new int[this.size];
            int c = 0;
            for (int v = 1; v <= 9; v++)
                if (complementCandidates.get(v)) candidates[c++] = v;
            // Insertion order keeps subset cells in combination order. Each entry holds the subset
            // values that cell has: subset {2,5,8} with cell candidates {2,8} gives {2,8}.
            LinkedHashMap cellCandidates = new LinkedHashMap();
            for (int i = 0; i < cells.length; i++)
            {
                final Cell cell = cells[i];
                final BitSet candidateSet = new BitSet(10);
                candidateSet.or(complementCandidates);
                candidateSet.and(cell.getCandidates());
                cellCandidates.put(cell, candidateSet);
            }
            hint = new NakedSubsetHint(cells.clone(), candidates, cellCandidates, cellHighlights, unit);
        }
        return hint;
    }

    @Override
    public final String getName()
    {
        // Sizes other than 2, 3 or 4 fall back to the pair name.
        int N = ResourceIds.StringIds.producer_naked_pair;
        switch (size)
        {
            case 2:
                N = ResourceIds.StringIds.producer_naked_pair;
                break;
            case 3:
                N = ResourceIds.StringIds.producer_naked_triple;
                break;
            case 4:
                N = ResourceIds.StringIds.producer_naked_quad;
                break;
        }
        return HintType.getLocalizedString(N, new Object[0]);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
