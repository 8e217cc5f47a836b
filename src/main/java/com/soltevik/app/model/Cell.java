package com.soltevik.app.model;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import com.soltevik.engine.grid.CellRef;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;

/**
 * A cell of the grid, holding either a solved value or its remaining
 * candidate values.
 */
public class Cell extends CellRef implements Serializable, Comparable {

    /**
     * @see Serializable
     */
    private static final long serialVersionUID = 1179407467368129995L;

    /** The value of this cell. 0 if it is still a puzzle. */
    protected int value = 0;

    /**
     * A set of all candidate values still possible for this cell.
     */
    protected BitSet candidates = new BitSet(9);

    /** Boolean indicating whether this is a "givens" field. */
    protected boolean fixed;

    /** The associated grid. */
    protected final Grid board;

    /** The column number this cell is in. */
    protected final int column;

    /** The row number this cell is in. */
    protected final int row;

    /**
     * The order follows hashCode, which is the row-major index row * 9 + column. That makes it
     * match equals, and two cells at the same coordinates compare as 0.
     */
    @Override
    public int compareTo(Object o) {
        Cell cell = (Cell) o;
        return Integer.valueOf(hashCode()).compareTo(
                Integer.valueOf(cell.hashCode()));
    }

    /**
     * Creates a new cell.
     *
     * @param grid Associated grid.
     * @param col Column number (0-8).
     * @param row Row number (0-8).
     */
    public Cell(Grid grid, int col, int row) {
        board = grid;
        column = col;
        this.row = row;
    }

    /**
     * @return The column number this cell is in.
     */
    public final int getColumn() {
        return column;
    }

    /**
     * @return The row number this cell is in.
     */
    public final int getRow() {
        return row;
    }

    /**
     * @return The index position in range.
     */
    public final int getIndex() {
        // Row-major index from 0 to 80. For example, column 2, row 1 gives 11.
        return row * 9 + column;
    }

    /**
     * @return The cell's value.
     */
    public final int getValue() {
        return value;
    }

    /**
     * @return <code>true</code> if this cell is still unknown.
     */
    public final boolean isEmpty() {
        return value == 0;
    }

    /**
     * @return Boolean indicating whether this is a "givens" cell.
     */
    public final boolean isFixed() {
        return fixed;
    }

    /**
     * Marks this cell as "givens" cell.
     */
    public final void fix() {
        fixed = true;
    }

    /**
     * Sets a new cell value.
     *
     * @param val New value.
     * @param fix Whether the cell is to be marked as "givens" field.
     */
    public final void setValue(int val, boolean fix) {
        // Only the value and fixed flag change. Candidates stay untouched; assign() is the call
        // that also clears them.
        value = val;
        fixed = fix;
    }

    /**
     * Sets a new cell value and removes it as candidate from all cells of the
     * regions this cell belongs to.
     *
     * @param value Final cell value.
     * @param fix Whether the cell is to be marked as "givens" field.
     */
    public final void assign(int value, boolean fix) {
        // set new value
        setValue(value, fix);
        // clean up the candidates of this cell
        candidates.clear();
        // clean up the candidates of all candidates within all associated
        // regions
        Iterator it = board.getRegions(this).iterator();
        // Every region is walked through indices 0-8, so each region is expected to hold nine
        // cells. This cell lies in its own regions, so it gets the value removed again; its
        // candidates are already empty.
        while (it.hasNext()) {
            HouseUnit unit = (HouseUnit) it.next();
            for (int i = 0; i < 9; i++) {
                unit.getCell(i).removeCandidate(value);
            }
        }
    }

    /**
     * Getter for all candidates that are still available for this cell.
     *
     * @return BitSet of all indices still possible.
     */
    public final BitSet getCandidates() {
        // The live BitSet is returned, not a copy. Changing it changes this cell's candidates.
        return candidates;
    }

    /**
     * Checks whether a certain candidate is still possible for this cell.
     *
     * @param value Value to check for.
     * @return <i>true</i> if <em>value</em> is still a possible candidate for
     *         this cell, <i>false</i> otherwise.
     */
    public final boolean hasCandidate(int value) {
        // The value is used directly as the bit index, so candidate 9 is bit 9. A negative value
        // makes BitSet throw IndexOutOfBoundsException.
        return candidates.get(value);
    }

    /**
     * Adds a new possible candidate value.
     *
     * @param candidate Value to add.
     */
    public void addCandidate(int candidate) {
        candidates.set(candidate, true);
    }

    /**
     * Removes a candidate value so that it is definetely not to be considered
     * any longer.
     *
     * @param candidate Value to remove.
     */
    public void removeCandidate(int candidate) {
        candidates.set(candidate, false);
    }

    /**
     * Removes a set of candidates from this cell.
     *
     * @param other BitSet of the candidates to remove.
     */
    public void removeCandidates(BitSet other) {
        // Every bit set in other is cleared here. The other set itself is left unchanged.
        candidates.andNot(other);
    }

