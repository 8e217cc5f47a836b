/*
 * Keeps selected game states in a TreeSet, unique and in enum order, stores them in a setting as
 * colon-separated enum names, and builds a short display label for the selection.
 */
package com.a.a.solver2;

import com.a.a.model.SudokuGame;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.SudokuApplication;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This TreeSet stores the set of selected states.
 * The class also provides 2 conversion methods that translate to and from a flat string representation which is how
 * the set is actually stored in the preferences.
 */

public final class StateSet implements Serializable {
    private static final long serialVersionUID = -3933978936514220793L;

    private TreeSet entries;

    public StateSet() {
        reset();
    }

    public StateSet(AppSetting setting) {
        reset();
        String states = SettingsStore.getString(setting);
        // Empty tokens are skipped, so "" gives an empty set and duplicates collapse; an unknown
        // name throws IllegalArgumentException from Enum.valueOf.
        StringTokenizer st = new StringTokenizer(states, ":");
        while (st.hasMoreTokens()) {
            String value = st.nextToken();
            SudokuGame.GameState entry = Enum.valueOf(SudokuGame.GameState.class, value);
            add(entry);
        }
    }

    public void save(AppSetting setting) {
        StringBuffer sb = new StringBuffer();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            SudokuGame.GameState entry = (SudokuGame.GameState)it.next();
            String tmp = entry.name();
            // Names are joined with a colon between them and none at the start, so an empty set is
            // saved as "".
            sb.append((sb.length() == 0 ? "" : ":") + tmp);
        }
        SettingsStore.putString(setting, sb.toString(), false);
    }

    private void reset() {
        entries = new TreeSet();
    }

    public void add(SudokuGame.GameState entry) {
        entries.add(entry);
    }

    public void remove(SudokuGame.GameState entry) {
        entries.remove(entry);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public boolean contains(SudokuGame.GameState entry) {
        return entries.contains(entry);
    }

    public String getDisplayName() {
        // Picks the text by size: 3 entries give the "all" string, 2 give both labels in enum
        // order joined by ", ", 1 gives its label, and 0 or more than 3 fall through to the "none"
        // string.
        return entries.size() == 3 ?
            SudokuApplication.getAppContext().getString(ResourceIds.Strings.sudoku_state_all) :
            entries.size() == 2 ?
                ((SudokuGame.GameState)entries.first()).getLabel() + ", " + ((SudokuGame.GameState)entries.last()).getLabel() :
                entries.size() == 1 ?
                    ((SudokuGame.GameState)entries.first()).getLabel() :
                    SudokuApplication.getAppContext().getString(ResourceIds.Strings.sudoku_state_none);
    }
}
