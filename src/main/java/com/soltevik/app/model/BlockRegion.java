package com.soltevik.app.model;

import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import java.util.BitSet;
import java.util.Vector;

/**
 * A region within the grid consisting of nine cells.
 */
public class BlockRegion extends HouseUnit {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = -4784341611914434824L;

    /** Stores information about the rows this region contains. */
    private BitSet rows = new BitSet();

    /** Stores information about the columns this region contains. */
    private BitSet columns = new BitSet();

    /** The positions inside the grid this region consists of. */
    private Vector cells = new Vector();

    /** The grid this region is associated with. */
    private Grid board;

    /** The block index of this region. */
    private int blockIndex;

    /**
     * Rows and columns sort before blocks, and blocks before extra regions. Blocks order by index.
     * An equal index yields 1, so this never returns 0, even for the same block.
     */
    @Override
    public int compareTo(Object o) {
        HouseUnit unit = (HouseUnit) o;
        if (unit instanceof RowRegion || unit instanceof ColumnRegion) {
            return 1;
        }
        if (unit instanceof ExtraRegion) {
            return -1;
        }
        return ((blockIndex < ((BlockRegion) unit).blockIndex) ? -1 : 1);
    }

    /**
     * Package-local constructor to create a new region within a grid.
     *
     * @param grid The grid this region is associated with.
     * @param band Block index of this region (0-8).
     * @param visualBoxLayout Array holding the block index of every cell of
     *            the grid, indexed by column and row.
     */
    BlockRegion(Grid grid, int band, byte[][] visualBoxLayout) {
        board = grid;
        blockIndex = band;

        int column;
        int row;
        // The scan runs in row-major order, so getCell(i) returns this block's cells top to
        // bottom, left to right.
        for (row = 0; row < 9; row++) {
            for (column = 0; column < 9; column++) {
                // The layout array is indexed [column][row], not [row][column].
                if (visualBoxLayout[column][row] == band) {
                    cells.add(new Position(column, row));
                    // remember the unique rows and columns this region is
                    // associated with
                    rows.set(row);
                    columns.set(column);
                }
            }
        }
        // init() runs only after cells, rows and columns are filled.
        init();
    }

    /**
     * @return This region's block index.
     */
    public final int getBlockIndex() {
        return blockIndex;
    }

    /**
     * @param p Position to look for.
     * @return <code>true</code> if the position belongs to this region.
     */
    public final boolean containsPosition(Position p) {
        return cells.contains(p);
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.HouseUnit#getCell(int)
     */
    @Override
    public final Cell getCell(int index) {
        Position p = (Position) cells.elementAt(index);
        return board.getCell(p.getColumn(), p.getRow());
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.HouseUnit#covers(com.soltevik.app.model.HouseUnit)
     */
    @Override
    public final boolean covers(HouseUnit unit) {
        // A row or column is covered when this block spans it. For example, a block holding rows
        // 0-2 covers row region 1.
        if (unit instanceof RowRegion)
            return rows.get(((RowRegion) unit).getIndex());
        if (unit instanceof ColumnRegion)
            return columns.get(((ColumnRegion) unit).getIndex());
        if (unit instanceof BlockRegion)
            return blockIndex == ((BlockRegion) unit).blockIndex;
        return super.covers(unit);
    }

    @Override
    public String toString() {
        return HintType.getLocalizedString(ResourceIds.StringIds.hint_region_block);
    }

    @Override
    public final String describe() {
        // The index is zero-based and shown one-based, so block 0 is described as number 1.
        return toString() + " " + (blockIndex + 1);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof BlockRegion)
                && (blockIndex == ((BlockRegion) o).blockIndex);
    }
}
