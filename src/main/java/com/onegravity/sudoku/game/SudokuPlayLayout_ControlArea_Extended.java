package com.onegravity.sudoku.game;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Control area holding the extended keypad that shows the digits and the pencil marks at once (practice mode).
 */
public class SudokuPlayLayout_ControlArea_Extended extends SudokuPlayLayout_ControlArea {

    public SudokuPlayLayout_ControlArea_Extended(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean isLandscape() {
        return true;
    }

    @Override
    public boolean isCompact() {
        return false;
    }

}
