/*
 * Keeps selected game types in a TreeSet, unique and in enum order, and converts them to and from
 * a colon-separated string of enum names; the setting constructor reads that string and delegates
 * to the string constructor.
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
 * This TreeSet stores the set of selected game modes.
 *
 * The class also provides 2 conversion methods that translate to and from a flat string representation which is how
 * the set is actually stored in the preferences.
 */
public final class ModeSet implements Serializable {
    private static final long serialVersionUID = 5164691611811032242L;

    private TreeSet entries;

    public ModeSet() {
        reset();
    }

    public ModeSet(AppSetting setting) {
        this(SettingsStore.getString(setting));
    }

    public ModeSet(String modes) {
        reset();
        // Empty tokens are skipped, so "" yields an empty set, and repeated names collapse to one
        // entry; an unknown name makes Enum.valueOf throw IllegalArgumentException.
        StringTokenizer st = new StringTokenizer(modes, ":");
        while (st.hasMoreTokens()) {
            String value = st.nextToken();
            SudokuGame.GameType entry = Enum.valueOf(SudokuGame.GameType.class, value);
            add(entry);
        }
    }

    public void save(AppSetting setting) {
        StringBuffer sb = new StringBuffer();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            SudokuGame.GameType entry = (SudokuGame.GameType)it.next();
            String tmp = entry.name();
            // A colon goes before every name but the first, so a set holding only NORMAL is
            // written as "NORMAL" and an empty set as "".
            sb.append((sb.length() == 0 ? "" : ":") + tmp);
        }
        SettingsStore.putString(setting, sb.toString(), false);
    }

    private void reset() {
        entries = new TreeSet();
    }

    public void add(SudokuGame.GameType entry) {
        entries.add(entry);
    }

    public void remove(SudokuGame.GameType entry) {
        entries.remove(entry);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public boolean contains(SudokuGame.GameType entry) {
        return entries.contains(entry);
    }

}
