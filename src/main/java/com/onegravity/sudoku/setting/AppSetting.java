/*
 * Defines each stored application preference as an enum constant that pairs a preference key
 * string with a typed default value. The constructor overload picked by a constant's arguments
 * sets valueType, which tells a caller which getter carries the default: two booleans, an int, a
 * long, two strings, or an enum whose default is kept as its constant name in stringValue.
 * Enum-typed settings turn back into constants through parseEnum, using the class captured at
 * construction. All defaults are fixed while the enum class is initialized and are read through
 * getters.
 */
package com.onegravity.sudoku.setting;

import android.graphics.Color;

import com.onegravity.sudoku.game.input.InputMethod;
import com.onegravity.sudoku.setting.LookAndFeelStyles.DigitSize;
import com.onegravity.sudoku.setting.LookAndFeelStyles.FontFamily;
import com.onegravity.sudoku.setting.LookAndFeelStyles.FontStyle;
import com.onegravity.sudoku.setting.LookAndFeelStyles.GridLineWeight;
import com.onegravity.sudoku.setting.LookAndFeelStyles.PencilMarkSize;
import com.a.a.model.SudokuGame;
import com.soltevik.game.state.CandidateDisplay;
import com.soltevik.game.state.CandidateMode;
import com.soltevik.game.state.ErrorCheckMode;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.ActivityUtils.FullscreenMode;

import java.io.Serializable;

/**
 * Enum constants already serialize by name alone under Java serialization, so the key and default
 * fields below are not written to a stream; a deserialized constant takes its values from this
 * class's own initialization.
 */
@SuppressWarnings("deprecation")
public enum AppSetting implements Serializable {

	// DATABASE

	DB_HAS_BEEN_INITIALIZED("db_has_been_initialized", false),

	/**
	 * A plain int literal selects the int constructor, so this entry has valueType INT and its
	 * default is read through getIntValue; stringValue stays null and both boolean fields stay
	 * false.
	 */
	DB_VERSION("DATABASE_VERSION", 0),

	DB_IS_ON_SDCARD("db_on_sdcard", false),

	DB_WORKS_ON_SDCARD("db_works_on_sdcard", false),

	SUDOKU10K_UPDATE_COUNTDOWN("sudoku10k_update_countdown", 3),





	// SETTINGS MIGRATION

	SETTINGS_MIGRATED_V0180("settings_migrated_v0180", false),

	SETTINGS_MIGRATED_V0240("settings_migrated_v0240", false),

	SETTINGS_MIGRATED_V0242("settings_migrated_v0242", false),

	SETTINGS_MIGRATED_V0260("settings_migrated_v0260", false),

	SETTINGS_MIGRATED_V0280("settings_migrated_v0280", false),


	// UPGRADE

	RELEASE_NOTES_SHOWN("release_notes_shown", ""),

	UPGRADED_2_ADFREE_VERSION("IS_UPGRADED", false),

	UPGRADED_2_HAVE_EXTRA_PUZZLES("UPGRADED_2_HAVE_EXTRA_PUZZLES", false),

	EXTRA_PUZZLES_IMPORTED("IMPORTED_EXTRA_PUZZLES", false),

	/**
	 * The L suffix matters: it selects the long constructor and gives valueType LONG; written as
	 * 10001, the int constructor would be chosen and the default would sit in intValue instead of
	 * longValue.
	 */
	ID_OF_1ST_EXTRA_SUDOKU("ID_OF_1ST_EXTRA_SUDOKU", 10001L),

	ID_OF_LAST_EXTRA_SUDOKU("ID_OF_LAST_EXTRA_SUDOKU", 15000L),

	/**
	 * Shares the key string of UPGRADED_2_ADFREE_VERSION, so both constants return identical text
	 * from getKey while remaining distinct constants.
	 */
	@Deprecated
	IS_UPGRADED("IS_UPGRADED", false),


	// NOTIFICATIONS

	LAST_PLAYED_SUDOKU("sudoku_playing", -1L),

	HIGHSCORE_HINT_SHOWN("coloring_highscorehint_shown", false),

	NEWLAYOUT_HINT_SHOWN("newlayout_hint_shown", false),




	// MANAGE FOLDERS

