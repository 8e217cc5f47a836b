package com.soltevik.app.settings;

/**
 * Display options of the solver texts. The app has no setting for the cell notation, so cells are
 * named in letter/number notation (A1).
 */
public final class Settings {

    private Settings() {
    }

    /**
     * @return <code>true</code> for R1C1 cell names, <code>false</code> for A1 names
     */
    public static boolean isRowColumnNotation() {
        return false;
    }
}
