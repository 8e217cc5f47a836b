/*
 * Keeps what a game screen needs beyond the puzzle itself. That covers user settings read from
 * SettingsStore, plus session values such as pause flags, modes, the current hint, selected
 * digits, colors, and selected or tapped cells. One constructor starts a new game with defaults;
 * the other rebuilds the session values from a Bundle using keys prefixed with the class name.
 * saveState writes those same keys, so the two must stay in step. Apart from the hint grids,
 * setters are package-private, so session changes normally come through GameController. Settings
 * are read only at construction, so later preference edits do not reach an existing instance.
 */
package com.soltevik.game.state;

import android.os.Bundle;

import com.soltevik.engine.core.Board;
import com.soltevik.app.model.Grid;
import com.a.a.model.Cell;
import com.a.a.model.Color2;
import com.a.a.solver2.ActivityUtils;
import com.onegravity.sudoku.game.input.InputMethod;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.soltevik.res.HintLevel;
import com.soltevik.res.SolvingTechniques;

import java.util.BitSet;

public final class GameState {
	/**
	 * The fields marked transient are exactly those that saveState leaves out. They are rebuilt by
	 * initSettings or set by the constructors each time an instance is created.
	 */
	private transient boolean assistanceEnabled;
	private transient CandidateMode pencilMode;
	private transient boolean initialPencilMarks;
	private transient boolean recursivePencilMarks;
	private transient ErrorCheckMode checkFunctionMode;
	private transient ErrorCheckMode highlightErrors;
	private transient CandidateDisplay highlightSelectedDigit;
	private transient boolean highlightCompleted;
	private transient boolean protectCells;
	private transient boolean doubleTap;
	private transient boolean soundButton;
	private transient boolean soundBoard;
	private transient boolean hapticButton;
	private transient boolean hapticBoard;
	private transient SolvingTechniques solvingTechniques;
  /**
   * Colors, the selected digit and digit set, the modes, the hint data and both Positions are the
   * values persisted through the Bundle.
   */
  private ColorSelection colors;
  private int selectedDigit;
	private transient boolean newGame;
	private transient boolean activityPaused;
  private transient boolean practiceMode;
	private boolean gamePaused;
	private boolean hintMode;
	private HintLevel hintType;
  private Board hint;
  private Grid hintGrid;
  private Grid solvedHintGrid;
  private InteractionMode gameMode;
  private InputMethod inputMethod;
  private HighlightMode coloringMode;
  private BitSet selectedDigits;
  private boolean pencilChecked;
  private boolean showPencilMarks;
  private Position tappedCells;
  private Position selectedCells;

