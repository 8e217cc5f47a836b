/*
 * Finds almost-locked-set hints in two forms, each switched on by a constructor flag: a two-set
 * rule joined by a restricted common digit, and a three-set wing around a pivot. solve first
 * builds a peer index of the 81 cells. It then collects, for size 2 to 9, every group of empty
 * cells in each house whose candidate union has exactly size digits, in a TreeSet ordered by
 * degree and cells. buildLinks pairs sets that share a digit but no cell, records each link on
 * both sets and marks restricted digits; findFish and findSetHints read those links, so the link
 * step must run before them. Both forms remove a digit from every cell that sees all the cells of
 * the sets holding it.
 */
package com.soltevik.almostlocked;

import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.app.model.PeerFinder;
import com.soltevik.core.hint.BaseHint;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.a.a.sink.HintSink;
import com.soltevik.solver.util.BitSets;
import com.soltevik.solver.util.Combinations;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class AlmostLockedSetFinder implements HintFinder {

    private boolean searchFish;
    private boolean searchSets;

    public AlmostLockedSetFinder(boolean searchFish, boolean searchSets) {
        this.searchFish = searchFish;
        this.searchSets = searchSets;
    }

    @Override
    public final void solve(Grid grid, HintSink hintSink)
            throws InterruptedException {
        // With both searches off, nothing is built.
        if (!searchFish && !searchSets) {
            return;
        }
        //construct visibility index of the grid
        final CandidateSet[] peerIndex = new CandidateSet[81];
        for (int idx = 0; idx < 81; idx++) {
            CandidateSet set = new CandidateSet();
            // Column then row: idx 21 gives 21 % 9 = 3 and 21 / 9 = 2.
            int[] peers = PeerFinder.findPeers(grid, idx % 9, idx / 9);
            for (int i = 0; i < peers.length; i++) {
                set.add(peers[i]);
            }
            peerIndex[idx] = set;
        }
        //find all sets
        final Set almostLockedSets = new TreeSet();
        final BitSet candidates = new BitSet();
        final List emptyCells = new ArrayList();
        final List cells = new ArrayList();
        final List regionClasses = grid.getRegionTypes();
        // Incremented for every set built, including sets the TreeSet rejects, so stored indices
        // can have gaps; buildLinks packs these indices into pair keys.
        int setIdx = 0;
        for (Iterator regionIt = regionClasses.iterator(); regionIt.hasNext(); ) {
            HouseUnit[] units = grid.getRegions((Class) regionIt.next());
            for (int i = 0; i < units.length; i++) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                final HouseUnit unit = units[i];
                //find all empty cells in given unit
                emptyCells.clear();
                List unitCells = unit.getCells();
                for (Iterator it = unitCells.iterator(); it.hasNext(); ) {
                    Cell cell = (Cell) it.next();
                    if (cell.isEmpty()) {
                        emptyCells.add(cell);
                    }
                }
                //find all subsets
                int emptyCellCount = emptyCells.size();
                // size is the digit count; the loop stops at 9 and keeps size - 1, the
                // Combinations argument, no larger than the empty-cell count.
                for (int size = 2; size <= 9 && size <= emptyCellCount + 1; size++) {
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    final Combinations combGen = new Combinations(size - 1,
                            emptyCellCount);
                    //try to find all potential sets
                    while (combGen.hasNext()) {
                        int[] groupIndices = combGen.next();
                        cells.clear();
                        candidates.clear();
                        // cells and candidates are reused for each combination; breaking once the
                        // union passes size leaves the union too large, so the test below fails.
                        for (int t = 0; t < groupIndices.length; t++) {
                            final Cell cell = (Cell) emptyCells.get(groupIndices[t]);
                            cells.add(cell);
                            candidates.or(cell.getCandidates());
                            if (candidates.cardinality() > size) {
                                break;
                            }
                        }
                        // Exactly size digits is required; the set gets copies of cells and
                        // candidates so both can be cleared for the next combination.
                        if (candidates.cardinality() == size) {
                            AlmostLockedSet set = new AlmostLockedSet(setIdx, size,
                                    new TreeSet(cells), (BitSet) candidates.clone(),
                                    unit);
                            setIdx++;
                            almostLockedSets.add(set);
                        }
                    }
                }
            }
        }
        //generate hints
        final Collection links = buildLinks(almostLockedSets, peerIndex);
        if (searchFish) {
            findFish(links, hintSink);
        }
        if (searchSets) {
            findSetHints(almostLockedSets, hintSink);
        }
    }

    private static void findFish(Collection links, HintSink sink)
            throws InterruptedException {
        for (Iterator it = links.iterator(); it.hasNext(); ) {
            final AlmostLockedSetPair link = (AlmostLockedSetPair) it.next();
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            // Links without a restricted digit give no hint here.
            if (link.hasRestrictedCandidates()) {
                final CandidateSet first = link.getRestrictedCandidates();
                // Each restricted digit j is paired with every other common digit k; e.g.
                // restricted {4} with common {4,6,9} tries k = 6 and k = 9.
                for (int j = 1; j <= 9; j++) {
                    if (first.contains(j)) {
                        final CandidateSet second = link
                                .getCommonCandidates();
                        for (int k = 1; k <= 9; k++) {
                            if (k != j && second.contains(k)) {
                                final AlmostLockedSet set1 = link.getFirstSet();
                                final AlmostLockedSet set2 = link.getSecondSet();
                                // k is common to both sets, so both have a cell list for it;
                                // removals go to the cells that see all of those cells.
                                final Map eliminations = collectEliminations(k,
                                        set1.getCellsForDigit(Integer.valueOf(k)),
                                        set2.getCellsForDigit(Integer.valueOf(k)));
                                final BaseHint hint = new AlmostLockedSetXzRule(link, j, k,
                                        eliminations);
                                if (hint.isValid()) {
                                    sink.add(hint);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static void findSetHints(Set almostLockedSets, HintSink sink)
            throws InterruptedException {
        for (Iterator it1 = almostLockedSets.iterator(); it1.hasNext(); ) {
            final AlmostLockedSet set1 = (AlmostLockedSet) it1.next();
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            final List links = set1.getLinks();
            final int linkCount = links.size();
            // A pivot needs two links, one to each wing.
            if (linkCount < 2) {
                continue;
            }
            // Each unordered pair of the pivot's links is taken once, i before j.
            for (int i = 0; i < linkCount; i++) {
                for (int j = i + 1; j < linkCount; j++) {
                    //combine the restricted candidates of links i and j
                    final AlmostLockedSetPair link1 =
                            (AlmostLockedSetPair) links.get(i);
                    if (!link1.hasRestrictedCandidates()) {
                        continue;
                    }
                    final AlmostLockedSetPair link2 =
                            (AlmostLockedSetPair) links.get(j);
                    if (!link2.hasRestrictedCandidates()) {
                        continue;
                    }
                    final CandidateSet restricted1 = link1.getRestrictedCandidates();
                    final CandidateSet restricted2 = link2.getRestrictedCandidates();
                    for (int n1 = 1; n1 <= 9; n1++) {
                        if (restricted1.contains(n1)) {
                            for (int n2 = 1; n2 <= 9; n2++) {
                                // n1 comes from the first link, n2 from the second, and the two
                                // must differ.
                                if (n2 != n1 && restricted2.contains(n2)) {
                                    // When both links restrict both digits, the n1 < n2 order
                                    // already covers the swapped one; e.g. if both restrict {2,5},
                                    // (2,5) is used and (5,2) is skipped.
                                    if (n2 < n1) {
                                        if (restricted1.contains(n2) &&
                                                restricted2.contains(n1)) {
                                            continue;
                                        }
                                    }
                                    // The wings are the sets at the far end of each link from the
                                    // pivot.
                                    final AlmostLockedSet set2 =
                                            link1.getOther(set1);
                                    final AlmostLockedSet set3 =
                                            link2.getOther(set1);
                                    addHints(set2, set1, set3, n1, n2, sink);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a hint for each digit common to both wings other than n1 and n2.
     */
    private static void addHints(AlmostLockedSet wing1, AlmostLockedSet pivot,
            AlmostLockedSet wing2, int n1, int n2, HintSink hintSink)
            throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        // Size 10 holds bits for digits 1 to 9; n1 and n2 are left out of the digits that may be
        // removed.
        final BitSet discardList = new BitSet(10);
        discardList.set(n1);
        discardList.set(n2);
        final Collection commonCandidates = findCommonDigits(wing1, wing2,
                discardList);
        // Null means the wings share no link, or no digit beyond n1 and n2.
        if (commonCandidates == null) {
            return;
        }
        for (Iterator it = commonCandidates.iterator(); it.hasNext(); ) {
            final Integer n3 = (Integer) it.next();
            final List set1Cells = wing1.getCellsForDigit(n3);
            final List set2Cells = wing2.getCellsForDigit(n3);
            // Each remaining digit n3 is removed from the cells that see every cell of both wings
            // holding n3.
            final Map eliminations = collectEliminations(n3.intValue(), set1Cells, set2Cells);
            final AlmostLockedSetXyWing hint = new AlmostLockedSetXyWing(wing1,
                    pivot,
                    wing2, n1, n2, n3, eliminations);
            if (hint.isValid()) {
                hintSink.add(hint);
            }
        }
    }

    private static Collection buildLinks(Set almostLockedSets, CandidateSet[] peerIndex)
            throws InterruptedException {
        final Collection links = new ArrayList();
        // Packed keys of the pairs already seen, so each unordered pair is tried once even though
        // both loops run over all sets.
        final Set indexes = new HashSet();
        for (Iterator it1 = almostLockedSets.iterator(); it1.hasNext(); ) {
            final AlmostLockedSet set1 = (AlmostLockedSet) it1.next();
            for (Iterator it2 = almostLockedSets.iterator(); it2.hasNext(); ) {
                final AlmostLockedSet set2 = (AlmostLockedSet) it2.next();
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                final int index1 = set1.getIndex();
                final int index2 = set2.getIndex();
                // The smaller index goes in the high 16 bits either way; e.g. (3,5) and (5,3) both
                // give 3 * 65536 + 5 = 196613, and keys stay distinct while indices are below
                // 65536.
                final Integer index = Integer.valueOf(index1 < index2 ? (index1 << 16) + index2 :
                        index1 + (index2 << 16));
                if (indexes.contains(index)) {
                    continue;
                }
                indexes.add(index);

                // A set paired with itself shares its own cells and is skipped here, as is any
                // pair that shares a cell.
                if (set1.sharesPotentialsWith(set2) &&
                        !set1.containsCellsOf(set2)) {
                    final AlmostLockedSetPair link = new AlmostLockedSetPair(set1, set2);
                    // The link is kept only when getCommonCount is positive, and it is recorded on
                    // both sets for findSetHints.
                    if (link.getCommonCount() > 0) {
                        links.add(link);
                        set1.addLink(link);
                        set2.addLink(link);
                        //check for restricted candidates
                        final CandidateSet commonCandidateSet = link.getCommonCandidates();
                        for (int n = 1; n <= 9; n++) {
                            if (!commonCandidateSet.contains(n)) {
                                continue;
                            }
                            //both sets have this candidate, is it restricted?
                            final Collection cells1 = set1.getCellsForDigit(Integer.valueOf(n));
                            final Collection cells2 = set2.getCellsForDigit(Integer.valueOf(n));
                            // A digit is restricted when every set2 cell holding it is in the peer
                            // index of every set1 cell holding it; the first pair that fails
                            // clears the flag and ends both loops.
                            boolean restricted =
                                    true;
                            for (Iterator i2 = cells1.iterator(); i2.hasNext(); ) {
                                Cell other = (Cell) i2.next();
                                final CandidateSet otherPeers =
                                        peerIndex[other.getIndex()];
                                for (Iterator i3 = cells2.iterator(); i3
                                        .hasNext(); ) {
                                    Cell cell = (Cell) i3.next();
                                    if (!otherPeers.contains(cell.getIndex())) {
                                        restricted = false;
                                        break;
                                    }
                                }
                                if (!restricted) {
                                    break;
                                }
                            }
                            if (restricted) {
                                link.restrictCandidate(n);
                            }
                        }
                    }
                }
            }
        }
        return links;
    }

    private static Collection findCommonDigits(AlmostLockedSet wing1,
            AlmostLockedSet wing2, BitSet discardList) {
        Collection result = null;
        final List links = wing1.getLinks();
        // Only a link whose other end is wing2, compared by identity, contributes digits.
        for (Iterator it = links.iterator(); it.hasNext(); ) {
            final AlmostLockedSetPair link = (AlmostLockedSetPair) it.next();
            if (link.getOther(wing1) == wing2) {
                final CandidateSet common = link.getCommonCandidates();
                for (int n = 1; n <= 9; n++) {
                    // Digits in discardList are skipped; e.g. common {1,3,8} with n1 1 and n2 3
                    // leaves {8}.
                    if (!discardList.get(n) && common.contains(n)) {
                        if (result == null) {
                            // Created at the first kept digit, so null tells the caller there were
                            // none; TreeSet keeps the digits in ascending order.
                            result = new TreeSet();
                        }
                        result.add(Integer.valueOf(n));
                    }
                }
            }
        }
        return result;
    }

    private static Map collectEliminations(int n, Collection... sets) {
        final Map eliminations = new TreeMap();
        final Set peers = new LinkedHashSet();
        //collect common peers
        boolean first = true;
        // The first cell seeds the peer set, and every later cell, from any collection, narrows
        // it, so peers ends as the cells that see all of them; with no cells at all it stays
        // empty.
        for (Collection set : sets) {
            for (Iterator i = set.iterator(); i.hasNext(); ) {
                Cell cell = (Cell) i.next();
                if (first) {
                    peers.addAll(cell.getPeers());
                } else {
                    peers.retainAll(cell.getPeers());
                }
                first = false;
            }
        }
        //find all cells that can be eliminated
        final BitSet bitSet = BitSets.of(n);
        for (Iterator i = peers.iterator(); i.hasNext(); ) {
            Cell cell = (Cell) i.next();
            // Only peers that still hold n are listed; the TreeMap keeps them in Cell's natural
            // order.
            if (cell.hasCandidate(n)) {
                eliminations.put(cell, bitSet);
            }
        }
        return eliminations;
    }

    @Override
    public final String getName() {
        return HintType.getLocalizedString(ResourceIds.StringIds.producer_almost_locked_set);
    }
}
