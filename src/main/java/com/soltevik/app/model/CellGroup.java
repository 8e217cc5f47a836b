package com.soltevik.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A cell group is a set of cells that hold no duplicate values. Only indirect
 * relation to the grid, two cell groups may even be part of each other.
 */
public interface CellGroup extends Serializable {
    /**
     * Getter for all cells that associate with this group. This list of cells
     * includes all cells, both filled and yet unknown.
     *
     * @return All cells.
     * @see java.util.List
     */
    List getPositions();

    /**
     * Getter for a position from all positions associated with this group.
     *
     * @param index Index from 0-8.
     * @return Position at <i>index</i>.
     * @see com.soltevik.app.model.Position
     */
    Position getPosition(int index);

    /**
     * @return Get the number of this region.
     */
    int getNumber();
}
