/*
 * Searches a grid for almost-locked-candidates hints between pairs of houses for which covers
 * returns true. For each such pair, findSubsets lists, in each house, groups of empty cells
 * outside the other house whose candidate union has exactly size digits. Groups with equal digits
 * are checked against the shared cells and against the rest of their houses, and a hint is made
 * when exactly one house holds those digits outside its group. The scratch fields unionBits and
 * tempCells are shared by findSubsets and findBetween, so findSubsets must finish before the
 * pairing loop reuses unionBits, and calls on one instance must not overlap.
 */
package com.soltevik.almostlocked;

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

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class AlmostLockedCandidatesFinder implements HintFinder {

    /**
     * Digit count each group must have; it is also passed to every hint as its order.
     */
    private final int size;
    /**
     * Scratch bits reused by findSubsets and by the pairing checks; anything that must be kept is
     * cloned first.
     */
    private final BitSet unionBits = new BitSet();
    /**
     * Scratch list holding the cells of the combination being tested in findSubsets.
     */
    private final List tempCells = new ArrayList();

    public AlmostLockedCandidatesFinder(int size) {
        this.size = size;
    }

    @Override
    public final void solve(Grid grid, HintSink hintSink)
            throws InterruptedException {
        // Pairs with extra regions are tried only when the grid has them; block-column and
        // block-row pairs are tried on every grid.
        if (grid.hasExtraRegions()) {
            findBetween(grid, BlockRegion.class, ExtraRegion.class, hintSink);
            findBetween(grid, RowRegion.class, ExtraRegion.class, hintSink);
            findBetween(grid, ColumnRegion.class, ExtraRegion.class, hintSink);
        }
        findBetween(grid, BlockRegion.class, ColumnRegion.class, hintSink);
        findBetween(grid, BlockRegion.class, RowRegion.class, hintSink);
    }

    private void findBetween(Grid grid, Class region1,
            Class region2, HintSink hintSink) throws InterruptedException {
        // Every house of the first kind is tried against every house of the second, and only pairs
        // for which covers returns true go on.
        final HouseUnit[] units1 = grid.getRegions(region1);
        final HouseUnit[] units2 = grid.getRegions(region2);
        for (int i1 = 0; i1 < units1.length; i1++) {
            for (int i2 = 0; i2 < units2.length; i2++) {
                // Checked once per house pair so a long search can be cancelled;
                // Thread.interrupted clears the flag before the exception is thrown.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                if (units1[i1].covers(units2[i2])) {
                    final List cells1 = units1[i1].getCells();
                    final List cells2 = units2[i2].getCells();
                    //cells of each unit outside the intersection
                    final List emptyCells1 = units1[i1].copyCells();
                    // emptyCells1 ends up with unit1's cells that are not in unit2, and
                    // emptyCells2 with the reverse; they can still include filled cells, which
                    // findSubsets and fillUnion skip.
                    emptyCells1.removeAll(cells2);
                    final List emptyCells2 = units2[i2].copyCells();
                    emptyCells2.removeAll(cells1);
                    //find all potential groups
                    final List potentials1 = findSubsets(units1[i1],
                            emptyCells1);
                    final List potentials2 = findSubsets(units2[i2],
                            emptyCells2);
                    //pair up groups having the same candidates
                    for (Iterator it1 = potentials1.iterator(); it1.hasNext(); ) {
                        final AlmostLockedSet group1 = (AlmostLockedSet) it1.next();
                        final BitSet cand1 = group1.getPotentials();
                        for (Iterator it2 = potentials2.iterator(); it2.hasNext(); ) {
                            final AlmostLockedSet group2 = (AlmostLockedSet) it2.next();
                            final BitSet cand2 = group2.getPotentials();
                            // Only groups with exactly the same digits are paired; e.g. {3,7} in
                            // one house with {3,7} in the other.
                            if (cand1.equals(cand2)) {
                                //the intersection must hold all of these candidates
                                final List tmp = units1[i1].copyCells();
                                tmp.retainAll(cells2);
                                // A null exception collection means every empty shared cell
                                // contributes.
                                fillUnion(unionBits, tmp, null);
                                unionBits.and(cand1);
                                if (unionBits.equals(cand1)) {
                                    boolean outside1 = false;
                                    // outside1 becomes true when some empty cell of unit1, outside
                                    // unit2 and outside group1, still holds one of the digits;
                                    // outside2 is the same test for unit2.
                                    fillUnion(unionBits, emptyCells1,
                                            group1.getCells()); //OR all but group1
                                    unionBits.and(cand1);
                                    if (unionBits.cardinality() > 0) {
                                        outside1 = true;
                                    }
                                    boolean outside2 = false;
                                    fillUnion(unionBits, emptyCells2,
                                            group2.getCells()); //OR all but group2
                                    unionBits.and(cand1);
                                    if (unionBits.cardinality() > 0) {
                                        outside2 = true;
                                    }

                                    //we have a hint when exactly one of the
                                    //units has these values outside its group
                                    BaseHint hint = null;
                                    // When both flags are true or both are false, no hint is made.
                                    // Example with size 2: block group {3,7} and row group {3,7};
                                    // if the block has no other 3 or 7 outside the shared cells
                                    // but the row does, only outside2 is true and the removals
                                    // come from the row.
                                    if (outside1 != outside2) {
                                        if (outside1) {
                                            // The house with digits outside its group supplies the
                                            // removals, and its group is passed first, so
                                            // AlmostLockedCandidates highlights that house's
                                            // cells.
                                            final Map cells = buildEliminations(emptyCells1,
                                                    cand1,
                                                    group1.getCells());
                                            hint = new AlmostLockedCandidates(size,
                                                    group1,
                                                    group2,
                                                    cells);
                                        } else if (outside2) {
                                            final Map cells = buildEliminations(emptyCells2,
                                                    cand2,
                                                    group2.getCells());
                                            hint = new AlmostLockedCandidates(size,
                                                    group2,
                                                    group1,
                                                    cells);
                                        }
                                        if (hint != null && hint.isValid()) {
                                            hintSink.add(hint);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private List findSubsets(HouseUnit unit, List emptyCells)
            throws InterruptedException {
        final List result = new ArrayList();
        int emptyCount = emptyCells.size();
        // Fewer than 2 digits yields nothing, and the check keeps size - 1, the first Combinations
        // argument, no larger than the cell count; e.g. size 4 with 2 outside cells returns an
        // empty list.
        if (size < 2 || size > emptyCount + 1) {
            return result;
        }
        // Each next() gives an array of indices into emptyCells.
        final Combinations iter = new Combinations(size - 1, emptyCount);
        while (iter.hasNext()) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            final int[] indices = iter.next();
            //collect the union of candidates of the chosen cells

            tempCells.clear();
            unionBits.clear();
            // Set when the combination reaches a filled cell or more than size digits; either one
            // ends the scan early.
            boolean tooManyOrOne = false;
            for (int i = 0; i < indices.length; i++) {
                final Cell cell = (Cell) emptyCells.get(indices[i]);
                unionBits.or(cell.getCandidates());
                // Testing after the OR lets an early cell with too many digits stop the scan at
                // once; e.g. size 3 with a union of {1,2,5,8}.
                if (!cell.isEmpty() || unionBits.cardinality() > size) {
                    tooManyOrOne = true;
                    break;
                }
                tempCells.add(cell);
            }
            // Only a union of exactly size digits makes a group. Every group here gets index 0,
            // and unionBits is cloned because the next combination clears it and findBetween
            // reuses it.
            if (!tooManyOrOne && unionBits.cardinality() == size) {
                //we've got it
                result.add(new AlmostLockedSet(0, size,
                        new TreeSet(tempCells),
                        (BitSet) unionBits.clone(), unit));
            }
        }
        return result;
    }

    /**
     * Clears bitSet first, then ORs in the candidates of each empty cell that is not in except,
     * and returns the same object.
     */
    private static BitSet fillUnion(BitSet bitSet, List cells, Collection except) {
        bitSet.clear();
        for (Iterator i = cells.iterator(); i.hasNext();) {
            final Cell cell = (Cell) i.next();
            if (cell.isEmpty() &&
                    (except == null || !except.contains(cell))) {
                bitSet.or(cell.getCandidates());
            }
        }
        return bitSet;
    }

    /**
     * Maps each cell not in except to its candidates among the given digits; cells holding none
     * are left out, so an empty map means there is nothing to remove.
     */
    private static Map buildEliminations(List cells, BitSet intersection,
            Collection except) {
        final Map eliminations = new HashMap();
        for (Iterator i = cells.iterator(); i.hasNext(); ) {
            final Cell cell = (Cell) i.next();
            if (except == null || !except.contains(cell)) {
                final BitSet toEliminate = (BitSet) cell.getCandidates().clone();
                toEliminate.and(intersection);
                if (toEliminate.cardinality() > 0) {
                    eliminations.put(cell, toEliminate);
                }
            }
        }
        return eliminations;
    }

    @Override
    public final String getName() {
        // Size 3 names a triple, 4 a quad, and any other size, 2 included, a pair.
        final int name = (size == 3) ? ResourceIds.StringIds.hint_triple :
                         (size == 4) ? ResourceIds.StringIds.hint_quad :
                                       ResourceIds.StringIds.hint_pair;
        return HintType.getLocalizedString(ResourceIds.StringIds.producer_almost_locked_candidates,
                (Object) HintType.getLocalizedString(name));
    }
}