	CURRENT_TAB("sudokumanage_currentTab", "TAB1"),

	FILTER_CURRENT_TAB("filter_currentTab", "TAB1"),

	// game state
	SUDOKU_FILTER_TAB1("sudokufilter_tab1", SudokuGame.GameState.NOT_PLAYED.name(), SudokuGame.GameState.NOT_PLAYED.name()),

	/**
	 * The three-argument string form stores two different defaults: here getStringValue returns
	 * GameState.PLAYING.name() and getSecondStringValue returns GameState.NOT_PLAYED.name(),
	 * whereas two-argument string entries such as CURRENT_TAB return the same text from both.
	 */
	SUDOKU_FILTER_TAB2("sudokufilter_tab2", SudokuGame.GameState.PLAYING.name(), SudokuGame.GameState.NOT_PLAYED.name()),

	SUDOKU_FILTER_TAB3("sudokufilter_tab3", SudokuGame.GameState.SOLVED.name(), SudokuGame.GameState.PLAYING.name()),

	/**
	 * The first default is the result of GameState.listNames(), computed once when AppSetting is
	 * initialized; the second default is GameState.SOLVED.name().
	 */
	SUDOKU_FILTER_TAB4("sudokufilter_tab4", SudokuGame.GameState.listNames(), SudokuGame.GameState.SOLVED.name()),

	// SortOrder
	DESC_SORTORDER_TAB1("DESC_SORTORDER_TAB1", false),

	DESC_SORTORDER_TAB2("DESC_SORTORDER_TAB2", false),

	DESC_SORTORDER_TAB3("DESC_SORTORDER_TAB3", false),

	DESC_SORTORDER_TAB4("DESC_SORTORDER_TAB4", false),

	// all available Difficulty
	SUDOKU_FILTER_DIFFICULTY_1("sudokufilter_difficulty_1", SudokuGame.Difficulty.listNames()),

	SUDOKU_FILTER_DIFFICULTY_2("sudokufilter_difficulty_2", SudokuGame.Difficulty.listNames()),

	SUDOKU_FILTER_DIFFICULTY_3("sudokufilter_difficulty_3", SudokuGame.Difficulty.listNames()),

	SUDOKU_FILTER_DIFFICULTY_4("sudokufilter_difficulty_4", SudokuGame.Difficulty.listNames()),

	// GameType
	SUDOKU_FILTER_TYPE_1("sudokufilter_type_1", SudokuGame.GameType.NORMAL.name(), SudokuGame.GameType.NORMAL.name()),

	SUDOKU_FILTER_TYPE_2("sudokufilter_type_2", SudokuGame.GameType.NORMAL.name(), SudokuGame.GameType.listNames(true)),

	SUDOKU_FILTER_TYPE_3("sudokufilter_type_3", SudokuGame.GameType.NORMAL.name(), SudokuGame.GameType.listNames(false)),

	SUDOKU_FILTER_TYPE_4("sudokufilter_type_4", SudokuGame.GameType.NORMAL.name(), SudokuGame.GameType.listNames(false)),

	// show empty folders mode
	SHOW_EMPTY_FOLDERS_TAB1("showemptyfolders_tab1", false, true),

	/**
	 * Two booleans select the two-boolean constructor, so getBooleanValue and
	 * getSecondBooleanValue can differ; across the four tabs the pairs are (false, true), (false,
	 * true), (false, false) and (true, false).
	 */
	SHOW_EMPTY_FOLDERS_TAB2("showemptyfolders_tab2", false, true),

	SHOW_EMPTY_FOLDERS_TAB3("showemptyfolders_tab3", false, false),

	SHOW_EMPTY_FOLDERS_TAB4("showemptyfolders_tab4", true, false),


	// SETTINGS

	SETTINGS_CURRENT_TAB("settings_currentTab", "TAB1"),


	// SYSTEM

	ORIENTATION("orientation", ActivityUtils.ScreenOrientation.class, ActivityUtils.ScreenOrientation.SENSOR),

	/**
	 * Enum-typed entries keep only the default's name, here FullscreenMode.AUTOMATIC.name(), in
	 * stringValue, along with the class that parseEnum needs; getSecondStringValue stays null for
	 * them.
	 */
	SCREENMODE_PORTRAIT("screenmode_portrait", FullscreenMode.class, FullscreenMode.AUTOMATIC),

