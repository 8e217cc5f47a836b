package com.soltevik.app.model;

/**
 * Various region types.
 */
public enum RegionType {

    /** The no region constant as default entry. */
    NONE,

    /** The X-Sudoku region (two additional diagonals). */
    X,
    /** The hyper region (four additional squares). */
    HYPER,
    /** The sudoku percent layout. */
    PERCENT,
    /** The center-dot layout. */
    CENTERDOT,
    /** The asterisk layout. */
    ASTERISK,
    /** The color sudoku layout. */
    COLOR

}
