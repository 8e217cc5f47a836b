/*
 * Chooses the keypad controller for the input method stored in the game state, and builds it with
 * the same activity, controller, keypad and game. Each of the six cases creates a new instance on
 * every call.
 */
package com.onegravity.sudoku.game.input;

import android.app.Activity;

import com.a.a.model.SudokuGame;
import com.soltevik.game.state.GameController;

/**
 * Factory for input methods.
 * <p/>
 * An input method is responsible for interpreting user input and applying it to the Sudoku.
 */
public final class InputFactory {
    public static KeypadController createInput(Activity activity, GameController game,
                                       Keypad keypad, SudokuGame boardHandler) {
        // This stays null when the input method matches none of the cases, and the caller then
        // receives null.
        KeypadController input = null;
        switch (game.getState().getInputMethod()) {

            case DIGIT_FIRST:
                input = new DigitFirstInput(activity, game, keypad, boardHandler);
                break;

            case CELL_FIRST:
                input = new CellFirstInput(activity, game, keypad, boardHandler);
                break;

            case POPUP:
                input = new DigitPopupInput(activity, game, keypad, boardHandler);
                break;

            case MIXED:
                input = new MixedInput(activity, game, keypad, boardHandler);
                break;

            case ANDOKU_DIGIT_FIRST:
                input = new AndokuDigitFirstInput(activity, game, keypad, boardHandler);
                break;

            case ANDOKU_CELL_FIRST:
                input = new AndokuCellFirstInput(activity, game, keypad, boardHandler);
                break;
        }
        return input;
    }

}
