package com.onegravity.sudoku.game.input;

/**
 * Listener for presses on the keypad's digit and image buttons.
 */
public interface KeypadListener {
    /**
     * Action passed with each key press. DigitPopupInput acts only on PENCIL.
     */
    enum KeypadAction {
        DIGIT, PENCILDIGIT, CHECK, HINT, UNDO, REDO, SAVE, CANCEL, COLOR_ERASE_ALL, ERASE, PENCIL, PAUSE, COLOR_TOGGLE, COLORS, PENCILCOLORS,
    }

    void onDigitKey(KeypadAction action, KeypadDigitButton button);

    void onImageKey(KeypadAction action, KeypadImageButton button);

}
