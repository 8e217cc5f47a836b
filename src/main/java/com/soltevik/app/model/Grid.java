package com.soltevik.app.model;

import com.soltevik.app.rules.BoardRules;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The grid the solver and the hints work on: 81 cells with their values and candidates, and the
 * houses (rows, columns, blocks and extra regions) that join them.
 */
public class Grid implements Serializable, BoardRules {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = -2872094385161370553L;

    /** The cells, indexed row * 9 + column. */
    private Cell[] cells = new Cell[81];

    private RowRegion[] rows = new RowRegion[9];

    private ColumnRegion[] columns = new ColumnRegion[9];

    private BlockRegion[] blocks = new BlockRegion[9];

    private ExtraRegion[] extraRegions;

    /** The type of the extra regions. */
    private RegionType extraRegionType;

    private boolean jigsaw;

    /** Block code (0-8) of every cell, indexed [column][row]. */
    private byte[][] blockCodes;

    /**
     * Creates an empty grid.
     *
     * @param extra Type of the extra regions.
     * @param jigsaw Whether the blocks are jigsaw shapes.
     * @param blockCodes Block code (0-8) of every cell, indexed [column][row].
     */
    public Grid(RegionType extra, boolean jigsaw, byte[][] blockCodes) {
        extraRegionType = extra;
        this.jigsaw = jigsaw;
        this.blockCodes = blockCodes;
        // the cells must exist before the regions collect them
        for (int index = 0; index < 81; index++) {
            cells[index] = new Cell(this, index % 9, index / 9);
        }
        for (int i = 0; i < 9; i++) {
            rows[i] = new RowRegion(this, i);
            columns[i] = new ColumnRegion(this, i);
            blocks[i] = new BlockRegion(this, i, blockCodes);
        }
        List extras = RegionFactory.createRegions(extra, this);
        extraRegions = (ExtraRegion[]) extras.toArray(new ExtraRegion[extras.size()]);
    }

    /**
     * @return a grid of the same shape with copies of this grid's cells
     */
    public Grid copy() {
        Grid result = new Grid(extraRegionType, jigsaw, blockCodes);
        restore(result);
        return result;
    }

    /**
     * Writes the values and candidates of this grid's cells into another grid of the same shape.
     *
     * @param target the grid to write to
     */
    public void restore(Grid target) {
        for (int index = 0; index < 81; index++) {
            cells[index].copyTo(target.cells[index]);
        }
    }

    public Cell getCell(int column, int row) {
        return cells[row * 9 + column];
    }

    /**
     * Sets the value of a cell and whether it is a given.
     */
    public void setCell(int column, int row, int value, boolean given) {
        getCell(column, row).setValue(value, given);
    }

    /**
     * Gives every empty cell as candidates the values that none of its houses holds.
     */
    public void initialize() {
        for (Cell cell : cells) {
            cell.clearCandidates();
            if (cell.isEmpty()) {
                cell.getCandidates().set(1, 10);
            }
        }
        for (Cell cell : cells) {
            if (!cell.isEmpty()) {
                cell.assign(cell.getValue(), cell.isFixed());
            }
        }
    }

    /**
     * @param index row * 9 + column
     */
    public Cell getCell(int index) {
        return cells[index];
    }

    /**
     * @return the value of the cell, 0 if it is empty
     */
    public int getValue(int column, int row) {
        return getCell(column, row).getValue();
    }

    /**
     * @param type RowRegion, ColumnRegion, BlockRegion or ExtraRegion class
     * @return all houses of that class
     */
    public HouseUnit[] getRegions(Class type) {
        if (type == RowRegion.class) {
            return rows;
        }
        if (type == ColumnRegion.class) {
            return columns;
        }
        if (type == BlockRegion.class) {
            return blocks;
        }
        return extraRegions;
    }

    /**
     * @return every house that contains the cell
     */
    public List getRegions(Cell cell) {
        List result = new Vector();
        result.add(rows[cell.getRow()]);
        result.add(columns[cell.getColumn()]);
        result.add(blocks[blockCodes[cell.getColumn()][cell.getRow()]]);
        for (ExtraRegion region : extraRegions) {
            if (region.indexOf(cell) >= 0) {
                result.add(region);
            }
        }
        return result;
    }

    /**
     * @return the house of the given class that contains the cell, or null
     */
    public HouseUnit getRegion(Class type, Cell cell) {
        for (HouseUnit unit : getRegions(type)) {
            if (unit.indexOf(cell) >= 0) {
                return unit;
            }
        }
        return null;
    }

    /**
     * @return the classes of the houses this grid has
     */
    public List getRegionTypes() {
        List result = new Vector();
        result.add(RowRegion.class);
        result.add(ColumnRegion.class);
        result.add(BlockRegion.class);
        if (hasExtraRegions()) {
            result.add(ExtraRegion.class);
        }
        return result;
    }

    public boolean hasExtraRegions() {
        return extraRegions.length > 0;
    }

    /**
     * @return <code>true</code> for jigsaw blocks
     */
    public boolean hasRestriction() {
        return jigsaw;
    }

    public RegionType getExtraRegionType() {
        return extraRegionType;
    }

    /**
     * @return <code>true</code> if every cell holds a value
     */
    public boolean isSolved() {
        for (Cell cell : cells) {
            if (cell.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the cells that hold the value
     */
    public Collection getCellsForValue(int value) {
        List result = new Vector();
        for (Cell cell : cells) {
            if (cell.getValue() == value) {
                result.add(cell);
            }
        }
        return result;
    }

    /**
     * @return for every empty cell holding some of the values as candidates, those candidates
     */
    public Map getCandidateRemovals(Integer[] values) {
        BitSet digits = new BitSet(10);
        for (Integer value : values) {
            digits.set(value.intValue());
        }
        Map result = new HashMap();
        for (Cell cell : cells) {
            if (cell.isEmpty() && cell.getCandidates().intersects(digits)) {
                BitSet found = (BitSet) cell.getCandidates().clone();
                found.and(digits);
                result.put(cell, found);
            }
        }
        return result;
    }

    @Override
    public byte[][] getBlockCodes() {
        return blockCodes;
    }

    @Override
    public boolean allowsSolveCheck() {
        return jigsaw;
    }

    @Override
    public boolean allowsCandidates() {
        return hasExtraRegions();
    }

    @Override
    public RegionType getLevelConfig() {
        return extraRegionType;
    }
}