	SCREENMODE_LANDSCAPE("screenmode_landscape", FullscreenMode.class, FullscreenMode.AUTOMATIC),



	// INPUT

	LEFTY_PLAYER("lefty_player", false),

	INPUT_METHOD("input_method", InputMethod.class, InputMethod.DIGIT_FIRST),

	USE_7X2_KEYPAD("use_7x2_keypad", false),

	STAY_AWAKE("stay_awake", true),

	GAME_TIME("game_time", true),

	PROTECT_CELLS("protect_cells", false),

	DOUBLE_TAP("double_tap", false),

	HIGHLIGHT_CELL_ON_TOUCH("highlight_cell_on_touch", true),

	/**
	 * A hex literal with the top bit set is still a legal int, a negative one, so color entries
	 * like this go through the int constructor; adding an L suffix would turn them into LONG
	 * settings instead.
	 */
	HIGHLIGHT_CELL_ON_TOUCH_COLOR("lnf_highlight_cell_on_touch_color", 0xC800FF00),




	// SOUNDS & VIBRATION

	THEME("theme", "default"),

	SOUND_BUTTON("sound_button", false),

	SOUND_BOARD("sound_board", false),

	HAPTIC_BUTTON("haptic_button", false),

	HAPTIC_BOARD("haptic_board", false),





	// ASSISTANCE

	ASSISTANCE("assistance", true),

	CHECK_FUNCTION_MODE("check_button", ErrorCheckMode.class, ErrorCheckMode.ILLOGICAL),

	HIGHLIGHT_ERRORS("highlight_errors", ErrorCheckMode.class, ErrorCheckMode.ILLOGICAL),

	AUTO_PENCIL_MODE("auto_pencil", CandidateMode.class, CandidateMode.AUTO_ERASE),

	INITIAL_PENCIL_MARKS("compute_pencil_marks_at_game_start", false),

	RECURSIVE_PENCIL_MARKS("eliminate_pencil_marks_recursively", false),

	HIGHLIGHT_SELECTED_DIGIT("highlight_selected_digit", CandidateDisplay.class, CandidateDisplay.TOGETHER),

	HIGHLIGHT_FULLCELL_4_PENCILMARKS("highlight_fullcell_4_pencilmarks", false),

	HIGHLIGHT_COMPLETED("highlighting_completed", true),

	@Deprecated
	MODIFY_CELL("modify_cell", true),

	@Deprecated
	SCREENMODE("screenmode", FullscreenMode.class, FullscreenMode.AUTOMATIC),

	@Deprecated
	ASSISTANCE_OLD("fun_mode", true),

	@Deprecated
	CHECK_AGAINST_SOLUTION("check_against_solution", false),

	@Deprecated
	HIGHLIGHTING_ERRORS("highlighting_errors", true),

	@Deprecated
	HIGHLIGHT_SELECTED("highlighting_selected", true),





	// LOOK & FEEL

	LNF_SHOW_GRID_MARGIN("lnf_show_grid_margin", true),

	/**
	 * Color.parseColor runs during enum initialization; it throws IllegalArgumentException on text
	 * it cannot parse, which would make loading AppSetting itself fail.
	 */
	LNF_GRADIENT_START_COLOR("lnf_gradient_start_color", Color.parseColor("#ffcccccc")),

	LNF_GRADIENT_END_COLOR("lnf_gradient_end_color", Color.parseColor("#ffb2c2f0")),

	LNF_DIGIT_FONT_TYPE("lnf_digits_fonttype", FontFamily.class, FontFamily.SANS_SERIF),

	LNF_DIGIT_FONT_SIZE("lnf_digits_fontsize", DigitSize.class, DigitSize.REGULAR),

	LNF_DIGIT_FONT_STYLE("lnf_digits_fontstyle", FontStyle.class, FontStyle.REGULAR),

	LNF_DIGIT_FONT_COLOR_SOLVED("lnf_digits_fontcolor_solved", 0xFF000000),

	LNF_DIGIT_FONT_STYLE_GIVENS("lnf_digits_fontstyle_givens", FontStyle.class, FontStyle.BOLD),

