package com.onegravity.sudoku.game;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Control area holding the compact keypad of two rows of seven buttons (portrait).
 */
public class SudokuPlayLayout_ControlArea_7x2 extends SudokuPlayLayout_ControlArea {

    public SudokuPlayLayout_ControlArea_7x2(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public boolean isCompact() {
        return true;
    }

}