  /**
   * Restores from a Bundle. initSettings runs first, so the settings reflect current preferences
   * rather than those of the saved session, and newGame is false.
   */
  GameState(Bundle bundle, boolean practiceMode) {
  	initSettings();
  	newGame = false;
  	activityPaused = false;
  	colors = new ColorSelection(Color2.COLOR1, Color2.COLOR1);
  	selectedDigit = 1;

    this.practiceMode = practiceMode;
    
    // The key prefix is "GameState_"; for example, the pause flag is stored under
    // "GameState_isPausedGame". saveState builds its keys the same way.
    final String tag = getClass().getSimpleName() + "_";
    gamePaused = bundle.getBoolean(tag + "isPausedGame", false);
    hintMode = bundle.getBoolean(tag + "isHintMode", false);
    
    try {
      // A missing key yields a null string, and Enum.valueOf with a null name throws
      // NullPointerException. So hintType stays null when no hint type was saved.
      hintType = HintLevel.valueOf(bundle.getString(tag + "hintType"));
    } catch (NullPointerException e) { }

    try {
    	// The hint and the grids are stored as serialized byte arrays. Any failure while casting
    	// or deserializing is swallowed and leaves the field null, the same as when the key is
    	// absent.
    	byte[] hintData = (byte[])bundle.getSerializable(tag + "hint");
    	hint = hintData != null ? (Board)ActivityUtils.deserializeObject(hintData) : null;
    } catch (Exception e) { }
    
    try {
    	byte[] hintGridData = (byte[])bundle.getSerializable(tag + "hintGrid");
    	hintGrid = hintGridData != null ? (Grid)ActivityUtils.deserializeObject(hintGridData) : null;
    } catch (Exception e) { }
    
    try {
    	byte[] solvedGridData = (byte[])bundle.getSerializable(tag + "solvedHintGrid");
    	solvedHintGrid = solvedGridData != null ? (Grid)ActivityUtils.deserializeObject(solvedGridData) : null;
    } catch (Exception e) { }
    
    try {
      // Same null-name handling as hintType, but here a missing key falls back to PLAY.
      gameMode = InteractionMode.valueOf(bundle.getString(tag + "gameMode"));
    } catch (NullPointerException e) {
      gameMode = InteractionMode.PLAY;
    }
    
    try {
      // A missing key falls back to DIGIT_FIRST, and for coloringMode below to OFF.
      inputMethod = InputMethod.valueOf(bundle.getString(tag + "inputMethod"));
    } catch (NullPointerException e) {
      inputMethod = InputMethod.DIGIT_FIRST;
    }

    try {
      coloringMode = HighlightMode.valueOf(bundle.getString(tag + "coloringMode"));
    } catch (NullPointerException e) {
      coloringMode = HighlightMode.OFF;
    }

    // ColorSelection restores itself from the Bundle; saveState delegates to colors.saveState for
    // the matching write.
    colors = new ColorSelection(bundle);
    selectedDigit = bundle.getInt(tag + "selectedDigit", 1);

    try {
    	byte[] digitsData = (byte[])bundle.getSerializable(tag + "selectedDigits");
    	selectedDigits = digitsData != null ? (BitSet)ActivityUtils.deserializeObject(digitsData) : null;
    } catch (Exception e) { }
    // When no digit set was saved or it failed to load, this falls back to a set holding only
    // digit 1. That matches the default selectedDigit of 1.
    if (selectedDigits == null) {
    	selectedDigits = new BitSet();
    	selectedDigits.set(1);
    }
    
    pencilChecked = bundle.getBoolean(tag + "isPencilChecked", false);
    // Pencil marks are shown by default when the key is missing.
    showPencilMarks = bundle.getBoolean(tag + "showPencilMarks", true);
    
    // Each Position restores under its own suffix, "tapped" or "selected", the same suffixes
    // saveState passes.
    tappedCells = new Position(bundle, "tapped");
    selectedCells = new Position(bundle, "selected");
  }

  /**
   * Starts a new game: the input method comes from settings, digit 1 is selected, coloring is off
   * and pencil marks are shown. tappedCells stays null until the first tap; addTappedCell and
   * saveState both handle that.
   */
  GameState(InteractionMode gameMode, boolean practiceMode) {
  	initSettings();
    newGame = true;
    activityPaused = false;
    this.practiceMode = practiceMode;

    inputMethod = (InputMethod) SettingsStore.getEnum(AppSetting.INPUT_METHOD); 
    this.gameMode = gameMode;
    gamePaused = false;
    // The activity begins paused, so GameController.notifyResumeActivity passes its paused guard
    // on the first resume and listeners receive onResumeActivity.
    activityPaused = true;
    selectedDigit = 1;
    selectedCells = new Position();
    colors = new ColorSelection(Color2.COLOR1, Color2.COLOR1);
    pencilChecked = false;
    selectedDigits = new BitSet();
    selectedDigits.set(1);
    coloringMode = HighlightMode.OFF;
    showPencilMarks = true;
  }

