/*
 * Finds cells that can hold only one value, in two passes per solve call, and adds a
 * NakedSingleHint to the sink for each. The first pass walks every row and reads each cell's own
 * candidate set, marking its hints as candidate-based. The second pass, produceSingles, builds a
 * fresh CandidateGrid from the grid and checks the values it computes for each empty cell, marking
 * those hints as not candidate-based. The passes do not consult each other, so a cell can be
 * reported once by each.
 */
package com.soltevik.core.naked;

import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.app.model.RowRegion;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.a.a.sink.HintSink;
import com.soltevik.app.util.CandidateGrid;

import java.util.BitSet;
import java.util.List;

/**
 * Produce <code>NakedSingle</code> hints, both from the cell candidates and from the possible
 * values worked out by the solver.
 */
public final class NakedSingleProducer implements HintFinder
{
    /**
     * Replaced at the start of every produceSingles call and read only within that call.
     */
    private CandidateGrid solver;

    public NakedSingleProducer()
    {}

    @Override
    public final void solve(final Grid grid, final HintSink sink)
    {
        // with candidates
        for (final HouseUnit row : grid.getRegions(RowRegion.class))
        {
            // Thread.interrupted also clears the flag. The InterruptedException is rethrown
            // unchecked through sneakyThrow, so solve needs no throws clause; the check runs once
            // per row.
            if (Thread.interrupted()) throw sneakyThrow(new InterruptedException());

            for (final Cell cell : (List<Cell>) row.getCells())
            {
                final BitSet candidates = cell.getCandidates();
                if (candidates.cardinality() == 1)
                {
                    // With exactly one bit set, nextSetBit(0) is that value; candidates {5} give v
                    // = 5.
                    final int v = candidates.nextSetBit(0);
                    // The hint also carries the grid's cells for v and the candidate removals for
                    // v; true marks it as candidate-based.
                    sink.add(new NakedSingleHint(cell, v, grid.getCellsForValue(v), grid.getCandidateRemovals(new Integer[] { Integer.valueOf(v) }), true));
                }
            }
        }
        produceSingles(grid, sink);
    }

    private void produceSingles(final Grid grid, final HintSink sink)
    {
        // A new CandidateGrid is built from the grid on every call.
        this.solver = new CandidateGrid(grid);
        // N walks the 81 cells in row-major order, with row N / 9 and column N % 9; for example, N
        // = 41 is row 4, column 5.
        for (int N = 0; N < 81; N++)
        {
            if (grid.getCell(N).isEmpty())
            {
                // Only empty cells reach here. Unlike the first pass, the values come from the
                // CandidateGrid, not from cell.getCandidates().
                final BitSet values = this.solver.getCandidates(N / 9, N % 9);
                if (values.cardinality() == 1)
                {
                    final Cell cell = grid.getCell(N);
                    final int v = values.nextSetBit(0);
                    sink.add(new NakedSingleHint(cell, v, grid.getCellsForValue(v), grid.getCandidateRemovals(new Integer[] { Integer.valueOf(v) }), false));
                }
            }
        }
    }

    @Override
    public final String getName()
    {
        return HintType.getLocalizedString(ResourceIds.StringIds.producer_naked_singles, new Object[0]);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so no ClassCastException occurs. Callers write
        // "throw sneakyThrow(...)" so that the compiler sees the path end.
        throw (T) thrown;
    }
}
