package com.soltevik.app.model;

import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;

/**
 * A row inside a grid.
 */
public class RowRegion extends HouseUnit {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 5297418340155961275L;

    /** The row number this RowRegion represents. */
    private int row;

    /** Backing grid. */
    private Grid board;

    /**
     * Rows sort first, then columns, blocks and extra regions. Rows order by index. An equal
     * index yields 1, so this never returns 0.
     */
    @Override
    public int compareTo(Object o) {
        HouseUnit unit = (HouseUnit) o;
        if (!(unit instanceof RowRegion)) {
            return -1;
        }
        return (row >= ((RowRegion) unit).row ? 1 : -1);
    }

    /**
     * Creates a new row for a given board.
     *
     * @param backing Backing grid.
     * @param r Row of this region (index 0-8).
     */
    RowRegion(Grid backing, int r) {
        board = backing;
        row = r;
        init();
    }

    /**
     * @return The index of this row.
     */
    public final int getIndex() {
        return row;
    }

    @Override
    public final Cell getCell(int index) {
        // Within a row, the index is the column number.
        return board.getCell(index, row);
    }

    @Override
    public final int indexOf(Cell cell) {
        int column = cell.getColumn();
        return getCell(column).equals(cell) ? column : -1;
    }

    @Override
    public final boolean covers(HouseUnit other) {
        boolean result;
        if (other instanceof BlockRegion) {
            result = ((BlockRegion) other).covers(this);
        } else if (other instanceof ColumnRegion) {
            // a column always crosses a row
            result = true;
        } else if (other instanceof RowRegion) {
            result = (row == ((RowRegion) other).row);
        } else {
            result = super.covers(other);
        }
        return result;
    }

    @Override
    public String toString() {
        return HintType.getLocalizedString(ResourceIds.StringIds.hint_region_row);
    }

    @Override
    public final String describe() {
        if (com.soltevik.app.settings.Settings.isRowColumnNotation()) {
            return toString() + " R" + (row + 1);
        }
        return toString() + " " + (row + 1);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof RowRegion) && (row == ((RowRegion) o).row);
    }
}
