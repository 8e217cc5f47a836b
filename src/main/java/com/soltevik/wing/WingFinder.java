package com.soltevik.wing;

import com.soltevik.solver.hint.HintFinder;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds wings around a pivot whose candidate count equals wingSize. Size 2 is the XY-Wing, and
 * sizes 3 to 9 have their own names.
 */
public final class WingFinder implements HintFinder {
    private final int wingSize;
    private final int minCells;
    private final int unionSize;
    private final int sharedSize;

    /**
     * @param wingSize the width of the wing pattern (e.g. 3 for a XYZ-Wing, 4 for a WXYZ-Wing, etc.)
     */
    public WingFinder(final int wingSize) {
        // Worked example for wingSize 5: minCells 4, unionSize 5, sharedSize 2.
        this.wingSize = wingSize;
        // Number of wing cells to find:
        // XY-Wing: 2
        // XYZ-Wing: 2
        // WXYZ-Wing: 3
        // etc.
        minCells = wingSize == 2 ? 2 : wingSize - 1;
        // Number of different candidates in all wing cells together (wing plus pivot):
        // XY-Wing: 3
        // XYZ-Wing: 3
        // WXYZ-Wing: 4
        // etc.
        unionSize = wingSize == 2 ? 3 : wingSize;
        // Number of shared candidates between pivot and a wing cell:
        // XY-Wing: 1
        // XYZ-Wing: 2
        // WXYZ-Wing: 2
        // etc.
        sharedSize = wingSize == 2 ? 1 : 2;
    }

