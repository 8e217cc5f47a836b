package com.soltevik.app.model;

import java.io.Serializable;

/**
 * A column and row coordinate pair within the grid.
 */
public final class Position implements Serializable, Comparable {

    /**
     * @see Serializable
     */
    private static final long serialVersionUID = 1354331059233981362L;

    /** Column number (aka x within index based coordinates). */
    private int column;

    /** Row number (aka y within index based coordinates). */
    private int row;

    /**
     * Compares the packed x/y-fields with the other fields given in another
     * Position's packed positions.
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public final int compareTo(Object o) {
        Position other = (Position) o;
        // A null argument sorts after this position, because -1 is returned.
        if (other == null) {
            return -1;
        }
        // Both positions reduce to the row-major index. For example, (column 8, row 0) gives 8,
        // which sorts before (0, 1) at 9.
        int other1 = row * 9 + column;
        int other2 = other.row * 9 + other.column;
        // The result is 0 only when both indices are equal, which matches equals.
        return other1 > other2 ? 1 : (other1 >= other2) ? 0 : -1;
    }

    /**
     * Creates a new instance of this class..
     *
     * @param x x value, starting from zero
     * @param y y value, starting from zero
     */
    Position(int x, int y) {
        column = x;
        row = y;
    }

    /**
     * Getter for x field.
     *
     * @return x value
     */
    public final int getColumn() {
        return column;
    }

    /**
     * Getter for y field.
     *
     * @return y value
     */
    public final int getRow() {
        return row;
    }

    /**
     * Checks if two index-based coordinates are equalling.
     *
     * @param o Other position to check against.
     * @return <em>true</em> if both positions (x,y) are equalling.
     */
    public final boolean equals(Object o) {
        Position p = (o instanceof Position) ? (Position) o : null;
        return (p != null && p.column == column && p.row == row);
    }

    /**
     * Returns a hash code value for this position
     *
     * @return an integer as hash code
     */
    public final int hashCode() {
        // The column is shifted above the row bits, so every grid coordinate gets a distinct hash.
        // For example, (1, 2) gives 65538.
        return (column << 16) + row;
    }

    /**
     * Returns a string representation of this position.
     *
     * @return a string
     */
    public final String toString() {
        return "x=" + column + ", y=" + row;
    }
}
