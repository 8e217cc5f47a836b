/*
 * Holds the one GameState of a running game and passes each change on to every registered
 * GameListener. Each notify method updates the state first and then calls the matching callback on
 * each listener in registration order. A listener that reads getState() inside its callback
 * therefore sees the new value. Most notify methods fire only when the value really changes; key
 * presses, undo/redo, hints, digit selection and pencil-mark visibility always fire. The state is
 * either built fresh or rebuilt from a Bundle, and saveState writes it back for later restoration.
 */
package com.soltevik.game.state;

import android.os.Bundle;
import android.view.View;

import com.soltevik.engine.core.Board;
import com.a.a.model.Cell;
import com.a.a.solver2.AppLog;
import com.onegravity.sudoku.game.input.InputMethod;
import com.soltevik.res.HintLevel;

import java.util.BitSet;
import java.util.Vector;

public final class GameController {
  /**
   * Log tag is the simple class name, "GameController", and is used for every debug line below.
   */
  private transient String tag = this.getClass().getSimpleName();
	/**
	 * Raw Vector of GameListener instances, cast at each call. Duplicates are allowed because add
	 * does no check, so a listener added twice is called twice. Listeners must not add or remove
	 * listeners inside a callback, because the for-each iterator over a Vector is fail-fast.
	 */
	private transient Vector listeners;
	private GameState state;

  /**
   * Starts a new game. GameState reads the settings and begins with the activity marked paused, so
   * the first notifyResumeActivity passes its guard.
   */
  public GameController(InteractionMode gameMode, boolean practiceMode) {
    listeners = new Vector();
    state = new GameState(gameMode, practiceMode);
	}

	/**
	 * Restores a game from a Bundle filled earlier by saveState. practiceMode is not written to
	 * the Bundle, so the caller has to supply it again.
	 */
	public GameController(Bundle bundle, boolean practiceMode) {
    listeners = new Vector();
    state = new GameState(bundle, practiceMode);
	}
	
	public void saveState(Bundle bundle) {
		state.saveState(bundle);
	}

	public GameState getState() {
		return state;
	}

	public void addListener(GameListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GameListener listener) {
		listeners.remove(listener);
	}

	final public void notifySudokuChanged() {
		// Sudoku changes are dropped while the activity is paused; nothing is queued for later
		// delivery.
		if (!state.isActivityPaused()) {
      AppLog.debug(tag, "calling onSudokuChanged()");
			for (Object listener : listeners) {
				((GameListener)listener).onSudokuChanged();
			}
		}
	}

	/** Activity lifecycle listener */

	final public void notifyPauseActivity() {
		// The flag is set before the loop, so a second pause call finds it already true and
		// notifies nobody.
		if (!state.isActivityPaused()) {
      AppLog.debug(tag, "calling onPauseActivity()");
			state.setActivityPaused(true);
			for (Object listener : listeners) {
				((GameListener)listener).onPauseActivity();
			}
		}
	}

	final public void notifyResumeActivity() {
		// Mirrors the pause guard, so only the first resume after a pause reaches the listeners.
		if (state.isActivityPaused()) {
      AppLog.debug(tag, "calling onResumeActivity()");
			state.setActivityPaused(false);
			for (Object listener : listeners) {
				((GameListener)listener).onResumeActivity();
			}
		}
	}

	/** pause/resume game */

	final public void notifyPauseGame() {
		// Game pause is tracked apart from activity pause; GameState.isPaused reports true if
		// either one is set.
		if (!state.isGamePaused()) {
      AppLog.debug(tag, "calling onPauseGame()");
			state.setGamePaused(true);
			for (Object listener : listeners) {
				((GameListener)listener).onPauseGame();
			}
		}
	}

	final public void notifyResumeGame() {
		if (state.isGamePaused()) {
      AppLog.debug(tag, "calling onResumeGame()");
			state.setGamePaused(false);
			for (Object listener : listeners) {
				((GameListener)listener).onGameResumed();
			}
		}
	}


	final public void notifyGameModeChanged(InteractionMode gameMode) {
		// Choosing the current mode again does nothing; enums are compared by identity.
		if (gameMode != state.getGameMode()) {
      AppLog.debug(tag, "calling onGameModeChanged(): " + gameMode.name());
			state.setGameMode(gameMode);
			for (Object listener : listeners) {
				((GameListener)listener).onGameModeChanged(gameMode);
			}
		}
	}

	final public void notifyHintModeChanged(boolean hintMode) {
		if (hintMode != state.isHintMode()) {
      AppLog.debug(tag, "calling onHintModeChanged(): " + hintMode);
			state.setHintMode(hintMode);
			for (Object listener : listeners) {
				((GameListener)listener).onHintModeChanged(hintMode);
			}
		}
	}

	/**
	 * No change check here: listeners are notified even if the flag already had this value.
	 */
	final public void notifyShowPencilMarksChanged(boolean showPencilMarks) {
    AppLog.debug(tag, "calling onShowPencilMarksChanged(): " + showPencilMarks);
		state.setShowPencilMarks(showPencilMarks);
		for (Object listener : listeners) {
			((GameListener)listener).onShowPencilMarksChanged();
		}
	}

