package com.onegravity.sudoku.game;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Control area holding the keypad with one row of digits, sized for portrait or landscape.
 */
public class SudokuPlayLayout_ControlArea_Normal extends SudokuPlayLayout_ControlArea {

    public SudokuPlayLayout_ControlArea_Normal(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public boolean isCompact() {
        return false;
    }

}