  /**
   * Writes only session values. A null hint, grid or hint type is skipped, and the restoring
   * constructor treats it as absent. gameMode, inputMethod and coloringMode are written without a
   * null check, so they must be set.
   */
  public void saveState(Bundle bundle) {
    final String tag = getClass().getSimpleName() + "_";
    bundle.putBoolean(tag + "isPausedGame", gamePaused);
    bundle.putBoolean(tag + "isHintMode", hintMode);
    if (hintType != null)
    	bundle.putString(tag + "hintType", hintType.name());
    if (hint != null)
    	bundle.putSerializable(tag + "hint", ActivityUtils.serializeObject(hint));
    if (hintGrid != null)
    	bundle.putSerializable(tag + "hintGrid", ActivityUtils.serializeObject(hintGrid));
    if (solvedHintGrid != null)
    	bundle.putSerializable(tag + "solvedHintGrid", ActivityUtils.serializeObject(solvedHintGrid));
    bundle.putString(tag + "gameMode", gameMode.name());
    bundle.putString(tag + "inputMethod", inputMethod.name());
    bundle.putString(tag + "coloringMode", coloringMode.name());
    if (colors != null) colors.saveState(bundle);
    bundle.putInt(tag + "selectedDigit", selectedDigit);
    if (selectedDigits != null)
    	bundle.putSerializable(tag + "selectedDigits", ActivityUtils.serializeObject(selectedDigits));
    bundle.putBoolean(tag + "isPencilChecked", pencilChecked);
    bundle.putBoolean(tag + "showPencilMarks", showPencilMarks);
    if (tappedCells != null) tappedCells.saveState(bundle, "tapped");
    if (selectedCells != null) selectedCells.saveState(bundle, "selected");
  }

	/**
	 * Reads all settings. When assistance is off, the assistant features are forced off regardless
	 * of their own settings. Pencil mode becomes MANUAL, initial and recursive pencil marks and
	 * completed highlighting become false, and digit highlighting and both error checks become
	 * DISABLED. Cell protection, double tap, sound, haptics and the solving techniques are read
	 * either way.
	 */
	private void initSettings() {
		assistanceEnabled = SettingsStore.getBoolean(AppSetting.ASSISTANCE);
		String strPencilMode = SettingsStore.getString(AppSetting.AUTO_PENCIL_MODE);
		// The stored string is parsed into a CandidateMode only when assistance is on; otherwise
		// it is read but never converted.
		pencilMode = assistanceEnabled ? CandidateMode.valueOf(strPencilMode) : CandidateMode.MANUAL;
		initialPencilMarks = assistanceEnabled ? SettingsStore.getBoolean(AppSetting.INITIAL_PENCIL_MARKS) : false;
		recursivePencilMarks = assistanceEnabled ? SettingsStore.getBoolean(AppSetting.RECURSIVE_PENCIL_MARKS) : false;
		CandidateDisplay hsd = (CandidateDisplay) SettingsStore.getEnum(AppSetting.HIGHLIGHT_SELECTED_DIGIT);
		highlightSelectedDigit = assistanceEnabled ? hsd : CandidateDisplay.DISABLED;
		highlightCompleted = assistanceEnabled ? SettingsStore.getBoolean(AppSetting.HIGHLIGHT_COMPLETED) : false;
		protectCells = SettingsStore.getBoolean(AppSetting.PROTECT_CELLS);
		doubleTap = SettingsStore.getBoolean(AppSetting.DOUBLE_TAP);
		soundButton = SettingsStore.getBoolean(AppSetting.SOUND_BUTTON);
		soundBoard = SettingsStore.getBoolean(AppSetting.SOUND_BOARD);
		hapticButton = SettingsStore.getBoolean(AppSetting.HAPTIC_BUTTON);
		hapticBoard = SettingsStore.getBoolean(AppSetting.HAPTIC_BOARD);
		ErrorCheckMode cfm = (ErrorCheckMode) SettingsStore.getEnum(AppSetting.CHECK_FUNCTION_MODE);
		checkFunctionMode = assistanceEnabled ? cfm : ErrorCheckMode.DISABLED;
		ErrorCheckMode heb = (ErrorCheckMode) SettingsStore.getEnum(AppSetting.HIGHLIGHT_ERRORS);
		highlightErrors = assistanceEnabled ? heb : ErrorCheckMode.DISABLED;
		// Each technique flag is passed by position, so this argument order must match the
		// parameter order of the SolvingTechniques constructor exactly.
		solvingTechniques = new SolvingTechniques(
			SettingsStore.getBoolean(AppSetting.useFullHouse),
			SettingsStore.getBoolean(AppSetting.useHiddenSingle),
			SettingsStore.getBoolean(AppSetting.useHiddenPair),
			SettingsStore.getBoolean(AppSetting.useHiddenTriple),
			SettingsStore.getBoolean(AppSetting.useHiddenQuad),
			SettingsStore.getBoolean(AppSetting.useNakedSingle),
			SettingsStore.getBoolean(AppSetting.useNakedPair),
			SettingsStore.getBoolean(AppSetting.useNakedTriple),
			SettingsStore.getBoolean(AppSetting.useNakedQuad),
			SettingsStore.getBoolean(AppSetting.useLockedCandidates),
			SettingsStore.getBoolean(AppSetting.useXWing),
			SettingsStore.getBoolean(AppSetting.useFinnedXWing),
			SettingsStore.getBoolean(AppSetting.useSwordfish),
			SettingsStore.getBoolean(AppSetting.useFinnedSwordfish),
			SettingsStore.getBoolean(AppSetting.useJellyfish),
			SettingsStore.getBoolean(AppSetting.useFinnedJellyfish),
			SettingsStore.getBoolean(AppSetting.useWWing),
			SettingsStore.getBoolean(AppSetting.useXYWing),
			SettingsStore.getBoolean(AppSetting.useXYZWing),
			SettingsStore.getBoolean(AppSetting.useWXYZWing),
			SettingsStore.getBoolean(AppSetting.useVWXYZWing),
			SettingsStore.getBoolean(AppSetting.useUVWXYZWing),
			SettingsStore.getBoolean(AppSetting.useTUVWXYZWing),
			SettingsStore.getBoolean(AppSetting.useSTUVWXYZWing),
			SettingsStore.getBoolean(AppSetting.useRSTUVWXYZWing),
			SettingsStore.getBoolean(AppSetting.useALCPairs),
			SettingsStore.getBoolean(AppSetting.useALCTriple),
			SettingsStore.getBoolean(AppSetting.useALCQuad),
			SettingsStore.getBoolean(AppSetting.useSueDeCoq),
			SettingsStore.getBoolean(AppSetting.useBUG),
			SettingsStore.getBoolean(AppSetting.useUniquenessTest),
			SettingsStore.getBoolean(AppSetting.useHiddenUniqueRectangle),
			SettingsStore.getBoolean(AppSetting.useAvoidableRectangle),
			SettingsStore.getBoolean(AppSetting.useAlignedPairExclusion),
			SettingsStore.getBoolean(AppSetting.useAlignedTripleExclusion),
			SettingsStore.getBoolean(AppSetting.useALSXZ),
			SettingsStore.getBoolean(AppSetting.useALSXYWing),
			SettingsStore.getBoolean(AppSetting.useXForcingChains),
			SettingsStore.getBoolean(AppSetting.useXYForcingChains),
			SettingsStore.getBoolean(AppSetting.useForcingChains),
			SettingsStore.getBoolean(AppSetting.useCycles),
			SettingsStore.getBoolean(AppSetting.useNishioForcingChains),
			SettingsStore.getBoolean(AppSetting.useRegionForcingChains),
			SettingsStore.getBoolean(AppSetting.useCellForcingChains),
			SettingsStore.getBoolean(AppSetting.useDynamicContradictionChains),
			SettingsStore.getBoolean(AppSetting.useDynamicDoubleForcingChains)
		);		
	}
  
