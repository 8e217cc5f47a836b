/*
 * Implements cell-first keypad input in which, outside EDIT mode, the keypad mirrors the selected
 * cell: a filled cell lights its value and an empty one lights its pencil marks. Digit keys toggle
 * digits in the shared BitSet from gameState.getSelectedDigits(), and the current input is then
 * applied to the cell. That set is changed in place, so each handler that edits it calls
 * game.notifyDigitsSelected afterwards. Sudoku changes, mode changes, undo/redo and cell taps
 * rebuild the highlight through findSelectedButton before delegating. applyNumber turns the
 * selected set into pencil marks, a single digit, or the auto mode, depending on how many digits
 * it holds.
 */
package com.onegravity.sudoku.game.input;

import android.app.Activity;

import com.onegravity.sudoku.game.input.KeypadListener.KeypadAction;
import com.a.a.model.Cell;
import com.a.a.model.SudokuGame;
import com.soltevik.game.state.CandidateMode;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.InteractionMode;
import com.soltevik.game.state.Position;

import java.util.BitSet;

/**
 * Cell first means that first the focus is on the cell and then on the number.
 */
public final class AndokuCellFirstInput extends KeypadController {
    /**
     * The highlight sync at construction runs only when hint mode is on.
     */
    public AndokuCellFirstInput(Activity activity, GameController game, Keypad keypad, SudokuGame boardHandler) {
        super(activity, game, keypad, boardHandler);

        // make sure the numbers/pencils are highlighted
        if (gameState.isHintMode()) findSelectedButton();
    }

    @Override
    public void onDigitKey(final KeypadAction action, KeypadDigitButton button) {
        // In EDIT mode the digit selection is left untouched, and the key goes straight to the
        // superclass and then to applyCurrentInput.
        if (gameState.getGameMode() != InteractionMode.EDIT) {

            Position pos = gameState.getSelectedCells();
            // With no selected cell this is null, which skips both the given check and the
            // single-candidate reset below, so the key still toggles its digit.
            Cell selectedCell = pos == null ? null : boardHelper.getCell(pos.getPosX(), pos.getPosY());

            // The following code is only applied if the selected cell is not a given
            if (selectedCell != null && selectedCell.isGiven()) {
                // For a given, the toggle logic is skipped and only the superclass handles the
                // key; applyCurrentInput is not reached.
                super.onDigitKey(action, button);
                return;
            }

            int digit = getDigit(button);

            BitSet digits = gameState.getSelectedDigits();
            if (selectedCell != null && selectedCell.isEmpty() && ! gameState.isPencilChecked()) {
                BitSet candidates = selectedCell.getCandidates();
                // Searching from index 1 means bit 0 is never taken as a digit.
                int candidate = candidates.nextSetBit(1);
                // Example: an empty cell holds only the mark 5 and the user presses 5 outside
                // pencil mode; the selection is cleared, then the toggle below finds 5 unset and
                // sets it, leaving {5} as the only selected digit.
                if (candidates.cardinality() == 1 && candidate == digit) {
                    digits.clear();
                }
            }
            // Toggle: a digit already in the set is removed, any other is added, e.g. {3,7} with
            // key 7 gives {3}.
            if (digits.get(digit)) {
                digits.clear(digit);
            } else {
                digits.set(digit);
            }
            game.notifyDigitsSelected(digits);
        }

        super.onDigitKey(action, button);
        // Runs after the selection change and the superclass call, so the cell receives the
        // updated digit set.
        applyCurrentInput();
    }

    @Override
    public final void onImageKey(KeypadAction action, KeypadImageButton button) {
        super.onImageKey(action, button);

        // In EDIT mode every image key is applied at once, and the highlight is not touched.
        if (gameState.getGameMode() == InteractionMode.EDIT) {
            applyCurrentInput();
            return;
        }

        switch (action) {
            case ERASE:
                applyCurrentInput();
                // After erasing, the highlight is re-read from the cell so the keypad shows what
                // remains in it.
                findSelectedButton();
                break;

            case COLORS:
                // fall through
            case PENCILCOLORS:
                applyCurrentInput();
                break;
        }
    }

    @Override
    public void onSudokuChanged() {
        findSelectedButton();
        super.onSudokuChanged();
    }

    @Override
    public void onGameModeChanged(InteractionMode mode) {
        findSelectedButton();
        super.onGameModeChanged(mode);
    }

