/*
 * Lets a listener subclass pick which game events to handle. The class is abstract, so it is used
 * only through subclasses. No method here calls another, so overriding one callback leaves the
 * others unaffected.
 */
package com.soltevik.game.state;

import android.view.View;

import com.soltevik.engine.core.Board;
import com.soltevik.res.HintLevel;

/**
 * Abstract implementation of the {@link GameListener}
 * interface.  All methods are no-ops so callers can 
 * override only those of interest.
 */
public abstract class GameListenerAdapter implements GameListener {
	
	@Override
	public void onSudokuChanged() {
	}
	@Override
	public void onPauseActivity() {
	}
	@Override
	public void onResumeActivity() {
	}
	@Override
	public void onPauseGame() {
	}
	@Override
	public void onGameResumed() {
	}
	/**
	 * Only the new flag is passed in, so a listener that needs the previous value must keep it
	 * itself.
	 */
	@Override
	public void onHintModeChanged(boolean hintModeActive) {
	}
	@Override
	public void onHintShown(Board board, HintLevel hintLevel) {
	}
	@Override
	public void onGameModeChanged(InteractionMode gameMode) {
	}
	@Override
	public void onInputMethodChanged() {
	}
	@Override
	public void onWrongDigitsShown(ErrorCheckMode errorCheckMode) {
	}
	@Override
	public void onUndoRedoPerformed() {
	}
	@Override
	public void onColoringModeChanged() {
	}
	@Override
	public void onShowPencilMarksChanged() {
	}
	@Override
	public void onDigitSelected() {
	}
	@Override
	public void onDigitsSelected() {
	}
	/**
	 * The listener gets only the new selection; it can compare it with a stored one through
	 * ColorSelection.matches, which ignores which color is selected.
	 */
	@Override
	public void onColorsSelected(ColorSelection newSelection) {
	}
	@Override
	public void onPencilButtonChanged() {
	}
	@Override
	public void onCellSelected() {
	}
	/**
	 * The tapped cell arrives as a Position, whose getPosX gives the column and getPosY the row.
	 */
	@Override
	public void onCellTapped(Position position) {
	}
	@Override
	public void onKeyPressed(int keyIndex) {
	}
	@Override
	public void onLongPressed(View textView) {
	}	
}
