package com.soltevik.app.model;

import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import java.util.List;

/**
 * A non-standard region. Non-standard means all regions that are provided from
 * the outside, such as request from different sudoku types.
 */
public class ExtraRegion extends HouseUnit implements CellGroup {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 2187244614919158042L;

    /** The layout, represented as field in a CellGroup container. */
    private CellGroup layout;

    /** The grid this region is associated with. */
    private Grid board;

    /**
     * The result is -1 only against an extra region with a higher number. Everything else yields
     * 1, which keeps extra regions after rows, columns and blocks. It never returns 0.
     */
    @Override
    public int compareTo(Object o) {
        HouseUnit unit = (HouseUnit) o;
        if (unit instanceof ExtraRegion
                && layout.getNumber() < ((ExtraRegion) unit).layout.getNumber()) {
            return -1;
        }
        return 1;
    }

    /**
     * Creates a new ExtraRegion for a given grid, using the layout of the
     * CellGroup.
     *
     * @param lay Layout to build this ExtraRegion from.
     * @param field Associated grid.
     */
    ExtraRegion(CellGroup lay, Grid field) {
        layout = lay;
        board = field;
        init();
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.HouseUnit#getCell(int)
     */
    @Override
    public final Cell getCell(int index) {
        // The order of the layout's positions defines which cell each index reaches.
        Position p = layout.getPosition(index);
        return board.getCell(p.getColumn(), p.getRow());
    }

    @Override
    public String toString() {
        return HintType.getLocalizedString(ResourceIds.StringIds.hint_region_extraregion);
    }

    @Override
    public final String describe() {
        return toString() + " " + layout.getNumber();
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.CellGroup#getPositions()
     */
    public final List getPositions() {
        // The layout's own list is returned. For a FixedGroup layout, it holds Position objects,
        // not Cell objects.
        return layout.getPositions();
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.CellGroup#getPosition(int)
     */
    public final Position getPosition(int index) {
        return layout.getPosition(index);
    }

    /*
     * (non-Javadoc)
     * @see com.soltevik.app.model.CellGroup#getNumber()
     */
    public final int getNumber() {
        return layout.getNumber();
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the layout number. Numbers repeat across region types, such as
        // 1 and 2 in both X and PERCENT.
        return (o instanceof ExtraRegion)
                && (layout.getNumber() == ((ExtraRegion) o).layout.getNumber());
    }
}