	public boolean isAssistanceEnabled() {
		return assistanceEnabled;
	}

	public CandidateMode getPencilMode() {
		return pencilMode;
	}

	public boolean isInitialPencilMarks() {
		return initialPencilMarks;
	}

	public boolean isRecursivePencilMarks() {
		return recursivePencilMarks;
	}

	public ErrorCheckMode getCheckFunctionMode() {
		return checkFunctionMode;
	}

	public ErrorCheckMode getHighlightErrors() {
		return highlightErrors;
	}

	public CandidateDisplay getHighlightSelectedDigit() {
		return highlightSelectedDigit;
	}

	public boolean isHighlightCompleted() {
		return highlightCompleted;
	}

	/**
	 * True when either the game pause or the activity pause flag is set; either one alone is
	 * enough.
	 */
	public boolean isPaused() {
  	return gamePaused || activityPaused;
  }
	
  public boolean isGamePaused() {
  	return gamePaused;
  }

  public boolean isActivityPaused() {
  	return activityPaused;
  }

  public boolean isHintMode() {
  	return hintMode;
  }

  public boolean isPracticeMode() {
  	return practiceMode;
  }

  public Board getHint() {
  	return hint;
  }

  public HintLevel getHintType() {
  	return hintType;
  }

  public Grid getHintGrid() {
  	return hintGrid;
  }

