/*
 * Holds one group of cells from a single house, together with the union of their candidates and a
 * degree used for ordering. The constructor builds a set of cell indices for overlap tests and,
 * for each digit, a list of the member cells holding it; the finders use these lists for
 * eliminations. Links to other sets are added later by the set finder and read back through
 * getLinks. Equality and ordering depend only on degree and cell indices, so two sets with the
 * same cells and degree from different houses count as one in a TreeSet.
 */
package com.soltevik.almostlocked;

import com.soltevik.app.model.Cell;
import com.soltevik.app.model.HouseUnit;
import com.a.a.solver2.BitSetIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public final class AlmostLockedSet implements Comparable {

    private final BitSet potentials;
    private final SortedSet cells;
    /**
     * Indices of the member cells, filled once in the constructor for containsCellsOf.
     */
    private final CandidateSet cellIndex = new CandidateSet();
    /**
     * Maps each digit to the member cells that hold it; only digits in potentials get an entry, so
     * getCellsForDigit returns null for any other digit.
     */
    private final Map cellsByDigit = new HashMap();
    /**
     * Position set by the creating finder: AlmostLockedSetFinder uses it to key pairs, and
     * AlmostLockedCandidatesFinder always passes 0.
     */
    private final int index;
    /**
     * Digit count of the set, used as the first key in compareSets.
     */
    private final int degree;
    private final HouseUnit unit;

    @Override
    public final int compareTo(Object o) {
        return compareSets((AlmostLockedSet) o);
    }

    AlmostLockedSet(int index, int degree, SortedSet cells, BitSet potentials,
            HouseUnit unit) {
        this.index = index;
        this.degree = degree;
        this.cells = cells;
        this.potentials = potentials;
        this.unit = unit;
        Cell cell = null;
        Iterator i = cells.iterator();
        while (i.hasNext()) {
            cell = (Cell) i.next();
            cellIndex.add(cell.getIndex());
        }
        // scratch is one static iterator shared by all instances. The lock keeps concurrent
        // constructors from interleaving reset and nextIndex.
        synchronized (scratch) {
            scratch.reset(potentials);
            while (scratch.hasNext()) {
                // Each digit in potentials gets the cells holding it, in the order the cells are
                // stored; e.g. cells A{2,5} and B{5,9} with potentials {2,5,9} give 2 to [A], 5 to
                // [A,B] and 9 to [B].
                Integer value = scratch.nextIndex();
                List cs = new ArrayList();
                for (i = cells.iterator(); i.hasNext(); ) {
                    cell = (Cell) i.next();
                    if (cell.hasCandidate(value.intValue())) {
                        cs.add(cell);
                    }
                }
                cellsByDigit.put(value, cs);
            }
        }
    }

    final SortedSet getCells() {
        return cells;
    }

    final List getCellsForDigit(Integer digit) {
        return (List) cellsByDigit.get(digit);
    }

    final BitSet getPotentials() {
        return potentials;
    }

    final boolean containsCellsOf(AlmostLockedSet other) {
        // True when the two sets share at least one cell.
        return this.cellIndex.intersects(other.cellIndex);
    }

    final boolean sharesPotentialsWith(AlmostLockedSet other) {
        return potentials.intersects(other.potentials);
    }

    final HouseUnit getUnit() {
        return unit;
    }

    final int getIndex() {
        return index;
    }

    private static final BitSetIterator scratch = new BitSetIterator();

    /**
     * Created on the first addLink, so sets with no links allocate no list.
     */
    private List links = null;

    final void addLink(AlmostLockedSetPair link) {
        if (links == null) {
            links = new ArrayList();
        }
        links.add(link);
    }

    public final List getLinks() {
        // Sets without links get the shared immutable empty list, and adding to that list throws
        // UnsupportedOperationException.
        return links == null ? EMPTY_LIST : links;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof AlmostLockedSet) &&
                compareSets((AlmostLockedSet) o) == 0;
    }

    @Override
    public final int hashCode() {
        // Built from the same fields that compareSets uses, so sets that compare equal also hash
        // alike.
        return 31 * Arrays.hashCode(indicesOf(cells)) + degree;
    }

    private static int[] indicesOf(SortedSet set) {
        // The indices are sorted after they are collected, so the comparison does not depend on
        // how the SortedSet orders cells.
        int[] result = new int[set.size()];
        int n = 0;
        for (Iterator i = set.iterator(); i.hasNext(); ) {
            result[n++] = ((Cell) i.next()).getIndex();
        }
        Arrays.sort(result);
        return result;
    }

    private static int compareIndices(int[] a, int[] b) {
        // Shorter arrays come first; e.g. [3,5] comes before [1,2,4], and [3,5] comes before
        // [3,7].
        if (a.length != b.length) {
            return a.length < b.length ? -1 : 1;
        }
        for (int k = 0; k < a.length; k++) {
            if (a[k] != b[k]) {
                return a[k] < b[k] ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Sets order first by degree. With equal degree, they order by their sorted cell indices, and
     * the result is 0 only when both hold the same cells.
     */
    private int compareSets(AlmostLockedSet other) {
        int result = -1;
        if (this.degree != other.degree) {
            result = this.degree >= other.degree ? 1 : -1;
        } else {
            result = compareIndices(indicesOf(this.cells), indicesOf(other.cells));
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuffer result = new StringBuffer();
        result.append("degree:     ");
        result.append(degree);
        result.append('\n');
        result.append("cells:      ");
        result.append(Cell.formatCellList(cells));
        result.append('\n');
        result.append("potentials: ");
        result.append(potentials);
        return result.toString();
    }

    /**
     * Declared after its use in getLinks; static fields are set when the class loads, before any
     * instance method can run.
     */
    private static final List EMPTY_LIST = Collections.emptyList();
}
