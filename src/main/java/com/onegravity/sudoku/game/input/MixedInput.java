/*
 * Combines both styles. With pencil mode on and outside EDIT mode it acts like cell-first input:
 * it mirrors the selected cell's value or marks in the shared selected-digit set and toggles
 * digits there. With pencil mode off it acts like digit-first input and applies the current input
 * to each tapped cell. The pencil flag is read again in every handler, so switching it changes
 * behaviour from the next event on. applyNumber handles enabled pencil keys itself and passes
 * everything else to the superclass.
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
 * Mixed input: in pencil mode the cell is selected first, otherwise the digit.
 */
public final class MixedInput extends KeypadController {
    public MixedInput(Activity activity, GameController game, Keypad keypad, SudokuGame boardHandler) {
        super(activity, game, keypad, boardHandler);

        // make sure the numbers/pencils are highlighted
        if (gameState.isPencilChecked() && gameState.isHintMode()) findSelectedButton();
    }

    @Override
    public void onDigitKey(final KeypadAction action, KeypadDigitButton button) {
        boolean notEditMode = gameState.getGameMode() != InteractionMode.EDIT;
        // Runs for every digit key, even in EDIT mode or with pencil mode off, so the pencil
        // button follows the kind of key pressed.
        game.notifyPencilButtonChanged(action == KeypadAction.PENCILDIGIT); // highlight the pencil button

        // handle the key event only if not in EDIT mode and if pencil mode is on
        if (notEditMode & gameState.isPencilChecked()) {
            // The cell's value or marks are first announced as the selection, so the toggle below
            // works from the cell's contents; if the state then holds marks {2,6}, key 6 leaves
            // {2}.
            findSelectedButton();

            Position pos = gameState.getSelectedCells();
            Cell selectedCell = pos == null ? null : boardHelper.getCell(pos.getPosX(), pos.getPosY());

            // The following code is only applied if the selected cell is not a given
            if (selectedCell == null || ! selectedCell.isGiven()) {

                int digit = getDigit(button);

                BitSet digits = gameState.getSelectedDigits();
                if (selectedCell != null && selectedCell.isEmpty() && ! gameState.isPencilChecked()) {
                    BitSet candidates = selectedCell.getCandidates();
                    int candidate = candidates.nextSetBit(1);
                    if (candidates.cardinality() == 1 && candidate == digit) {
                        digits.clear();
                    }
                }
                if (digits.get(digit)) {
                    digits.clear(digit);
                } else {
                    digits.set(digit);
                }
                game.notifyDigitsSelected(digits);

                super.onDigitKey(action, button);
                applyCurrentInput();
                // Returns so the superclass does not handle the key a second time.
                return;
            }
        }

        // Reached in EDIT mode, with pencil mode off, or for a given cell; the key is handled only
        // by the superclass and nothing is applied here.
        super.onDigitKey(action, button);
    }

    @Override
    public final void onImageKey(KeypadAction action, KeypadImageButton button) {
        super.onImageKey(action, button);

        // Colour-erase-all, EDIT mode and pencil mode off all stop after the superclass call,
        // without applying input or rebuilding the highlight.
        if (action == KeypadAction.COLOR_ERASE_ALL ||
            gameState.getGameMode() == InteractionMode.EDIT ||
            ! gameState.isPencilChecked()) {
            return;
        }

        switch (action) {
            case ERASE:
                // fall through
            case COLORS:
                // fall through
            case PENCILCOLORS:
                applyCurrentInput();
                break;
        }

        // Every other image action in pencil mode still rebuilds the highlight from the selected
        // cell.
        findSelectedButton();
    }

    @Override
    public void onSudokuChanged() {
        // These event handlers rebuild the highlight only in pencil mode, where the keypad mirrors
        // the cell.
        if (gameState.isPencilChecked()) {
            findSelectedButton();
        }
        super.onSudokuChanged();
    }

    @Override
    public void onGameModeChanged(InteractionMode mode) {
        if (gameState.isPencilChecked()) {
            findSelectedButton();
        }
        super.onGameModeChanged(mode);
    }

    @Override
    public void onHintModeChanged(boolean hintModeOn) {
        if (gameState.isPencilChecked()) {
            findSelectedButton();
        }
        super.onHintModeChanged(hintModeOn);
    }

    @Override
    public void onUndoRedoPerformed() {
        if (gameState.isPencilChecked()) {
            findSelectedButton();
        }
        super.onUndoRedoPerformed();
    }

    @Override
    public void onCellTapped(Position position) {
        // In pencil mode the superclass call comes first, so findSelectedButton reads the
        // selection as it stands after the tap; otherwise the current input is applied to the
        // tapped cell first.
        if (gameState.isPencilChecked()) {
            super.onCellTapped(position);
            findSelectedButton();
        } else {
            applyCurrentInput();
            super.onCellTapped(position);
        }
    }

    /**
     * Find and highlight the selected cell value and the pencils marks in this cell.
     */
    private void findSelectedButton() {
        if (gameState.getGameMode() == InteractionMode.EDIT) {
            return;
        }

        // Same three cases as in the cell-first variant: the value, a copy of the marks, or an
        // empty selection; nothing happens when no cell is selected.
        Position position = gameState.getSelectedCells();
        if (position != null) {
            Cell cell = boardHelper.getCell(position.getPosX(), position.getPosY());
            if (! cell.isEmpty()) {
                int value = cell.getValue();
                BitSet digits = new BitSet();
                digits.set(value);
                game.notifyDigitSelected(value); // selects this cells number
                game.notifyDigitsSelected(digits);
            } else if (cell.hasCandidates()) {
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
        // Several digits can be selected only with pencil mode on in PLAY mode.
        return gameState.isPencilChecked() && (gameState.getGameMode() == InteractionMode.PLAY);
    }

    @Override
    protected boolean isLocked() {
        return gameState.isPencilChecked();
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
        // Only an enabled pencil key is handled here; a disable request or a normal key goes to
        // the superclass, which gets applyOnce unchanged.
        if (pencilKey && enable) {
            // pencil mode: set the selected digits in the cell
            BitSet digits = gameState.getSelectedDigits();

            int pos_x = cell.getColumn();
            int pos_y = cell.getRow();
            boolean editMode = gameState.getGameMode() == InteractionMode.EDIT;
            boolean autoMark = gameState.isRecursivePencilMarks();
            boolean autoErase = candidateMode == CandidateMode.AUTO_ERASE;
            boolean autoSet = candidateMode == CandidateMode.AUTO_SET;

            // pencilKey is true in this branch, so the whole selected set is sent as pencil marks,
            // except when the pencil mode is AUTO_SET, where nothing is pushed.
            if (digits.cardinality() > 1 || pencilKey ) {
                if (gameState.getPencilMode() != CandidateMode.AUTO_SET) {
                    boardHelper.pushNotesAction(pos_x, pos_y, enable, false, 0, editMode, true, digits,
                                         autoMark, autoErase, autoSet);
                    updateCompleted();
                }
            } else if (digits.cardinality() == 1) {
                int digit = digits.nextSetBit(1);
                boardHelper.pushNotesAction(pos_x, pos_y, enable, true, digit, editMode, false, null,
                                     autoMark, autoErase, autoSet);
                updateCompleted();
            } else {
                applyAutoMode(cell, enable, candidateMode);
            }

        } else {

            // normal mode (no pencil mode, just apply a number or delete a number)
            super.applyNumber(cell, pencilKey, enable, candidateMode, applyOnce);

        }
    }

}
