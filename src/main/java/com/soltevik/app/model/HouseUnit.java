package com.soltevik.app.model;

import java.io.Serializable;
import java.util.BitSet;
import java.util.List;
import java.util.Vector;

/**
 * A house of the grid: nine cells that hold each digit once (a row, a column, a block or an
 * extra region).
 */
public abstract class HouseUnit implements Serializable, Comparable {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = -6319364578253101583L;

    /** The nine cells of this house in index order, filled by init(). */
    private List cells;

    /**
     * @param index Index from 0-8.
     * @return The cell at <i>index</i>.
     */
    public abstract Cell getCell(int index);

    /**
     * @return The name of this house with its number, as shown in hints.
     */
    public abstract String describe();

    /**
     * Collects the nine cells; runs once the subclass can reach them.
     */
    void init() {
        cells = new Vector(9);
        for (int i = 0; i < 9; i++) {
            cells.add(getCell(i));
        }
    }

    /**
     * @return The nine cells of this house in index order.
     */
    public List getCells() {
        return cells;
    }

    /**
     * @return A new list of the nine cells that the caller may change.
     */
    public final List copyCells() {
        return new Vector(cells);
    }

    /**
     * @param unit Another house.
     * @return <code>true</code> if both houses share at least one cell.
     */
    public boolean covers(HouseUnit unit) {
        for (int i = 0; i < 9; i++) {
            if (unit.indexOf(getCell(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param cell Cell to look for.
     * @return The index of the cell in this house, or -1 if it is not in it.
     */
    public int indexOf(Cell cell) {
        return cells.indexOf(cell);
    }

    /**
     * @return The number of cells without a value.
     */
    public final int getEmptyCellCount() {
        int count = 0;
        for (int i = 0; i < 9; i++) {
            if (getCell(i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * @param digit Candidate to count.
     * @return The number of cells holding the digit as a candidate.
     */
    public final int countCandidates(int digit) {
        int count = 0;
        for (int i = 0; i < 9; i++) {
            if (getCell(i).hasCandidate(digit)) {
                count++;
            }
        }
        return count;
    }

    /**
     * @param out BitSet to fill; it is cleared first.
     * @param digit Candidate to look for.
     * @return <i>out</i>, holding the indexes of the cells that have the digit as a candidate.
     */
    public final BitSet getPositions(BitSet out, int digit) {
        out.clear();
        for (int i = 0; i < 9; i++) {
            if (getCell(i).hasCandidate(digit)) {
                out.set(i);
            }
        }
        return out;
    }
}