    /**
     * Resets all candidates of this cell so that no candidate is possible
     * anymore.
     */
    public void clearCandidates() {
        candidates.clear();
    }

    /**
     * @return The fields associated grid.
     */
    public final Grid getBoard() {
        return board;
    }

    /**
     * Returns all peers of this cell. From one cell, there are 3 sets of peers,
     * one in the associated row, one in the associated column, one in the
     * associated block.
     *
     * @return All cells in a vector that have the same row, column or block.
     */
    public final List getPeers() {
        Vector peers = new Vector();
        // PeerFinder supplies flat grid indices, which are resolved through the board.
        int[] apeers = PeerFinder.findPeers(board, column, row);
        for (int i : apeers) {
            peers.add(board.getCell(i));
        }
        return peers;
    }

    /**
     * Determines whether another cell is the same peer of this cell, thus, is
     * in the same row, column or block.
     *
     * @param peer Cell to check peer status.
     * @return true if the cell is part of the peers of this field, false
     *         otherwise.
     */
    public final boolean isPeer(Cell peer) {
        // search for the cell among the peers in row, column and block
        boolean isPeer = false;
        int[] peers = PeerFinder.findPeers(board, column, row);
        for (int i : peers) {
            // Matching uses equals, so only coordinates count. The search stops at the first hit.
            if (board.getCell(i).equals(peer)) {
                isPeer = true;
                break;
            }
        }
        return isPeer;
    }

    /**
     * Writes out a cell as Excel-like label (A1 is upper left cell) or as
     * Computerized label (R1C1).
     *
     * @param column the column number (zero-based)
     * @param row the row number (zero-based)
     * @return the name by column and row
     */
    private static String formatName(int column, int row) {
        if (com.soltevik.app.settings.Settings.isRowColumnNotation()) {
            return "R" + (row + 1) + "C" + (column + 1);
        }
        // Adding 65 maps column 0 to 'A' and column 8 to 'I'. Rows are shown one-based, so column
        // 2, row 0 gives "C1", or "R1C3" in row/column notation.
        return "" + (char) (column + 65) + (row + 1);
    }

    /**
     * Returns a string representation of this cell.
     */
    public String toString() {
        return formatName(column, row);
    }

    /**
     * Checks if both cells are of same coordinates within the grid.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof Cell) {
            Cell cell = (Cell) obj;
            // Only coordinates are compared; board, value and candidates are ignored. This matches
            // hashCode.
            equal = (cell.column == column) && (cell.row == row);
        }
        return equal;
    }

    /**
     * Return a hashcode representing the 2-D coordinates of the cell.
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return row * 9 + column;
    }

    /**
     * Outputs a list of cell labels, comma separated.
     *
     * @param cells the cells to format
     * @return the cell labels, formatted and comma-separated
     */
    public static String formatCellList(Collection cells) {
        // Every element must be a Cell, or toArray throws ArrayStoreException.
        return formatCells((Cell[]) cells.toArray(new Cell[cells.size()]));
    }

    /**
     * Outputs a list of cell labels, comma separated.
     *
     * @param cells the cells to format
     * @return the cell labels, formatted and comma-separated
     */
    public static String formatCells(Cell... cells) {
        StringBuilder buf = new StringBuilder();
        // The singular label is used only for exactly one cell. An empty array gets the plural
        // label followed by just a space.
        int resid = cells.length == 1 ? ResourceIds.StringIds.hint_cell
                : ResourceIds.StringIds.hint_cells;
        buf.append(HintType.getLocalizedString(resid) + " ");
        for (int i = 0; i < cells.length; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            Cell c = cells[i];
            buf.append(formatName(c.column, c.row));
        }
        return buf.toString();
    }

    /**
     * Outputs a simple comma-separated list of cells.
     *
     * @param cells the cells to join
     * @return the comma-separated list of cell labels
     */
    public static String joinCellList(Collection cells) {
        return joinCells((Cell[]) cells.toArray(new Cell[cells.size()]));
    }

    /**
     * Outputs a simple comma-separated list of cells.
     *
     * @param cells the cells to join
     * @return the comma-separated list of cell labels
     */
    public static String joinCells(Cell... cells) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            Cell c = cells[i];
            buf.append(formatName(c.column, c.row));
        }
        return buf.toString();
    }

    /**
     * Copies this cell to the given cell, settings its value, fixed status
     * and candidates to this cell's settings.
     *
     * @param aCell the cell to copy this cell's value and candidate values to
     */
    public final void copyTo(Cell aCell) {
        aCell.value = value;
        aCell.fixed = fixed;
        // The candidates are cloned so the two cells never share a BitSet. Board, column and row
        // are final and stay as they are.
        aCell.candidates = (BitSet) candidates.clone();
    }
}
