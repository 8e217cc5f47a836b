/*
 * Implements plain cell-first input: digit keys, and the ERASE, COLORS and PENCILCOLORS image
 * keys, are applied to the current input right after the superclass handles them, and tapping a
 * filled cell selects its value. Only one digit is selected at a time, and applyNumber delegates
 * with applyOnce forced to false.
 */
package com.onegravity.sudoku.game.input;

import android.app.Activity;

import com.onegravity.sudoku.game.input.KeypadListener.KeypadAction;
import com.a.a.model.Cell;
import com.a.a.model.SudokuGame;
import com.soltevik.game.state.CandidateMode;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.Position;

/**
 * Cell first means that first the focus is on the cell and then on the number.
 */
public final class CellFirstInput extends KeypadController {
    public CellFirstInput(Activity activity, GameController game, Keypad keypad, SudokuGame boardHandler) {
        super(activity, game, keypad, boardHandler);
    }

    @Override
    public void onDigitKey(final KeypadAction action, KeypadDigitButton button) {
        super.onDigitKey(action, button);
        applyCurrentInput();
    }

    @Override
    public final void onImageKey(KeypadAction action, KeypadImageButton button) {
        // Other image actions are handled only by the superclass.
        super.onImageKey(action, button);

        switch (action) {
            case ERASE:
                // fall through
            case COLORS:
                // fall through
            case PENCILCOLORS:
                applyCurrentInput();
                break;
        }
    }

    @Override
    /**
     * Selects the number of the tapped cell.
     */
    public void onCellTapped(Position position) {
        Cell cell = boardHelper.getCell(position.getPosX(), position.getPosY());
        // Tapping an empty cell leaves the current digit selection as it is.
        if (! cell.isEmpty()) {
            game.notifyDigitSelected(cell.getValue()); // selects this cells number
        }
    }

    @Override
    protected boolean isMultiDigit() {
        return false;
    }

    @Override
    protected boolean isSelectionLocked() {
        // Unlike DigitFirstInput, MixedInput and AndokuCellFirstInput, this controller turns
        // selection locking on.
        return true;
    }

    @Override
    protected boolean isReadOnly() {
        return false;
    }

    @Override
    protected void applyNumber(Cell cell, boolean pencilKey, boolean enable, CandidateMode candidateMode, boolean applyOnce) {
        super.applyNumber(cell, pencilKey, enable, candidateMode, false);
    }

}
