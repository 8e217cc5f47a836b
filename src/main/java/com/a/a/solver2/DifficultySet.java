/*
 * Keeps the chosen difficulties in a TreeSet, so they stay unique and ordered by enum declaration
 * order, and converts them to and from a colon-separated string of enum names kept in a setting.
 */
package com.a.a.solver2;

import com.a.a.model.SudokuGame;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This TreeSet stores the set of selected difficulties.
 * The class also provides 2 conversion methods that translate to and from a flat string representation which is how
 * the set is actually stored in the preferences.
 */
public final class DifficultySet implements Serializable {
    private static final long serialVersionUID = 452212395645650935L;

    private TreeSet entries;

    public DifficultySet() {
        reset();
    }

    public DifficultySet(AppSetting setting) {
        reset();
        String difficulties = SettingsStore.getString(setting);
        // StringTokenizer skips empty tokens, so an empty string gives an empty set and
        // "EASY::HARD" still yields two entries; a name that matches no constant makes
        // Enum.valueOf throw IllegalArgumentException.
        StringTokenizer st = new StringTokenizer(difficulties, ":");
        while (st.hasMoreTokens()) {
            String value = st.nextToken();
            SudokuGame.Difficulty entry = Enum.valueOf(SudokuGame.Difficulty.class, value);
            add(entry);
        }
    }

    public void save(AppSetting setting) {
        StringBuffer sb = new StringBuffer();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            SudokuGame.Difficulty entry = (SudokuGame.Difficulty)it.next();
            String tmp = entry.name();
            // The separator is added only once sb holds text, so {EASY, HARD} is saved as
            // "EASY:HARD" with no leading colon, and an empty set is saved as "".
            sb.append((sb.length() == 0 ? "" : ":") + tmp);
        }
        SettingsStore.putString(setting, sb.toString(), false);
    }

    private void reset() {
        entries = new TreeSet();
    }

    public void add(SudokuGame.Difficulty entry) {
        entries.add(entry);
    }

    public void remove(SudokuGame.Difficulty entry) {
        entries.remove(entry);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public boolean contains(SudokuGame.Difficulty entry) {
        return entries.contains(entry);
    }

}