	LNF_DIGIT_FONT_COLOR_GIVEN("lnf_digits_fontcolor_givens", 0xFF000000),

	LNF_DIGIT_FONT_COLOR_WRONG("lnf_digits_fontcolor_wrong", 0xFFFF0000),

	LNF_PENCIL_MARKS_FONT_TYPE("lnf_pencil_marks_fonttype", FontFamily.class, FontFamily.SANS_SERIF),

	LNF_PENCIL_MARKS_FONT_STYLE("lnf_pencil_marks_fontstyle", FontStyle.class, FontStyle.REGULAR),

	LNF_PENCIL_MARKS_FONT_SIZE("lnf_pencil_marks_fontsize", PencilMarkSize.class, PencilMarkSize.REGULAR),

	LNF_PENCIL_MARKS_FONT_COLOR("lnf_pencil_marks_fontcolor", 0xFF000000),

	@Deprecated
	LNF_PENCIL_MARKS("lnf_pencilmarks", FontStyle.class, FontStyle.REGULAR),

	LNF_OUTER_GRID_LINES("lnf_outer_grid_lines", GridLineWeight.class, GridLineWeight.REGULAR),

	LNF_OUTER_GRID_COLOR("lnf_outer_grid_color", 0xFF000000),

	LNF_INNER_GRID_LINES("lnf_inner_grid_lines", GridLineWeight.class, GridLineWeight.REGULAR),

	LNF_INNER_GRID_COLOR("lnf_inner_grid_color", 0xFF000000),

	LNF_GRID_COLOR("lnf_grid_color", 0xFFFFFFFF),

	LNF_SECONDARY_GRID("lnf_secondary_grid", true),

	LNF_SECONDARY_GRID_COLOR("lnf_secondary_grid_color", Color.parseColor("#FFE2E2E2")),

	LNF_EXTRA_REGIONS_COLOR_1("lnf_extra_regions_color_1", Color.parseColor("#34ff0000")),

	LNF_EXTRA_REGIONS_COLOR_2("lnf_extra_regions_color_2", Color.parseColor("#3400ff00")),

	LNF_EXTRA_REGIONS_COLOR_3("lnf_extra_regions_color_3", Color.parseColor("#340000ff")),

	LNF_EXTRA_REGIONS_COLOR_4("lnf_extra_regions_color_4", Color.parseColor("#34FFFF00")),

	LNF_CELL_GIVEN_COLOR("lnf_cell_given_color", 0x00D2D2D2),

	LNF_CELL_SELECTED_COLOR("lnf_cell_selected_color", 0xC800FF00),

	LNF_CELL_HIGHLIGHTED_COLOR("lnf_cell_highlighted_color", 0xC8FFFF00),

	LNF_HIGHLIGHT_COLORCHANGE("lnf_highlight_colorchange", true),

	LNF_CELL_ALTERNATE_HIGHLIGHTED_COLOR("lnf_cell_alternate_highlighted_color", 0xC8FFBB00),

	TOGGLE_COLORING("toggle_coloring", true),

	// Color coding colors
	LNF_COLORING_COLOR_1("lnf_coloring_color_1", 0xFFAAFFAA),     // green

	LNF_COLORING_COLOR_2("lnf_coloring_color_2", 0xFFFFFFAA),     // yellow

	LNF_COLORING_COLOR_3("lnf_coloring_color_3", 0xFFFFD0D0),     // light red

	LNF_COLORING_COLOR_4("lnf_coloring_color_4", 0xFFD0D0FF),     // lavender

	LNF_COLORING_COLOR_5("lnf_coloring_color_5", 0xFFFFFFFF),     // white

	// hint highlighting colors (foreground candidates)
	LNF_HINT_HIGHLIGHT_COLOR_1("lnf_hint_highlight_color_1", 0x8000FF00),

	LNF_HINT_HIGHLIGHT_COLOR_2("lnf_hint_highlight_color_2", 0x80FFFF00),

	LNF_HINT_HIGHLIGHT_COLOR_3("lnf_hint_highlight_color_3", 0x80FF9900),

	// hint region colors (background candidates)
	LNF_HINT_REGION_COLOR_1("lnf_hint_region_color_1", 0x6484A6F0),