    @Override
    public final void solve(final Grid grid, final HintSink sink) {
        try {
            // Below size 2 there is no pattern, so nothing is reported.
            if (wingSize < 2) {
                return;
            }
            final int size = 9;
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }

                    final Cell cell = grid.getCell(c, r);

                    // the pivot has exactly as many candidates as the wing size
                    if (cell.getCandidates().cardinality() != wingSize) {
                        continue;
                    }

                    final List bivalueNeighbors = getBivalueNeighbors(cell);
                    // With fewer qualifying neighbours than wing cells needed, no combination
                    // exists.
                    if (bivalueNeighbors.size() < minCells) {
                        continue;
                    }

                    // Every choice of minCells neighbours is tried: 5 neighbours with minCells 3
                    // gives 10 combinations.
                    for (final Combinations combinations = new Combinations(minCells, bivalueNeighbors.size()); combinations
                        .hasNext();) {

                        final int[] indexes = combinations.next();
                        // check wings
                        final int elimDigit = findEliminationDigit(cell, bivalueNeighbors, indexes);
                        if (elimDigit > 0) {
                            // got wing!
                            final ArrayList wings = new ArrayList();

                            for (int i = 0, n = indexes.length; i < n; i++) {
                                wings.add(bivalueNeighbors.get(indexes[i]));
                            }

                            final Map eliminations = buildEliminations(cell, wings, elimDigit);

                            // A pattern with no cell to clear is not reported.
                            if (eliminations.keySet().size() > 0) {

                                // Each of the two grid flags adds 0.2 to the hint's difficulty.
                                WingHint hint = new WingHint(eliminations, wingSize, cell, wings,
                                    elimDigit, grid.hasRestriction(), grid.hasExtraRegions());
                                
                                if (hint.isValid()) {
                                    sink.add(hint);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * @param pivot the pivot cell
     * @return a list of cells that contain two candidates, that are peers to the pivot cell and that share exactly
     *      sharedSize candidates with it.
     */
    private List getBivalueNeighbors(final Cell pivot) {

        ArrayList neighbors = new ArrayList();

        final BitSet pivotCandidates = pivot.getCandidates();
        for (final Iterator peerIter = pivot.getPeers().iterator(); peerIter.hasNext();) {
            final Cell peer = (Cell) peerIter.next();

            final BitSet peerCandidates = peer.getCandidates();
            // Wings are always bi-value, whatever the wing size.
            if (peerCandidates.cardinality() != 2) {
                continue;
            }
            // copied so that the cell's own candidates are not modified
            final BitSet commonDigits = (BitSet) peerCandidates.clone();
            commonDigits.and(pivotCandidates);
            final int commonSize = commonDigits.cardinality();

            if (commonSize == sharedSize) {
                neighbors.add(peer);
            }
        }

        return neighbors;
    }

    /**
     * Determine if the given set of cell represents an XY/WxYz wing. If so, return the value to eliminate.
     * 
     * @param bivalueNeighbors all bi-value cells that share candidates with the pivot.
     * @param indexes the matching combination of cells
     * @return eliminationDigit the digit to eliminate for this combination of cells, or -1 if there is no elimination.
     */
    private int findEliminationDigit(final Cell pivot, final List bivalueNeighbors,
        final int[] indexes) {

        // Combinations shorter than minCells cannot form a wing.
        if (indexes.length < minCells) {
            return -1;
        }
        // the set of all candidates found in these cells. Should have unionSize digits.
        final BitSet unionDigits = new BitSet();
        // the set of all candidates that occur in all these cells. Should be the elimination digit.
        final BitSet intersectionDigits = new BitSet();
        // start with all digits 1-9
        intersectionDigits.set(1, 10);

        for (int i = 0, n = indexes.length; i < n; i++) {
            final Cell cell = (Cell) bivalueNeighbors.get(indexes[i]);
            final BitSet candidates = cell.getCandidates();
            unionDigits.or(candidates);
            intersectionDigits.and(candidates);
        }

        // Worked XY-Wing: pivot {1,2} with wings {1,3} and {2,3} gives intersection {3} and union
        // {1,2,3}, and the pivot lacks 3, so 3 is returned. An XYZ-Wing pivot {1,2,3} with the
        // same wings also yields 3. An empty intersection yields -1.
        int elimDigit = intersectionDigits.nextSetBit(0);
        // In an XY-Wing the pivot must not hold the common digit.
        if (elimDigit > 0 && wingSize == 2
            && pivot.getCandidates().get(elimDigit)) {
            // reject
            elimDigit = -1;
        } else if (unionDigits.cardinality() != unionSize) {
            elimDigit = -1;
        }
        return elimDigit;
    }

    /**
     * Find all cells that are peers to all of the given wing cells (and to the pivot, unless this is an XY-Wing), and
     * that contain the given digit as a candidate.
     * 
     * @param pivot the pivot cell
     * @param elimDigit the elimination digit to search
     * @param wings a non-empty list of wing cells
     * @return a map with the cells as keys and the digit to eliminate as values.
     */
    private Map buildEliminations(final Cell pivot, final List wings, final int elimDigit) {

        final Map eliminations = new HashMap();
        // determine cells affected by elimination
        // XY-Wing: start from the first wing, otherwise from the pivot
        final Cell baseCell = wingSize == 2 ? (Cell) wings.get(0) : pivot;
        Set commonPeers = new LinkedHashSet(baseCell.getPeers());
        for (int i = 0, n = wings.size(); i < n; i++) {
            final Cell wing = (Cell) wings.get(i);
            commonPeers.retainAll(wing.getPeers());
            commonPeers.remove(wing); // remove wing, if it is present
        }

        for (final Iterator elimIter = commonPeers.iterator(); elimIter.hasNext();) {
            final Cell cell = (Cell) elimIter.next();
            if (cell.hasCandidate(elimDigit)) {
                eliminations.put(cell, BitSets.of(elimDigit));
            }

        }

        return eliminations;

    }

    @Override
    public final String getName() {
        final int key;
        switch (wingSize) {
            case 3:
                key = ResourceIds.StringIds.producer_xyz_wings;
                break;
            case 4:
                key = ResourceIds.StringIds.producer_wxyz_wings;
                break;
            case 5:
                key = ResourceIds.StringIds.producer_vwxyz_wings;
                break;
            case 6:
                key = ResourceIds.StringIds.producer_uvwxyz_wings;
                break;
            case 7:
                key = ResourceIds.StringIds.producer_tuvwxyz_wings;
                break;
            case 8:
                key = ResourceIds.StringIds.producer_stuvwxyz_wings;
                break;
            case 9:
                key = ResourceIds.StringIds.producer_rstuvwxyz_wings;
                break;
            default:
                // Sizes outside 3..9, including 2, use the XY-Wing name, as in WingHint.
                key = ResourceIds.StringIds.producer_xy_wings;
        }

        return HintType.getLocalizedString(key, new Object[0]);
    }

    /**
     * Rethrows a checked exception (such as InterruptedException) without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
