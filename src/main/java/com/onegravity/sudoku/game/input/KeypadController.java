/*
 * Keeps a keypad view in step with the game state and turns keypad presses into game notifications
 * and grid actions. The constructor registers this object with both the game controller and the
 * keypad. Outside EDIT mode it also starts a worker thread that builds the color-button images and
 * posts them to the UI thread. Each game event ends in updateState, which recomputes the enabled,
 * checked and visible state of every button group; board-changing events also refresh the
 * "completed" markers. applyCurrentInput reads the selected cell and current modes and dispatches
 * to applyDigit, applyAutoMode or applyNumber, which push actions onto the grid. pause unregisters
 * both listeners, and subclasses decide read-only, locked and multi-digit behaviour.
 */
package com.onegravity.sudoku.game.input;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.model.SudokuGame;
import com.a.a.solver2.AppLog;
import com.onegravity.sudoku.ResourceIds.Drawable2;
import com.onegravity.sudoku.game.CandidateDrawable;
import com.onegravity.sudoku.game.input.Keypad.KeypadButton;
import com.soltevik.game.state.CandidateMode;
import com.soltevik.game.state.ColorSelection;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.GameListenerAdapter;
import com.soltevik.game.state.GameState;
import com.soltevik.game.state.HighlightMode;
import com.soltevik.game.state.InteractionMode;
import com.soltevik.game.state.Position;

import java.util.BitSet;

public abstract class KeypadController extends GameListenerAdapter implements KeypadListener {

    private static String TAG = KeypadController.class.getSimpleName();

    /** The keypad view this class keeps up to date. */
    protected Keypad keypad;

    /**
     * Source of all state and target of every notification; this object is registered on it as a
     * listener in the constructor.
     */
    protected GameController game;

    protected SudokuGame board;
    /**
     * Grid taken from the board once in the constructor; every cell action is pushed through this
     * reference.
     */
    protected Grid boardHelper;
    /**
     * State fetched once from the game; all reads of modes, selection and colors go through it.
     */
    protected GameState gameState;