  public Grid getSolvedHintGrid() {
  	return solvedHintGrid;
  }

  public HighlightMode getColoringMode() {
    return coloringMode;
  }

  public ColorSelection getColors() {
    return colors;
  }

  public boolean isShowPencilMarks() {
    return showPencilMarks;
  }

  public InteractionMode getGameMode() {
    return gameMode;
  }

  public InputMethod getInputMethod() {
    return inputMethod;
  }

  public boolean isPencilChecked() {
    return pencilChecked;
  }

  public int getSelectedDigit() {
    return selectedDigit;
  }

  public BitSet getSelectedDigits() {
    // Returns a copy, so callers cannot change the stored selection through the returned set.
    return (BitSet) selectedDigits.clone();
  }

  /**
   * May be null for a new game until the first cell is tapped.
   */
  public Position getTappedCells() {
    return tappedCells;
  }

  public Position getSelectedCells() {
    return selectedCells;
  }

  public boolean isProtectCells() {
  	return protectCells;
  }

  public boolean isDoubleTap() {
  	return doubleTap;
  }

  public boolean isSoundButton() {
  	return soundButton;
  }

  public boolean isSoundBoard() {
  	return soundBoard;
  }

  public boolean isHapticButton() {
  	return hapticButton;
  }

  public boolean isHapticBoard() {
  	return hapticBoard;
  }

  /**
   * True only for an instance built by the new-game constructor; a restored state reports false.
   */
  public boolean isNewGame() {
    return newGame;
  }
  
	public SolvingTechniques getSolvingTechniques() {
		return solvingTechniques;
	}

  // --------------------------------- setter -----------------------------------------------------

  void setGamePaused(boolean gamePaused) {
    this.gamePaused = gamePaused;
  }

  void setActivityPaused(boolean activityPaused) {
    this.activityPaused = activityPaused;
  }
  
  void setHintMode(boolean hintMode) {
  	this.hintMode = hintMode;
  }
  
  /**
   * The hint and its level are replaced together in one call, so a later getHint and getHintType
   * come from the same notifyShowHint.
   */
  void setHint(Board hint, HintLevel hintType) {
  	this.hint = hint;
  	this.hintType = hintType;
  }

  void setGameMode(InteractionMode gameMode) {
    this.gameMode = gameMode;
  }

  void setColoringMode(HighlightMode coloringMode) {
    this.coloringMode = coloringMode;
  }

  void setColors(ColorSelection colors) {
    this.colors = colors;
  }

  void setShowPencilMarks(boolean showPencilMarks) {
    this.showPencilMarks = showPencilMarks;
  }

  void setInputMethod(InputMethod inputMethod) {
    this.inputMethod = inputMethod;
  }

  void setSelectedDigit(int selectedDigit) {
    this.selectedDigit = selectedDigit;
  }
  
  void setSelectedDigits(BitSet selectedDigits) {
    // Stores the caller's BitSet itself, not a copy.
    this.selectedDigits = selectedDigits;
  }

  void setPencilChecked(boolean pencilChecked) {
    this.pencilChecked = pencilChecked;
  }

  void addTappedCell(Cell cell) {
    // The first cell creates a Position; later cells go through copyFrom, and the Position it
    // returns replaces the field.
    tappedCells = tappedCells == null ? new Position(cell) : tappedCells.copyFrom(cell);
  }

  void addSelectedCell(Cell cell) {
    selectedCells = selectedCells == null ? new Position(cell) : selectedCells.copyFrom(cell);
  }

  /**
   * Public, unlike the session setters above, so the hint grids can be set without going through
   * GameController; no listener is notified.
   */
  public void setHintGrid(Grid hintGrid) {
  	this.hintGrid = hintGrid;
  }

  public void setSolvedHintGrid(Grid solvedHintGrid) {
  	this.solvedHintGrid = solvedHintGrid;
  }

}
