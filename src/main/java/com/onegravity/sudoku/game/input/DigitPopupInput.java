/*
 * Drives cell input through the digit popup: tapping a cell opens DigitPopupDialog, which calls
 * back into onDigitClicked, applyDigits or findSelectedButton. Each of these announces a digit or
 * digit set to the game and then runs applyCurrentInput. Presses on the regular keypad are ignored
 * except for the pencil toggle. applyNumber writes pencil marks as one notes action built from the
 * selected digit set and leaves plain values to the base class.
 */
package com.onegravity.sudoku.game.input;

import android.app.Activity;
import android.widget.Button;

import com.a.a.model.Cell;
import com.a.a.model.SudokuGame;
import com.soltevik.game.state.CandidateMode;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.InteractionMode;
import com.soltevik.game.state.Position;

import java.util.BitSet;

/**
 * This implementation of KeypadController displays a digit popup.
 */
public final class DigitPopupInput extends KeypadController {

    /**
     * Created once in the constructor and reused for every tap; dismissed when the activity
     * pauses.
     */
    private DigitPopupDialog digitDialog;

    public DigitPopupInput(Activity activity, GameController controller, Keypad keypad, SudokuGame sudokuGame) {
        super(activity, controller, keypad, sudokuGame);

        // gameState is the inherited state object; the dialog reads its pencil flag on each click.
        digitDialog = new DigitPopupDialog(activity, this, gameState);
        digitDialog.setCancelable(true);
        digitDialog.setCanceledOnTouchOutside(true);
    }

    final void onDigitClicked(Button button, boolean apply) {
        int digit = getDigit(button);
        // Only 1..9 is announced, but applyCurrentInput still runs whenever apply is true.
        if (digit > 0 && digit <= 9) {
            game.notifyDigitSelected(digit);
        }
        if (apply) {
            applyCurrentInput();
        }
    }

    final void applyDigits(BitSet digits) {
        game.notifyDigitsSelected(digits);
        applyCurrentInput();
    }

    /**
     * The popup's erase button lands here, with 0 announced as the selected digit before applying.
     */
    final void findSelectedButton() {
        game.notifyDigitSelected(0);
        applyCurrentInput();
    }

    /**
     * Keypad digit keys do nothing here; digits come only from the popup.
     */
    @Override
    public final void onDigitKey(KeypadAction action, KeypadDigitButton button) {
    }

    @Override
    public final void onImageKey(KeypadAction action, KeypadImageButton button) {
        // Only the pencil toggle reaches the base class; every other image key is ignored.
        switch (action) {
            case PENCIL:
                super.onImageKey(action, button);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void applyNumber(Cell cell, boolean isPencil, boolean shiftPressed, CandidateMode recursion, boolean metaPressed) {
        if (isPencil) {
            BitSet digits = gameState.getSelectedDigits();
            if (digits.cardinality() >= 0) {
                // In EDIT mode the notes action is pushed with the cheat flag set.
                boolean cheatMode = gameState.getGameMode() == InteractionMode.EDIT;
                boolean removePencil = gameState.isRecursivePencilMarks();
                boolean deleteDigits = (recursion == CandidateMode.AUTO_ERASE);
                boolean pencilDigit = (recursion == CandidateMode.AUTO_SET);
                // With pencil mode AUTO_SET nothing is written here, which matches onCellTapped
                // not opening the popup in that mode.
                if (gameState.getPencilMode() != CandidateMode.AUTO_SET) {
                    // All selected digits go into one notes action for this cell, after which
                    // completion is rechecked.
                    boardHelper.pushNotesAction(cell.getColumn(), cell.getRow(), shiftPressed, false, 0, cheatMode, true,
                            digits, removePencil, deleteDigits, pencilDigit);
                    updateCompleted();
                }
            } else {
                applyAutoMode(cell, isPencil, recursion);
            }
        } else {
            super.applyNumber(cell, isPencil, shiftPressed, recursion, metaPressed);
        }
    }

    @Override
    public final void onPauseActivity() {
        super.onPauseActivity();

        try {
            // Dismissing a dialog that is not showing or whose window is gone can throw, and the
            // pause must go on either way.
            digitDialog.dismiss();
        } catch (Exception ex) {
            // ignore
        }
    }

    @Override
    protected final boolean isReadOnly() {
        return true;
    }

    @Override
    protected final boolean isSelectionLocked() {
        return true;
    }

    @Override
    protected final boolean isMultiDigit() {
        return false;
    }

    @Override
    public final void onCellTapped(Position position) {
        super.onCellTapped(position);

        Cell cell = boardHelper.getCell(position.getPosX(), position.getPosY());
        // For a filled cell, its value becomes the selected digit before
        // the popup opens.
        if (!cell.isEmpty()) {
            int digit = cell.getValue();
            game.notifyDigitSelected(digit);
        }

        // no dialog if cell is locked (play mode) or auto_set pencil mode
        if ((gameState.getGameMode() == InteractionMode.PLAY && (cell != null && cell.isGiven())) || (gameState.isPencilChecked() && gameState.getPencilMode() == CandidateMode.AUTO_SET)) {
            // Given cells in PLAY mode, and pencil mode with AUTO_SET, end the tap without a
            // popup, though the selection made by super stands.
            return;
        }

        // Pencil button pressed, display pencil marks of the cell
        if (gameState.isPencilChecked()) {
            // Candidates arrive as a BitSet indexed by digit, which showDigits turns into checked
            // buttons.
            digitDialog.showDigits(cell.getCandidates());
        } else {
            digitDialog.show();
        }
    }
}
