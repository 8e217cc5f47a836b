/*
 * Finds the pattern that XyWing represents, in two passes over the 9x9 grid. The first pass groups
 * every bi-value cell by its candidate pair. The second pass takes each pair of same-pair cells
 * that do not see each other and, for each of the two digits, looks for a strong link on that
 * digit that connects them. For each link it finds, it builds an XyWing that removes the other
 * digit from cells seeing both ends. Hints reach the sink only when isValid accepts them, and an
 * interrupted thread ends the search through rethrow.
 */
package com.soltevik.wing;

import com.soltevik.solver.hint.HintFinder;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.a.a.sink.HintSink;
import com.soltevik.solver.util.BitSets;
import com.soltevik.solver.util.Combinations;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements the Sudoku pattern W-Wing.
 */
public final class XyWingFinder implements HintFinder {
    
    @Override
    public final void solve(final Grid grid, final HintSink sink) {
        try {
            // Maps a pair key such as "37" (candidates 3 and 7) to the list of bi-value cells
            // holding exactly that pair.
            final Map candidateToCells = new HashMap();
            Cell cell;
            String key;
            ArrayList bivalueCells;

            for (int r = 0; r < 9; r++) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                for (int c = 0; c < 9; c++) {
                    cell = grid.getCell(c, r);
                    BitSet candidates = cell.getCandidates();
                    if (candidates.cardinality() == 2) {
                        // nextSetBit yields the digits in ascending order, so each pair has one
                        // key. Digits 1 to 9 are one character each, which lets the second pass
                        // read them back with charAt.
                        int x = candidates.nextSetBit(0);
                        int y = candidates.nextSetBit(x + 1);
                        key = Integer.toString(x) + Integer.toString(y);
                        bivalueCells = (ArrayList) candidateToCells.get(key);
                        if (bivalueCells == null) {
                            bivalueCells = new ArrayList();
                        }
                        bivalueCells.add(cell);
                        candidateToCells.put(key, bivalueCells);
                    }
                }

            }

            for (final Iterator candidatePairs = candidateToCells.keySet().iterator(); candidatePairs
                .hasNext();) {
                key = (String) candidatePairs.next();
                bivalueCells = (ArrayList) candidateToCells.get(key);
                
                // A pair key needs at least two cells to form the pattern.
                if (bivalueCells.size() < 2) {
                    continue;
                }
                
                int digit1 = Character.digit(key.charAt(0), 10);
                int digit2 = Character.digit(key.charAt(1), 10);
                
                for (final Combinations combinations = new Combinations(2, bivalueCells.size()); combinations
                    .hasNext();) {
                    
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }

                    final int[] indexes = combinations.next();
                    Cell pivotCell = (Cell) bivalueCells.get(indexes[0]);
                    Cell wingCell2 = (Cell) bivalueCells.get(indexes[1]);
                    // Only pairs that do not see each other go on to the link search.
                    if (pivotCell.isPeer(wingCell2)) {
                        continue;
                    }

                    // First try: a strong link on digit2 lets digit1 be removed. For key "37", a
                    // link on 7 removes 3 from cells that see both pivotCell and wingCell2.
                    WingCandidate wc1 = findWingPartner(grid, pivotCell, wingCell2, digit2);
                    XyWing hint;
                    if (wc1 != null) {
                        hint = new XyWing(pivotCell, wc1.cellA, wc1.cellB, wingCell2, digit1, digit2,
                            wc1.unit, findCommonCandidates(pivotCell, wingCell2, digit1));
                        if (hint.isValid()) {
                            sink.add(hint);
                        }
                    }

                    // The second try swaps the two digits, so one cell pair can yield two hints,
                    // one per digit.
                    WingCandidate wc2 = findWingPartner(grid, pivotCell, wingCell2, digit1);
                    if (wc2 != null) {
                        hint = new XyWing(pivotCell, wc2.cellA, wc2.cellB, wingCell2, digit2, digit1,
                            wc2.unit, findCommonCandidates(pivotCell, wingCell2, digit2));
                        if (hint.isValid()) {
                            sink.add(hint);
                        }
                    }

                }

            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Looks for a strong link on wingDigit whose one end is a peer of pivotCell and whose other end is a peer of
     * wingCell2.
     */
    private WingCandidate findWingPartner(final Grid grid, final Cell pivotCell,
        final Cell wingCell2, final int wingDigit) {

        // Holds the positions of wingDigit inside the house being checked; it is filled by
        // getPositions and read back through nextSetBit and unit.getCell.
        final BitSet bs = new BitSet(10);

        // Each peer of the pivot that holds wingDigit is a possible near end of the strong link.
        for (final Iterator peers = pivotCell.getPeers().iterator(); peers.hasNext();) {
            final Cell peer = (Cell) peers.next();
            if (!peer.hasCandidate(wingDigit)) {
                continue;
            }
            for (final Iterator houses = grid.getRegions(peer).iterator(); houses.hasNext();) {
                final HouseUnit unit = (HouseUnit) houses.next();
                unit.getPositions(bs, wingDigit);

                // Exactly two positions means wingDigit is confined to two cells in this house,
                // which forms the strong link. Any other count is skipped.
                if (bs.cardinality() != 2) {
                    continue;
                }
                
                int cellIndex1 = bs.nextSetBit(0);
                int cellIndex2 = bs.nextSetBit(cellIndex1 + 1);
                Cell candidateCell = unit.getCell(cellIndex1);
                // Of the two positions, the one that is not the peer itself becomes the far end.
                if (candidateCell.equals(peer)) {
                    candidateCell = unit.getCell(cellIndex2);
                }
                // The first link whose far end sees wingCell2 is returned, and no other peers or
                // houses are tried after it. A null result means no link was found.
                if (wingCell2.isPeer(candidateCell)) {
                    WingCandidate wc = new WingCandidate();
                    wc.cellA = peer;
                    wc.cellB = candidateCell;
                    wc.unit = unit;
                    return wc;
                }
            }
        }

        return null;
    }

    /**
     * Find cells that see both pivotCell and wingCell2 and that contain digit.
     */
    private static Map findCommonCandidates(final Cell pivotCell, final Cell wingCell2,
        final int digit) {

        Map cellToValues = new HashMap();
        // Cells seeing both ends are the pivot's peers that are also peers of wingCell2. Each one
        // holding digit gets a one-digit set, and an empty map means there is nothing to remove.
        Set commonKeys = new LinkedHashSet(pivotCell.getPeers());
        commonKeys.retainAll(wingCell2.getPeers());

        for (Iterator ki = commonKeys.iterator(); ki.hasNext();) {
            Cell cell = (Cell) ki.next();
            if (cell.hasCandidate(digit)) {
                cellToValues.put(cell, BitSets.of(digit));
            }
        }
        return cellToValues;
    }

    @Override
    public final String getName() {
        return HintType.getLocalizedString(ResourceIds.StringIds.producer_w_wings, new Object[0]);
    }

    /**
     * Rethrows a checked exception (such as InterruptedException) without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The unchecked cast lets the compiler infer T as RuntimeException at the call site, so a
        // checked InterruptedException passes up unchanged. The method never returns normally, and
        // the "throw rethrow(...)" in solve only satisfies the compiler.
        throw (T) thrown;
    }

    /**
     * Result of findWingPartner: cellA is the pivot's peer, cellB is the other end of the strong
     * link, and unit is the house that holds both.
     */
    private final class WingCandidate {
        private Cell cellA, cellB;
        private HouseUnit unit;
    }
}
