package com.soltevik.app.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Returns a List of ExtraRegions for the available RegionType values.
 */
public final class RegionFactory {

    /** All X-Sudoku layouts, created at the very first call. */
    private static List xLayouts;

    /** All Hyper-Sudoku layouts, created at the very first call. */
    private static List hyperLayouts;

    /**
     * All percent layouts, created at the very first call.
     */
    private static List percentLayouts;

    /**
     * All center-dot layouts, created at the very first call.
     */
    private static List centerDotLayouts;

    /**
     * All asterisk layouts, created at the very first call.
     */
    private static List asteriskLayouts;

    /**
     * All color sudoku layouts, created at the very first call.
     */
    private static List colorLayouts;

    /**
     * Returns all ExtraRegions belonging to the request type.
     *
     * @param type The RegionType to create a list of ExtraRegions for.
     * @param board The board to create this type of regions on.
     * @return A list of ExtraRegions for the given type.
     */
    public static synchronized List createRegions(RegionType type, Grid board) {
        // New ExtraRegion objects are made for each board, but all of them share the cached layout
        // groups.
        List layouts = getLayouts(type);
        List regions = new Vector();
        Iterator it = layouts.iterator();
        while (it.hasNext()) {
            regions.add(new ExtraRegion((CellGroup) it.next(), board));
        }
        return regions;
    }

    /**
     * Returns the ExtraRegion layouts as defined for the chosen RegionType.
     * The layouts are created on the first call and cached afterwards.
     *
     * @param type The RegionType to return a list of layouts for.
     * @return A list of CellGroups representing the layout of the regions.
     */
    public static synchronized List getLayouts(RegionType type) {
        // The group arguments are built on every call. Once a type is cached, orCreate discards
        // them, so all callers get the same list instance. The synchronized methods guard these
        // static caches.
        List regions;
        switch (type) {
        case X:
            regions = orCreate(
                    xLayouts,
                    new CellGroup[] {
                            diagonalLayout(false, 1), // top-left to
                                                      // bottom-right
                            diagonalLayout(true, 2) // top-right to
                                                    // bottom-left
                    });
            xLayouts = regions;
            break;
        case PERCENT:
            // One box covering columns and rows 1-3, the anti-diagonal, and one box covering
            // columns and rows 5-7.
            regions = orCreate(percentLayouts, boxLayout(1, 1, 1),
                    diagonalLayout(true, 2), boxLayout(5, 5, 3));
            percentLayouts = regions;
            break;
        case CENTERDOT:
            // These are the centre cells of the nine standard blocks.
            regions = orCreate(centerDotLayouts, new FixedGroup(
                    new Vector(Arrays.asList(new Position[] {
                            new Position(1, 1), new Position(4, 1),
                            new Position(7, 1), new Position(1, 4),
                            new Position(4, 4), new Position(7, 4),
                            new Position(1, 7), new Position(4, 7),
                            new Position(7, 7) })), 1));
            centerDotLayouts = regions;
            break;
        case ASTERISK:
            regions = orCreate(asteriskLayouts, new FixedGroup(
                    new Vector(Arrays.asList(new Position[] {
                            new Position(2, 2), new Position(4, 1),
                            new Position(6, 2), new Position(1, 4),
                            new Position(4, 4), new Position(7, 4),
                            new Position(2, 6), new Position(4, 7),
                            new Position(6, 6) })), 1));
            asteriskLayouts = regions;
            break;
        case HYPER:
            // Four boxes starting at offsets 1 and 5. They leave a one-cell gap from the edge and
            // between the boxes.
            regions = orCreate(hyperLayouts, boxLayout(1, 1, 1),
                    boxLayout(5, 1, 2), boxLayout(1, 5, 3), boxLayout(5, 5, 4));
            hyperLayouts = regions;
            break;
        case COLOR:
            // Band b takes the same relative cell in every block. Band 4 is each block's centre,
            // which is the same as the CENTERDOT layout.
            regions = orCreate(colorLayouts, stripeLayout(0, 1),
                    stripeLayout(1, 2), stripeLayout(2, 3), stripeLayout(3, 4),
                    stripeLayout(4, 5), stripeLayout(5, 6), stripeLayout(6, 7),
                    stripeLayout(7, 8), stripeLayout(8, 9));
            colorLayouts = regions;
            break;
        default:
            // NONE, and any other unmatched type, yields an immutable empty list.
            regions = Collections.emptyList();
        }
        return regions;
    }

    /**
     * Returns the already created layouts, or a new list of the given
     * CellGroups if none were created yet.
     *
     * @param field Previously stored layouts, or <code>null</code>.
     * @param groups All calculated cell groups to store.
     * @return List of the layouts.
     * @see #getLayouts(RegionType)
     */
    private static List orCreate(List field, CellGroup... groups) {
        List layouts;
        // Once a list exists, the freshly built groups are ignored.
        if (field != null) {
            layouts = field;
        } else {
            layouts = new Vector();
            for (CellGroup regs : groups) {
                layouts.add(regs);
            }
        }
        return layouts;
    }

    /**
     * For the X-Sudoku this calculates one of the two diagonal extra regions.
     *
     * @param reverse <em>true</em> to create the reverse diagonal line,
     *            <i>false</i> otherwise.
     * @param region Number of the region.
     * @return A grouped region (one consisting of nine cells).
     */
    private static CellGroup diagonalLayout(boolean reverse, int region) {
        List candidates = new Vector();
        for (int i = 0; i < 9; i++) {
            // The reverse diagonal runs from (0, 8) to (8, 0). The other runs from (0, 0) to (8,
            // 8).
            candidates.add(reverse ? new Position(i, 8 - i) : new Position(i, i));
        }
        return new FixedGroup(candidates, region);
    }

    /**
     * Creates one 3x3 box starting at the given offsets.
     *
     * @param offx Column where to start.
     * @param offy Row where to start.
     * @param region Number of this box.
     * @return Box with all cells associated.
     */
    private static CellGroup boxLayout(int offx, int offy, int region) {
        List list = new Vector();
        // column
        for (int x = offx; x < offx + 3; x++) {
            // row
            for (int y = offy; y < offy + 3; y++) {
                list.add(new Position(x, y));
            }
        }
        return new FixedGroup(list, region);
    }

    /**
     * Returns one of nine different fields used in Color-Sudoku.
     *
     * @param band The number of the color sudoku field, increasing with
     *            Box/Block number.
     * @param id An id passed to the FixedGroup constructor.
     * @return The grouped region, according to the band given.
     */
    private static CellGroup stripeLayout(int band, int id) {
        List list = new Vector();
        // The relative row is band / 3 and the relative column is band % 3. For example, band 5
        // gives row 1, column 2, producing (2,1), (5,1), (8,1), (2,4) and so on.
        final int row = band / 3;
        final int startColumn = band % 3;
        int rowStart;
        int startAtColumn;
        for (rowStart = 0; rowStart < 9; rowStart += 3) {
            for (startAtColumn = 0; startAtColumn < 9; startAtColumn += 3) {
                list.add(new Position(startAtColumn + startColumn, row
                        + rowStart));
            }
        }
        return new FixedGroup(list, id);
    }
}
