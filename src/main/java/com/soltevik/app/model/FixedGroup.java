package com.soltevik.app.model;

import java.util.List;

/**
 * A predefined group. Instances of this class represent certain shapes inside a
 * grid.
 */
public final class FixedGroup implements CellGroup {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 677085583982077953L;

    /** The positions of the cells in this group. */
    private List cells;

    /** The number of this group. */
    private int number;

    /**
     * Package-private constructor to create a new FixedGroup.
     *
     * @param aList Cells to add to this group.
     * @param n Region number to assign.
     */
    FixedGroup(List aList, int n) {
        // The list is kept as given, not copied, so later changes to it show through. Its order
        // fixes the getPosition indices.
        number = n;
        cells = aList;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.CellGroup#getPosition(int)
     */
    public final Position getPosition(int index) {
        // Elements must be Position objects, or the cast throws ClassCastException.
        return (Position) cells.get(index);
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.CellGroup#getPositions()
     */
    public final List getPositions() {
        return cells;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.CellGroup#getNumber()
     */
    public final int getNumber() {
        return number;
    }
}