    @Override
    public void onHintModeChanged(boolean hintModeOn) {
        findSelectedButton();
        super.onHintModeChanged(hintModeOn);
    }

    @Override
    public void onUndoRedoPerformed() {
        // Undo or redo can change the selected cell's contents, so the highlight is rebuilt from
        // the cell before the superclass reacts.
        findSelectedButton();
        super.onUndoRedoPerformed();
    }

    @Override
    /**
     * Find and highlight the selected cell value and the pencils marks in this cell.
     */
    public void onCellTapped(Position position) {
        // The position must lie on the board. A filled cell selects its value here, and
        // findSelectedButton then also sets the digit set, or clears it for an empty cell without
        // marks.
        Cell cell = boardHelper.getCell(position.getPosX(), position.getPosY());
        if (! cell.isEmpty()) {
            game.notifyDigitSelected(cell.getValue()); // selects this cells number
        }

        findSelectedButton();
    }

    /**
     * Find and highlight the selected cell value and the pencils marks in this cell.
     */
    private void findSelectedButton() {
        // Nothing changes in EDIT mode or when no cell is selected.
        if (gameState.getGameMode() == InteractionMode.EDIT) {
            return;
        }

        Position position = gameState.getSelectedCells();
        if (position != null) {
            Cell cell = boardHelper.getCell(position.getPosX(), position.getPosY());
            // Three cases: a filled cell selects its value and a one-digit set; an empty cell with
            // marks selects a copy of them, clearing the single digit only when getSelectedDigit()
            // is 0; an empty cell without marks clears both.
            if (! cell.isEmpty()) {
                int value = cell.getValue();
                BitSet digits = new BitSet();
                digits.set(value);
                game.notifyDigitSelected(value); // selects this cells number
                game.notifyDigitsSelected(digits);
            } else if (cell.hasCandidates()) {
                // Cloned so the set handed to listeners is a separate BitSet from the cell's own
                // candidates.
                BitSet digits = (BitSet) cell.getCandidates().clone();
                if (gameState.getSelectedDigit() == 0) {
                    game.notifyDigitSelected(-1); // deselects the number
                }
                game.notifyDigitsSelected(digits);
            } else {
                game.notifyDigitSelected(-1); // deselects the number
                game.notifyDigitsSelected(new BitSet());
            }
        }
    }

    @Override
    protected boolean isMultiDigit() {
        // Several digits can be selected at once only in PLAY mode.
        return gameState.getGameMode() == InteractionMode.PLAY;
    }

    @Override
    protected boolean isLocked() {
        return true;
    }

    @Override
    protected boolean isSelectionLocked() {
        return false;
    }

    @Override
    protected boolean isReadOnly() {
        return false;
    }

    @Override
    protected void applyNumber(Cell cell, boolean pencilKey, boolean enable, CandidateMode candidateMode, boolean applyOnce) {
        if (enable) {
            BitSet digits = gameState.getSelectedDigits();

            int pos_x = cell.getColumn();
            int pos_y = cell.getRow();
            boolean editMode = gameState.getGameMode() == InteractionMode.EDIT;
            boolean autoMark = gameState.isRecursivePencilMarks();
            boolean autoErase = candidateMode == CandidateMode.AUTO_ERASE;
            boolean autoSet = candidateMode == CandidateMode.AUTO_SET;

            // Several selected digits, or a pencil key, send the whole set as pencil marks; when
            // the pencil mode is AUTO_SET nothing is pushed or updated here.
            if (digits.cardinality() > 1 || pencilKey ) {
                if (gameState.getPencilMode() != CandidateMode.AUTO_SET) {
                    boardHelper.pushNotesAction(pos_x, pos_y, enable, false, 0, editMode, true, digits,
                                         autoMark, autoErase, autoSet);
                    updateCompleted();
                }
            } else if (digits.cardinality() == 1) {
                // Exactly one digit and no pencil key: that digit is passed on its own instead of
                // the set, e.g. {4} passes 4.
                int digit = digits.nextSetBit(1);
                boardHelper.pushNotesAction(pos_x, pos_y, enable, true, digit, editMode, false, null,
                                     autoMark, autoErase, autoSet);
                updateCompleted();
            } else {
                // An empty selection falls back to the auto mode handling.
                applyAutoMode(cell, enable, candidateMode);
            }

        } else {
            // A disable request goes to the superclass with applyOnce forced to false.
            super.applyNumber(cell, pencilKey, enable, candidateMode, false);
        }
    }

}
