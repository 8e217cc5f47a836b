/*
 * Implements digit-first input in which the keypad holds a set of selected digits and tapping a
 * cell toggles that whole set in the cell. Digit keys and pencil-colour keys toggle bits in the
 * shared gameState selection, ERASE clears it, and each change is announced before the superclass
 * handles the key. applyNumber compares the set with the cell's marks plus its value, removes or
 * adds the set, and pushes the result either as marks or as a single digit. applyDigit handles
 * coloured pencil marks by mapping each selected candidate of the cell to the current colour.
 */
package com.onegravity.sudoku.game.input;

import android.app.Activity;

import com.onegravity.sudoku.game.input.KeypadListener.KeypadAction;
import com.a.a.model.Cell;
import com.a.a.model.Color2;
import com.a.a.model.SudokuGame;
import com.a.a.solver2.BitSetIterator;
import com.soltevik.game.state.CandidateMode;
import com.soltevik.game.state.ColorSelection;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.InteractionMode;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Digit first input: tapping a cell toggles the selected digits in that cell.
 */
public final class AndokuDigitFirstInput extends DigitFirstInput {
    public AndokuDigitFirstInput(Activity activity, GameController game, Keypad keypad, SudokuGame boardHandler) {
        super(activity, game, keypad, boardHandler);
    }

    @Override
    public void onDigitKey(KeypadAction action, KeypadDigitButton button) {
        int digit = getDigit(button);
        BitSet digits = gameState.getSelectedDigits();
        // Example: with selection {2,5}, key 5 gives {2} and key 8 gives {2,5,8}.
        if (digits.get(digit)) {
            digits.clear(digit);
        } else {
            digits.set(digit);
        }
        game.notifyDigitsSelected(digits);
        super.onDigitKey(action, button);
    }

    @Override
    public void onImageKey(KeypadAction action, KeypadImageButton button) {
        BitSet digits = gameState.getSelectedDigits();
        switch (action) {
            case ERASE:
                digits.clear();
                break;

            case PENCILCOLORS:
                // A pencil-colour button toggles the digit index the keypad links to it.
                int digit = Keypad.getColorPencilIndex(button);
                if (digits.get(digit)) {
                    digits.clear(digit);
                } else {
                    digits.set(digit);
                }
                break;
        }
        // Other image actions leave the set unchanged, but it is still announced and the key is
        // still passed on.
        game.notifyDigitsSelected(digits);
        super.onImageKey(action, button);
    }

    @Override
    protected final boolean isMultiDigit() {
        // Several digits can be selected only in PLAY mode.
        return gameState.getGameMode() == InteractionMode.PLAY;
    }

    @Override
    protected final void applyNumber(Cell cell, boolean pencilKey, boolean enable, CandidateMode candidateMode, boolean applyOnce) {
        // toggle the selected digits in the cell's digits
        BitSet selectedDigits = gameState.getSelectedDigits();
        // The working set is a copy of the cell's candidates plus its value, so the cell changes
        // only through pushNotesAction.
        BitSet digits = getCandidates(cell, true);

        // All-or-nothing toggle: if any selected digit is already present, all of them are
        // removed, otherwise all are added. Example: cell marks {1,4} with selection {4,7} gives
        // {1}; with selection {7,8} it gives {1,4,7,8}.
        if (digits.intersects(selectedDigits)) {
            digits.andNot(selectedDigits);
        } else {
            digits.or(selectedDigits);
        }

        int pos_x = cell.getColumn();
        int pos_y = cell.getRow();
        boolean editMode = gameState.getGameMode() == InteractionMode.EDIT;
        boolean autoMark = gameState.isRecursivePencilMarks();
        boolean autoErase = candidateMode == CandidateMode.AUTO_ERASE;
        boolean autoSet = candidateMode == CandidateMode.AUTO_SET;

        // More than one remaining digit, or a pencil key, is pushed as marks, unless the pencil
        // mode is AUTO_SET; exactly one digit, as in the {1} example, is passed on its own; none
        // goes to applyAutoMode.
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
    }

    /**
     * Returns the candidates of this cell, optionally plus the cell's value.
     */
    private static BitSet getCandidates(final Cell cell, boolean plusCellValue) {
        // Cloned so the set operations in the callers never modify the cell's own BitSet.
        BitSet candidates = (BitSet) cell.getCandidates().clone();
        if (plusCellValue && ! cell.isEmpty()) {
            candidates.set(cell.getValue());
        }
        return candidates;
    }

    @Override
    protected final void applyDigit(Cell cell, boolean pencilKey, boolean enable) {
        if (pencilKey) {
            ColorSelection cs = gameState.getColors();
            // Without a colour selection a pencil key changes nothing here.
            if (cs != null) {
                // pencil marks with color: give each selected candidate the selected color
                BitSet digitsSelected = gameState.getSelectedDigits();

                // keep only the selected digits that are candidates of the cell
                BitSet candidates = getCandidates(cell, false);
                // Example: cell marks {2,3,9} and selection {3,5,9} give {3,9}, and both of them
                // get the selected colour.
                candidates.and(digitsSelected);

                Map<Integer, Color2> colorMap = new HashMap<Integer, Color2>();

                Color2 color = cs.getSelectedColor();
                BitSetIterator iter = new BitSetIterator(candidates);
                while (iter.hasNext()) {
                    colorMap.put(iter.nextIndex(), color);
                }

                // The map is empty when no selected digit is a mark of the cell; it is pushed in
                // that case too.
                boardHelper.pushMapAction(enable, cell.getColumn(), cell.getRow(), colorMap);

                // With several colours in use, the selection moves on to the next colour after
                // each cell, and listeners are told so the buttons can update.
                if (cs.hasDifferentColors()) {
                    // assign the next color to the buttons
                    cs.toggle();
                    game.notifyColorsSelected(cs);
                }
            }
        } else {
            // set a digit in the cell
            super.applyDigit(cell, pencilKey, enable);
        }
    }

}
