package com.onegravity.sudoku.game.input;

/**
 * The ways of entering digits; stored in the settings by name().
 */
public enum InputMethod {
    DIGIT_FIRST,
    CELL_FIRST,
    POPUP,
    MIXED,
    ANDOKU_DIGIT_FIRST,
    ANDOKU_CELL_FIRST
}
