package com.soltevik.app.model;

import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;

/**
 * A column inside a grid, most easy to understand :)
 */
public class ColumnRegion extends HouseUnit {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = -2263748613609757523L;

    /** The column number this ColumnRegion represents. */
    private int column;

    /** Backing grid. */
    private Grid board;

    /**
     * Rows sort first, then columns, then blocks and extra regions. Columns order by index. An
     * equal index yields 1, so this never returns 0.
     */
    @Override
    public int compareTo(Object o) {
        HouseUnit unit = (HouseUnit) o;
        if (unit instanceof RowRegion) {
            return 1;
        }
        if (unit instanceof BlockRegion || unit instanceof ExtraRegion) {
            return -1;
        }
        return (column >= ((ColumnRegion) unit).column ? 1 : -1);
    }

    /**
     * Creates a new column for a given board.
     *
     * @param backing Backing grid.
     * @param col Column of this region (index 0-8).
     */
    ColumnRegion(Grid backing, int col) {
        board = backing;
        column = col;
        init();
    }

    /**
     * @return The index of this column.
     */
    public final int getIndex() {
        return column;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.HouseUnit#getCell(int)
     */
    @Override
    public final Cell getCell(int index) {
        // Within a column, the index is the row number.
        return board.getCell(column, index);
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.HouseUnit#indexOf(com.soltevik.app.model.Cell)
     */
    @Override
    public final int indexOf(Cell cell) {
        int row = cell.getRow();
        // The cell's row is returned only if that cell actually lies in this column; otherwise the
        // result is -1.
        return getCell(row).equals(cell) ? row : -1;
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.HouseUnit#covers(com.soltevik.app.model.HouseUnit)
     */
    @Override
    public final boolean covers(HouseUnit other) {
        // two columns cover each other only if they are the same column
        boolean result = true;
        // The block decides from the set of columns it spans.
        if (other instanceof BlockRegion) {
            result = ((BlockRegion) other).covers(this);
        } else if (other instanceof RowRegion) {
            // a row always crosses a column
            result = true;
        } else if (other instanceof ColumnRegion) {
            result = (column == ((ColumnRegion) other).column);
        } else {
            result = super.covers(other);
        }
        return result;
    }

    @Override
    public String toString() {
        return HintType.getLocalizedString(ResourceIds.StringIds.hint_region_column);
    }

    @Override
    public final String describe() {
        if (com.soltevik.app.settings.Settings.isRowColumnNotation()) {
            return toString() + " C" + (column + 1);
        }
        // Letter notation maps column 0 to 'A'. Row/column notation shows it one-based, as "C1".
        return toString() + " " + ((char) (column + 65));
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ColumnRegion)
                && (column == ((ColumnRegion) o).column);
    }
}