    public KeypadController(final Activity activity, GameController game, Keypad keypad, SudokuGame board) {
        this.game = game;
        this.keypad = keypad;
        this.board = board;
        boardHelper = board.getGrid();
        gameState = game.getState();

        // Both registrations happen before the first updateState, so events fired from here on
        // refresh the keypad.
        game.addListener(this);
        keypad.addListener(this);

        // In EDIT mode no drawables are generated and the color buttons keep their current images.
        if (gameState.getGameMode() != InteractionMode.EDIT) {
            // initialize images of color buttons
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread: drawables are created here, but each
                    // setImageDrawable is posted with runOnUiThread because Android views may only
                    // be changed on the UI thread.
                    for (final KeypadImageButton button : keypad.getColorButtons()) {
                        KeypadButton code = (Keypad.KeypadButton) button.getTag();
                        // color7 gets no generated drawable; elsewhere it is the button that
                        // clears a cell (pushClearAction) and is excluded from drawable updates in
                        // onColorsSelected.
                        if (code == KeypadButton.color7) continue;

                        ColorSelection colors = Keypad.getColorSelection(code);
                        final CandidateDrawable drawable = new CandidateDrawable(colors, activity);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                button.setScaleType(ImageView.ScaleType.CENTER);
                                button.setImageDrawable(drawable);
                            }
                        });
                    }

                    for (final KeypadImageButton button : keypad.getColorPencilButtons()) {
                        // Unlike color buttons, which use the fixed selection tied to their code,
                        // each color pencil drawable uses the game's current colors plus the
                        // button's index.
                        int index = Keypad.getColorPencilIndex(button);
                        ColorSelection colors = gameState.getColors();
                        final CandidateDrawable drawable = new CandidateDrawable(colors, activity, index);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                button.setScaleType(ImageView.ScaleType.CENTER);
                                button.setImageDrawable(drawable);
                            }
                        });
                    }
                }
            });
            thread.start();
        }

        // Initial refresh, including completed markers, so the keypad matches the state before any
        // event arrives.
        updateState(true);
    }

    /**
     * Only refreshes the keypad, completed markers included; listeners are registered by the
     * constructor, not here.
     */
    public final void resume() {
        updateState(true);
    }

    /**
     * After this, neither game events nor key presses reach this object.
     */
    public final void pause() {
        game.removeListener(this);
        keypad.removeListener(this);
    }

    /**
     * Applies the current input to the selected cell and does nothing when no cell is selected. In
     * coloring mode the checked color button decides the action; otherwise only non-given cells
     * are changed, except in EDIT mode. Selected digit 0 means auto mode.
     */
    protected final void applyCurrentInput() {

        // True outside EDIT mode: the value that COLOR_ERASE_ALL passes to pushFlagAction as undoable.
        boolean set = gameState.getGameMode() != InteractionMode.EDIT;
        // Requires both a non-EDIT mode and COLORS coloring, so in EDIT mode the coloring branch
        // never runs.
        boolean applyColor = set && gameState.getColoringMode() == HighlightMode.COLORS;
        Position pos = gameState.getSelectedCells();
        CandidateMode autoMode = gameState.getPencilMode();
        boolean pencil = gameState.isPencilChecked();
        // Passed to applyNumber as rmListeners: when true, a filled cell is not overwritten with a
        // different digit.
        boolean removeListeners = gameState.isProtectCells();

        Cell selCell = (pos == null) ? null : boardHelper.getCell(pos.getPosX(), pos.getPosY());

        if (selCell != null) {
            if (applyColor) {
                // find out which button is checked
                KeypadImageButton button = findSelectedButton();
                // A null button (no colors selected, or none matching) leaves the cell untouched.
                if (button != null) {
                    KeypadButton code = (KeypadButton) button.getTag();
                    if (code.equals(KeypadButton.color7)) {
                        // color7 clears the cell; any other color button applies its colors
                        // through applyDigit.
                        boardHelper.pushClearAction(set, selCell.getColumn(), selCell.getRow());
                    } else {
                        applyDigit(selCell, pencil, set);
                    }
                }
            } else if (!selCell.isGiven() || gameState.getGameMode() == InteractionMode.EDIT) {
                // Digit 0 is what the ERASE key selects in onImageKey.
                boolean autoModeActive = gameState.getSelectedDigit() == 0;
                if (autoModeActive) {
                    applyAutoMode(selCell, set, autoMode);
                } else {
                    applyNumber(selCell, pencil, set, autoMode, removeListeners);
                }
            }
        }
    }

    /**
     * Colors the cell with the selection's current color and then toggles the selection, so the
     * next application uses its toggled state. In pencil mode the candidate is grouped only if the
     * cell has that candidate; otherwise nothing is pushed and nothing toggles. With null colors
     * nothing happens.
     */
    protected void applyDigit(Cell selCell, boolean pencil, boolean set) {
        ColorSelection selColors = gameState.getColors();
        if (selColors != null) {
            int col = selCell.getColumn();
            int row = selCell.getRow();
            int num = gameState.getSelectedDigit();
            if (pencil && selCell.hasCandidate(num)) {
                boardHelper.pushGroupAction(set, col, row, num, selColors.getSelectedColor());
                selColors.toggle();
            }
            if (!pencil) {
                boardHelper.pushSetAction(set, col, row, selColors.getSelectedColor());
                selColors.toggle();
            }

            // Dispatch new state
            if (selColors.hasDifferentColors())
                game.notifyColorsSelected(selColors);
        }
    }

    /**
     * For any mode other than AUTO_SET an erase action is pushed, so its last flag is false there.
     * AUTO_SET pushes a mark action, but only on a non-empty cell. Completed markers are refreshed
     * in both cases, even when nothing was pushed.
     */
    protected final void applyAutoMode(Cell selCell, boolean set, CandidateMode autoMode) {
        int col = selCell.getColumn();
        int row = selCell.getRow();
        if (autoMode != CandidateMode.AUTO_SET) {
            boardHelper.pushEraseAction(col, row, set, gameState.isRecursivePencilMarks(),
                    autoMode == CandidateMode.AUTO_ERASE, autoMode == CandidateMode.AUTO_SET);
        } else {
            if (!selCell.isEmpty()) {
                boardHelper.pushMarkAction(col, row, set,gameState.isRecursivePencilMarks(),
                        autoMode == CandidateMode.AUTO_ERASE,
                        autoMode == CandidateMode.AUTO_SET);
            }
        }
        updateCompleted();
    }

    /**
     * inConstruction carries the pencil flag from applyCurrentInput. A digit of 0 or above 9
     * outside pencil mode changes nothing.
     */
    protected void applyNumber(Cell selCell, boolean inConstruction, boolean set, CandidateMode autoMode,
                               boolean rmListeners) {

        int col = selCell.getColumn();
        int row = selCell.getRow();
        int num = gameState.getSelectedDigit();
        if (inConstruction) {

            // In pencil mode with AUTO_SET active, a pencil digit has no effect.
            if (gameState.getPencilMode() != CandidateMode.AUTO_SET) {
                boardHelper.pushCellAction(col, row, num, set);
                updateCompleted();
            }
        } else if (num > 0 && num <= 9) {
            // The digit the cell already holds goes through pushMarkAction, which takes no digit.
            // Any other digit goes through pushValueAction.
            if (selCell.getValue() == num) {
                boardHelper.pushMarkAction(col, row, set,
                        gameState.isRecursivePencilMarks(),
                        autoMode == CandidateMode.AUTO_ERASE,
                        autoMode == CandidateMode.AUTO_SET);
                updateCompleted();
            } else if (selCell.isEmpty() || !rmListeners) {
                // Reached only for an empty cell or when protection is off. For example, a cell
                // holding 5 with digit 3 selected is changed only if protection is off.
                boardHelper.pushValueAction(col, row, num,
                        gameState.getGameMode() == InteractionMode.EDIT, set,
                        gameState.isRecursivePencilMarks(),
                        autoMode == CandidateMode.AUTO_ERASE,
                        autoMode == CandidateMode.AUTO_SET);
                updateCompleted();
            }
        }
    }

    /**
     * Relies on every keypad button carrying its KeypadButton as its tag; the code value is the
     * digit.
     */
    protected static int getDigit(Button button) {
        KeypadButton code = (KeypadButton) button.getTag();
        return code.getCode();
    }

    @Override
    public void onDigitKey(KeypadAction action, KeypadDigitButton button) {
        // In practice mode, pressing a key in the pencil row turns pencil on and any other digit
        // key turns it off.
        if (gameState.isPracticeMode()) {
            game.notifyPencilButtonChanged(action == KeypadAction.PENCILDIGIT);
        }
        int num = getDigit(button);
        game.notifyDigitSelected(num);
    }

    @Override
    public void onImageKey(KeypadAction action, KeypadImageButton button) {
        switch (action) {
            case ERASE: {
                // Digit 0 later sends applyCurrentInput into auto mode and checks the erase button
                // in updateState.
                game.notifyDigitSelected(0);
                break;
            }
            case PENCIL: {
                game.notifyPencilButtonChanged(!gameState.isPencilChecked());
                break;
            }
            case COLOR_ERASE_ALL: {
                boolean undoable = gameState.getGameMode() != InteractionMode.EDIT;
                // Takes no cell coordinates, so no selected cell is needed.
                boardHelper.pushFlagAction(undoable);
                break;
            }
            case COLORS: {
                // Mirrors onDigitKey: in practice mode a color button turns pencil off and a color
                // pencil button turns it on.
                if (gameState.isPracticeMode())
                    game.notifyPencilButtonChanged(false);

                KeypadButton code = (KeypadButton) button.getTag();
                ColorSelection colors = Keypad.getColorSelection(code);
                game.notifyColorsSelected(colors);
                break;
            }
            case PENCILCOLORS: {
                if (gameState.isPracticeMode())
                    game.notifyPencilButtonChanged(true);

                // The color pencil index is sent as the selected digit, which updateState compares
                // against selectedNumber.
                int idx = Keypad.getColorPencilIndex(button);
                game.notifyDigitSelected(idx);
                break;
            }
        }
    }

    /*
     * Game listener implementation
     *
     */

    @Override
    public void onSudokuChanged() {
        // Board-changing events pass true so the per-digit completed counts are recomputed.
        updateState(true);
    }

    @Override
    public void onGameModeChanged(InteractionMode gameMode) {
        updateState(true);
    }

    @Override
    public void onHintModeChanged(boolean hintMode) {
        updateState(true);
    }

    @Override
    public void onUndoRedoPerformed() {
        updateState(true);
    }

    @Override
    public final void onPauseGame() {
        // Pause, resume, selection and mode events leave the board unchanged, so completed markers
        // are not recomputed.
        updateState(false);
    }

    @Override
    public final void onGameResumed() {
        updateState(false);
    }

    @Override
    public final void onDigitSelected() {
        updateState(false);
    }

    @Override
    public final void onDigitsSelected() {
        updateState(false);
    }

    @Override
    public final void onPencilButtonChanged() {
        updateState(false);
    }

    @Override
    public final void onColoringModeChanged() {
        updateState(false);
    }

    @Override
    public final void onColorsSelected(ColorSelection newColors) {
        boolean reset = (newColors == null);
        boolean edit = gameState.getGameMode() == InteractionMode.EDIT;
        // A null selection (reset) or EDIT mode leaves the drawables as they are.
        if (reset | edit)
            return;

        KeypadImageButton button = findSelectedButton();
        KeypadButton code = (KeypadButton) button.getTag();
        ColorSelection colors = Keypad.getColorSelection(code);
        // The matching color button shows the new colors only if it is not color7 and its own
        // selection has different colors.
        if ((code != KeypadButton.color7) && (colors != null) && colors.hasDifferentColors()) {
            CandidateDrawable drawable = (CandidateDrawable) button.getDrawable();
            drawable.setCellModel(newColors);
        }

        // Every color pencil drawable is switched to the new colors, since they all show the
        // current selection.
        for (final KeypadImageButton button2 : keypad.getColorPencilButtons()) {
            CandidateDrawable drawable = (CandidateDrawable) button2.getDrawable();
            drawable.setCellModel(newColors);
        }

        updateState(false);
    }

    /**
     * Update the keypad according to the current state.
     * @param updateCompleted
     *      true means that the "completed" checks are performed too.
     */
    private void updateState(boolean updateCompleted) {
        AppLog.debug(TAG, "onStateChanged() called: " + updateCompleted);

        boolean viewOnly = isReadOnly();
        boolean epmMode = gameState.isPracticeMode();
        HighlightMode coloringMode = gameState.getColoringMode();
        int selectedNumber = gameState.getSelectedDigit();
        boolean pencilChecked = gameState.isPencilChecked();

        // Digit-type buttons need a writable keypad, a running game and a mode other than READ;
        // the pencil toggle (next line) ignores read-only.
        boolean digitsEnabled = !viewOnly
                && !gameState.isGamePaused() && gameState.getGameMode() != InteractionMode.READ;
        boolean pencilsEnabled = !gameState.isGamePaused() && gameState.getGameMode() != InteractionMode.READ;
        // Each row shows in one coloring mode only. For example, COLORS with pencil off outside
        // practice mode shows only the color buttons and COLOR_ERASE_ALL, while practice mode
        // shows both rows of the current mode at once.
        boolean numButtonsVisible = coloringMode != HighlightMode.COLORS && (!pencilChecked || epmMode);
        boolean pencButtonsVisible = coloringMode != HighlightMode.COLORS && (epmMode || pencilChecked);
        boolean colsButtonsVisible = coloringMode == HighlightMode.COLORS && (!pencilChecked || epmMode);
        boolean cPenButtonsVisible = coloringMode == HighlightMode.COLORS && (pencilChecked || epmMode);
        boolean erasButtonsVisible = !coloringMode.isActive();

        boolean selectionLocked = isSelectionLocked();
        boolean locked = isLocked();
        boolean multiDigit = isMultiDigit();
        BitSet multiDigits = gameState.getSelectedDigits();

        // Regular digit buttons
        for (final KeypadDigitButton button : keypad.getDigitButtons()) {
            button.setEnabled(digitsEnabled);

            int value = getDigit(button);
            // Multi-digit mode reads one BitSet bit per digit; otherwise only the selected digit
            // is checked, and the regular row only while pencil is off. For example, digit 4 with
            // pencil off checks digit button 4 but not pencil button 4.
            boolean checked = (multiDigit ? multiDigits.get(value) : value == selectedNumber)
                    && !pencilChecked;
            if (selectionLocked) {
                checked = false;
            }
            button.setChecked(checked);

            // visibility
            button.setVisibility(numButtonsVisible ? View.VISIBLE : View.GONE);
        }

        // Pencil buttons
        for (final KeypadDigitButton button : keypad.getPencilButtons()) {
            button.setEnabled(digitsEnabled);

            int value = getDigit(button);
            boolean checked = (multiDigit ? multiDigits.get(value) : value == selectedNumber)
                    && pencilChecked;
            if (selectionLocked) {
                checked = false;
            }
            button.setChecked(checked);

            // visibility
            button.setVisibility(pencButtonsVisible ? View.VISIBLE : View.GONE);
        }

        // Color buttons
        ColorSelection selected = gameState.getColors();
        for (final KeypadImageButton button : keypad.getColorButtons()) {
            button.setEnabled(digitsEnabled);

            KeypadButton code = (KeypadButton) button.getTag();
            ColorSelection colors = Keypad.getColorSelection(code);
            // A color button is checked when its fixed selection matches the game's colors, unless
            // isLocked says otherwise.
            boolean checked = !locked && selected != null && colors != null && colors.matches(selected);
            button.setChecked(checked);

            // visibility
            button.setVisibility(colsButtonsVisible ? View.VISIBLE : View.GONE);
        }

        // Color pencil buttons
        for (final KeypadImageButton button : keypad.getColorPencilButtons()) {
            button.setEnabled(digitsEnabled);

            int value = Keypad.getColorPencilIndex(button);
            // The index >= 0 guard keeps negative indexes away from BitSet.get, which throws on
            // them; such buttons fall back to the single-digit comparison.
            boolean checked = (multiDigit && value >= 0) ? multiDigits.get(value)
                    : value == selectedNumber && pencilChecked;
            if (selectionLocked) {
                checked = false;
            }
            button.setChecked(checked);

            // visibility
            button.setVisibility(cPenButtonsVisible ? View.VISIBLE : View.GONE);
        }

        // Color button
        KeypadImageButton button = keypad.getActionButton(KeypadAction.COLOR_ERASE_ALL);
        // COLOR_ERASE_ALL is shown and hidden together with the color buttons.
        button.setEnabled(digitsEnabled);
        button.setVisibility(colsButtonsVisible ? View.VISIBLE : View.GONE);

        // Erase button
        button = keypad.getToolButton(KeypadAction.ERASE);
        button.setEnabled(digitsEnabled);
        // Checked when digit 0 is selected, as after ERASE, unless the selection is locked.
        button.setChecked(selectionLocked ? false : selectedNumber == 0);
        button.setVisibility(erasButtonsVisible ? View.VISIBLE : View.GONE);

        // Toggle-button
        button = keypad.getToolButton(KeypadAction.PENCIL);
        button.setEnabled(pencilsEnabled);
        button.setChecked(pencilChecked);
        // If setting the image throws, for example OutOfMemoryError, memory is collected and the
        // load tried once more; a second failure leaves the previous image.
        try {
            button.setImageResource(coloringMode == HighlightMode.COLORS ? Drawable2.color_pencil
                    : Drawable2.pencil);
        } catch (Throwable ex) {
            // Free memory and retry once.
            System.gc();
            try {
                button.setImageResource(coloringMode == HighlightMode.COLORS ? Drawable2.color_pencil
                        : Drawable2.pencil);
            } catch (Throwable ex2) {
                // Ignore.
            }
        }

        // Finally, examine the state of the completed buttons.
        if (updateCompleted) {
            updateCompleted();
        }
    }

    /**
     * Update the completed state of the buttons.
     */
    protected final void updateCompleted() {
        // Runs only when highlighting completed digits is on; otherwise the existing markers stay
        // as they are. counts holds digits 1..9 at indexes 0..8, so counts[2] == 9 marks the
        // digit, pencil and color pencil buttons for 3 as completed. Rows missing from the keypad
        // return null and are skipped.
        if (gameState.isHighlightCompleted()) {
            int[] counts = boardHelper.countByDigit(gameState.getCheckFunctionMode());
            for (int i = 1; i <= 9; i++) {
                boolean completed = (counts[i - 1] == 9);
                KeypadDigitButton keypadButton = keypad.getDigitButton(i);
                if (keypadButton != null) {
                    keypadButton.setCompleted(completed);
                }

                keypadButton = keypad.getPencilButton(i);
                if (keypadButton != null) {
                    keypadButton.setCompleted(completed);
                }

                KeypadImageButton imgButton = keypad.getColorPencilButton(i);
                if (imgButton != null) {
                    imgButton.setCompleted(completed);
                }
            }
        }
    }

    /**
     * Used only for the checked state of color buttons; by default it follows isSelectionLocked.
     */
    protected boolean isLocked() {
        // Check the selection, override in sub-classes as necessary.
        return isSelectionLocked();
    }

    /**
     * Find the color button matching the currently selected colors
     */
    private KeypadImageButton findSelectedButton() {
        // Returns the first color button whose fixed selection matches the game's colors, or null
        // when there are no colors or no match.
        ColorSelection colors = gameState.getColors();
        if (colors != null) {
            for (KeypadImageButton button : keypad.getColorButtons()) {
                KeypadButton code = (KeypadButton) button.getTag();
                ColorSelection buttonColors = Keypad.getColorSelection(code);
                if (colors != null && buttonColors != null && buttonColors.matches(colors)) {
                    return button;
                }
            }
        }
        return null;
    }

    /** true if the keypad is in read-only mode */
    protected abstract boolean isReadOnly();

    /** true if no digit button may be shown as checked */
    protected abstract boolean isSelectionLocked();

    /** true if more than one button can be "on" */
    protected abstract boolean isMultiDigit();
}
