package com.soltevik.game.state;

import android.view.View;

import com.soltevik.engine.core.Board;
import com.soltevik.res.HintLevel;

/**
 * Callbacks are fired by GameController after GameState has already been updated, so a listener
 * can read the new value from the state. Most fire only when the value actually changed.
 */
public interface GameListener {

	// activity lifecycle listener
	public void onResumeActivity();
	public void onPauseActivity();

	// pause/resume game
	public void onPauseGame();
	public void onGameResumed();

	// notifies that a key was pressed
	public void onKeyPressed(int keyCode);

	// notifies that a long pressed occurred on a cell
	public void onLongPressed(View cell);

	// notifies that a cell was tapped
	public void onCellTapped(Position position);

	// notifies selection colors have been chosen
	public void onColorsSelected(ColorSelection colorSelection);

	// notifies a change in game mode
	public void onGameModeChanged(InteractionMode gameMode);

	// notifies that wrong digits are available to be shown
	public void onWrongDigitsShown(ErrorCheckMode errorCheckMode);

	// notifies that a hint is available to be shown
	public void onHintShown(Board hint, HintLevel hintType);

	// notifies a change in hint mode (ON/OFF)
	public void onHintModeChanged(boolean hintMode);

	// notifies a change in the visibility of pencil marks
	public void onShowPencilMarksChanged();

	// notifies a change in the input method
	public void onInputMethodChanged();

	// undo or redo performed
	public void onUndoRedoPerformed();

	// notifies a change in the Sudoku
	public void onSudokuChanged();

	// notifies a change in the digit
	public void onDigitSelected();

	// notifies a change in selected digits
	public void onDigitsSelected();

	// notifies that a cell was selected
	public void onCellSelected();

	// notifies a change of the pencil button state
	public void onPencilButtonChanged();

	// notifies a change in the coloring mode
	public void onColoringModeChanged();
	
}
