package com.soltevik.engine.grid;

import com.soltevik.app.model.Cell;
import java.io.Serializable;

/**
 * Column, row and value of a cell, as they were when the reference was taken.
 */
public class CellRef implements Serializable {

    private static final long serialVersionUID = 4735169120863520221L;

    private int column;

    private int row;

    private int value;

    /**
     * For subclasses that answer the getters themselves.
     */
    protected CellRef() {
    }

    /**
     * @param cell the cell to take column, row and value from
     */
    public CellRef(Cell cell) {
        column = cell.getColumn();
        row = cell.getRow();
        value = cell.getValue();
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getValue() {
        return value;
    }
}