	LNF_HINT_REGION_COLOR_2("lnf_hint_region_color_2", 0x64E6B845),

	LNF_HINT_REGION_COLOR_3("lnf_hint_region_color_3", 0x64D2A6E0),

	// hint removed candidate color
	LNF_HINT_REMOVED_COLOR("lnf_hint_removed_color", 0xFFFF0000),

	// hint link color
	LNF_HINT_LINK_COLOR("lnf_hint_link_color", 0xFFFF9900),





	// HINTS

	HINT_BUTTON("hint_button", false),

	// Techniques
	useFullHouse("useFullHouse", true),

	/**
	 * For the technique entries the constant name and the key string are identical, unlike entries
	 * such as DB_VERSION whose key is DATABASE_VERSION, so name() and getKey() agree here but not
	 * in general.
	 */
	useHiddenSingle("useHiddenSingle", true),

	useHiddenPair("useHiddenPair", true),

	useHiddenTriple("useHiddenTriple", true),

	useHiddenQuad("useHiddenQuad", true),

	useNakedSingle("useNakedSingle", true),

	useNakedPair("useNakedPair", true),

	useNakedTriple("useNakedTriple", true),

	useNakedQuad("useNakedQuad", true),

	useLockedCandidates("useLockedCandidates", true),

	useXWing("useXWing", true),

	useFinnedXWing("useFinnedXWing", true),

	useSwordfish("useSwordfish", true),

	useFinnedSwordfish("useFinnedSwordfish", true),

	useJellyfish("useJellyfish", true),

	useFinnedJellyfish("useFinnedJellyfish", true),

	useWWing("useWWing", true),

	useXYWing("useXYWing", true),

	useXYZWing("useXYZWing", true),

	useWXYZWing("useWXYZWing", true),

	useVWXYZWing("useVWXYZWing", true),

	useUVWXYZWing("useUVWXYZWing", true),

	useTUVWXYZWing("useTUVWXYZWing", true),

	useSTUVWXYZWing("useSTUVWXYZWing", true),

	useRSTUVWXYZWing("useRSTUVWXYZWing", true),

	useALCPairs("useALCPairs", true),

	useALCTriple("useALCTriple", true),

	useALCQuad("useALCQuad", true),

	useSueDeCoq("useSueDeCoq", true),

	useBUG("useBUG", true),

	useUniquenessTest("useUniquenessTest", true),

	useHiddenUniqueRectangle("useHiddenUniqueRectangle", true),

	useAvoidableRectangle("useAvoidableRectangle", true),

	useAlignedPairExclusion("useAlignedPairExclusion", true),

	useAlignedTripleExclusion("useAlignedTripleExclusion", true),

	useALSXZ("useALSXZ", true),

	useALSXYWing("useALSXYWing", true),

	useXForcingChains("useXForcingChains", true),

	useXYForcingChains("useXYForcingChains", true),

	useForcingChains("useForcingChains", true),

	useCycles("useCycles", true),

	useNishioForcingChains("useNishioForcingChains", true),

	useRegionForcingChains("useRegionForcingChains", true),

	useCellForcingChains("useCellForcingChains", true),

	useDynamicContradictionChains("useDynamicContradictionChains", true),

	useDynamicDoubleForcingChains("useDynamicDoubleForcingChains", true),

	/**
	 * Deprecated constants still take ordinal positions, still load their defaults and still
	 * appear in values().
	 */
	@Deprecated
	useForcingChainsAndCycles("useForcingChainsAndCycles", true),

	@Deprecated
	useMultipleForcingChains("useMultipleForcingChains", true),

	@Deprecated
	useDynamicForcingChains("useDynamicForcingChains", true),

	@Deprecated
	useDynamicForcingChainsPlus("useDynamicForcingChainsPlus", true),





	// PHOTOSUDOKU

	CAPTURE_METHOD("capture_method", "CAMERA"),

	RECOGNITION_RATE("recognition_rate", "GOOD"),

	USE_SUDOKU10K("use_sudoku10k", false),

	BEEP_WHEN_CAPTURED("beep_when_captured", true),

	VIBRATE_WHEN_CAPTURED("vibrate_when_captured", true),