	/**
	 * Always stores and broadcasts, even a null hint, which replaces the stored hint with null;
	 * the log prints an empty string for null.
	 */
	final public void notifyShowHint(Board hint, HintLevel hintType) {
    AppLog.debug(tag, "onShowHint() called: " + (hint != null ? hint : ""));
  	state.setHint(hint, hintType);
    for (Object listener : listeners) {
			((GameListener)listener).onHintShown(hint, hintType);
		}
	}

	final public void notifyInputMethodChanged(InputMethod inputMethod) {
		// Input methods are compared by name. The callback carries no argument, so listeners read
		// the new method from the state, which is updated first.
		if (!inputMethod.name().equals(state.getInputMethod().name())) {
      AppLog.debug(tag, "calling onInputMethodChanged(): " + inputMethod.name());
			state.setInputMethod(inputMethod);
			for (Object listener : listeners) {
				((GameListener)listener).onInputMethodChanged();
			}
		}
	}
	/**
	 * Nothing is stored: the check mode reaches listeners only as the callback argument.
	 */
	final public void notifyShowWrongDigits(ErrorCheckMode errorCheckMode) {
    AppLog.debug(tag, "calling onShowWrongDigits(): " + errorCheckMode);
		for (Object listener : listeners) {
			((GameListener)listener).onWrongDigitsShown(errorCheckMode);
		}
	}

	final public void notifyUndoRedoPerformed() {
    AppLog.debug(tag, "calling onUndoRedoPerformed()");
		for (Object listener : listeners) {
			((GameListener)listener).onUndoRedoPerformed();
		}
	}

	final public void notifyColoringModeChanged(HighlightMode coloringMode) {
		if (coloringMode != state.getColoringMode()) {
      AppLog.debug(tag, "calling onColoringModeChanged(): " + coloringMode.name());
			state.setColoringMode(coloringMode);
			for (Object listener : listeners) {
				((GameListener)listener).onColoringModeChanged();
			}
		}
	}

	/**
	 * No change check. The state keeps the single digit, and listeners read it back through
	 * getSelectedDigit.
	 */
	final public void notifyDigitSelected(int digit) {
		// notify other listeners
    AppLog.debug(tag, "calling onDigitSelected(): " + digit);
		state.setSelectedDigit(digit);
		for (Object listener : listeners) {
			((GameListener)listener).onDigitSelected();
		}
	}

	final public void notifyDigitsSelected(BitSet digits) {
		// notify other listeners
    AppLog.debug(tag, "calling onDigitsSelected(): " + digits);
		// GameState keeps this same BitSet object and only its getter returns a copy, so the
		// caller should not modify digits after this call.
		state.setSelectedDigits(digits);
		for (Object listener : listeners) {
			((GameListener)listener).onDigitsSelected();
		}
	}

	final public void notifyColorsSelected(ColorSelection colorSelection) {
		ColorSelection old = state.getColors();
		if (!old.matches(colorSelection) || old.getSelectedColor().equals(colorSelection.getSelectedColor())) {
      AppLog.debug(tag, "calling onColorsSelected(): " + colorSelection.getSelectedColor().name() + "/" + colorSelection.getOtherColor());
			state.setColors(colorSelection);
			for (Object listener : listeners) {
				((GameListener)listener).onColorsSelected(colorSelection);
			}
		}
	}

	final public void notifyPencilButtonChanged(boolean pencilChecked) {
		// Same-value calls are ignored; otherwise the flag is stored before onPencilButtonChanged
		// runs.
		if (pencilChecked != state.isPencilChecked()) {
      AppLog.debug(tag, "calling onPencilButtonChanged(): " + pencilChecked);
			state.setPencilChecked(pencilChecked);
			for (Object listener : listeners) {
				((GameListener)listener).onPencilButtonChanged();
			}
		}
	}

	final public void notifyCellSelected(Cell cell) {
		// A null cell is ignored. Otherwise the cell is folded into the stored selected Position,
		// through copyFrom once one exists.
		if (cell != null) {
      AppLog.debug(tag, "calling onCellSelected()");
      state.addSelectedCell(cell);
      Position selectedCells = state.getSelectedCells();
			for (Object listener : listeners) {
				((GameListener)listener).onCellSelected();
			}
		}
	}

	final public void notifyCellTapped(Cell cell) {
		// Unlike a selection, the tapped Position is handed to listeners directly as the callback
		// argument.
		if (cell != null) {
      AppLog.debug(tag, "calling onCellTapped()");
      state.addTappedCell(cell);
      Position tappedCells = state.getTappedCells();
			for (Object listener : listeners) {
				((GameListener)listener).onCellTapped(tappedCells);
			}
		}
	}

	/**
	 * Key codes and long presses are only forwarded; no state is touched.
	 */
	final public void notifyKeyPressed(int keyCode) {
    AppLog.debug(tag, "calling onKeyPressed(): " + keyCode);
		for (Object listener : listeners) {
			((GameListener)listener).onKeyPressed(keyCode);
		}
	}

	final public void notifyLongPressed(View cell) {
    AppLog.debug(tag, "calling onLongPressed()");
		for (Object listener : listeners) {
			((GameListener)listener).onLongPressed(cell);
		}
	}
}
