package com.onegravity.sudoku.game.input;

import android.app.Activity;

import com.a.a.model.SudokuGame;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.Position;

/**
 * Digit first means that first the digit is selected and then the cell.
 */
public class DigitFirstInput extends KeypadController {
    public  DigitFirstInput(Activity activity, GameController game, Keypad keypad, SudokuGame boardHandler) {
        super(activity, game, keypad, boardHandler);
    }

    @Override
    public final void onCellTapped(Position position) {
        // The current selection is applied first, and only then does the base class process the
        // tap.
        applyCurrentInput();
        super.onCellTapped(position);
    }

    /**
     * Returns true if the selection of digit or cell is locked.
     */
    @Override
    protected final boolean isSelectionLocked() {
        return false;
    }

    /**
     * Returns true if we are not allowed to make any changes.
     */
    @Override
    protected final boolean isReadOnly() {
        return false;
    }

    @Override
    protected boolean isMultiDigit() {
        // Not final, so subclasses can allow several digits, as AndokuDigitFirstInput does in PLAY
        // mode.
        return false;
    }

}