	SOLVE_SUDOKU("solve_sudoku", false),

	CHARACTER_RECOGNITION("character_recognition", "NEURAL_NETWORK");



	/**
	 * Selects which fields hold a constant's default: BOOLEAN uses the two boolean fields, INT
	 * intValue, LONG longValue, STRING the two string fields, and ENUM stringValue together with
	 * enumClass.
	 */
	public static enum ValueType {BOOLEAN, INT, LONG, STRING, ENUM}

	private String key;
	private boolean booleanValue;
	/**
	 * Set only by the boolean constructors; the single-boolean form copies booleanValue here so
	 * both getters agree.
	 */
	private boolean secondBooleanValue;
	private int intValue;
	private long longValue;

	private String stringValue;
	private String secondStringValue;

	/**
	 * Raw Class that only the ENUM constructor sets; parseEnum depends on it.
	 */
	private Class enumClass;

	private ValueType valueType;

	/**
	 * Single-default boolean form; for example, STAY_AWAKE yields true from both boolean getters.
	 */
	AppSetting(String key, boolean booleanValue) {
		this.valueType = ValueType.BOOLEAN;
		this.key = key;
		this.booleanValue = booleanValue;
		this.secondBooleanValue = booleanValue;
	}

	AppSetting(String key, boolean booleanValue, boolean secondBooleanValue) {
		this.valueType = ValueType.BOOLEAN;
		this.key = key;
		this.booleanValue = booleanValue;
		this.secondBooleanValue = secondBooleanValue;
	}

	/**
	 * Leaves stringValue null and both booleans false, so calling a getter that does not match
	 * valueType returns those Java defaults rather than raising an error.
	 */
	AppSetting(String key, int intValue) {
		this.valueType = ValueType.INT;
		this.key = key;
		this.intValue = intValue;
	}

	AppSetting(String key, long longValue) {
		this.valueType = ValueType.LONG;
		this.key = key;
		this.longValue = longValue;
	}

	/**
	 * Copies the default into secondStringValue so that getSecondStringValue is never null for a
	 * single-string entry.
	 */
	AppSetting(String key, String stringValue) {
		this.valueType = ValueType.STRING;
		this.key = key;
		this.stringValue = stringValue;
		this.secondStringValue = stringValue;
	}

	AppSetting(String key, String stringValue, String secondStringValue) {
		this.valueType = ValueType.STRING;
		this.key = key;
		this.stringValue = stringValue;
		this.secondStringValue = secondStringValue;
	}

	/**
	 * defaultValue must be non-null because name() is called on it; nothing checks that it belongs
	 * to enumClass, so a mismatched name shows up only when parseEnum is called.
	 */
	AppSetting(String key, Class enumClass, Enum defaultValue) {
		this.valueType = ValueType.ENUM;
		this.key = key;
		this.enumClass = enumClass;
		this.stringValue = defaultValue.name();
	}

	public final String getKey() {
		return key;
	}

	public final String getStringValue() {
		return stringValue;
	}

	/**
	 * Null for INT, LONG and ENUM entries.
	 */
	public final String getSecondStringValue() {
		return secondStringValue;
	}

	public final boolean getBooleanValue() {
		return booleanValue;
	}

	/**
	 * Equals the boolean default unless the three-argument constructor supplied a different one;
	 * false for non-BOOLEAN entries.
	 */
	public final boolean getSecondBooleanValue() {
		return secondBooleanValue;
	}

	public final int getIntValue() {
		return intValue;
	}

	public final long getLongValue() {
		return longValue;
	}

	/**
	 * Package-private, so code outside com.onegravity.sudoku.setting cannot branch on the type.
	 */
	final ValueType getValueType() {
		return valueType;
	}

	/**
	 * Maps a stored constant name back to a constant of enumClass; for example,
	 * parseEnum("SENSOR") on ORIENTATION gives ActivityUtils.ScreenOrientation.SENSOR.
	 * Enum.valueOf throws IllegalArgumentException for a name that is not a constant of that
	 * class, and NullPointerException for a null name or when enumClass is null, as it is for
	 * every non-ENUM entry.
	 */
	final Enum parseEnum(String enumName) {
		return Enum.valueOf(enumClass, enumName);
	}
}
