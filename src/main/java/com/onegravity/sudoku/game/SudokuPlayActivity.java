/*
 * Runs one Sudoku game from loading to completion. onCreate looks the puzzle up by the id in the
 * launching Intent, then builds a GameController (new, or restored from the saved Bundle), the
 * hint helper, the keypad and its input controller, and attaches the board. Player actions arrive
 * through the option menu, the keypad listener and the context menu, and become calls on the Grid
 * and the GameController. The game and controller listeners then call updateControls and
 * updateTimer to refresh buttons and labels. Listeners are added in onStart and removed in onStop,
 * and the game is paused and saved to the database in onPause. onCreate, onStart, onResume,
 * onPause, onStop and onDestroy each run the activity's own handler first and the matching Kiwi
 * hook after it.
 */
package com.onegravity.sudoku.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevik.engine.core.Board;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.res.HintLevel;
import com.a.a.model.GameListener;
import com.a.a.model.Grid;
import com.a.a.model.SudokuGame;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppConfig;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.DurationFormatter;
import com.a.a.solver2.SolverTask;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.ResourceIds;
import com.soltevik.game.state.CandidateMode;
import com.soltevik.game.state.ErrorCheckMode;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.GameListenerAdapter;
import com.soltevik.game.state.GameState;
import com.soltevik.game.state.HighlightMode;
import com.soltevik.game.state.InteractionMode;
import com.soltevik.stats.SolveStats;
import com.soltevik.stats.StatsManager;
import com.soltevik.stats.SudokuDatabase;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.game.input.InputFactory;
import com.onegravity.sudoku.game.input.InputMethod;
import com.onegravity.sudoku.game.input.KeypadController;
import com.onegravity.sudoku.game.input.Keypad;
import com.onegravity.sudoku.game.input.KeypadDigitButton;
import com.onegravity.sudoku.game.input.KeypadImageButton;
import com.onegravity.sudoku.game.input.KeypadListener;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;

import java.util.ArrayList;

/**
 * Activity to play a Sudoku.
 */
public class SudokuPlayActivity extends Activity
{
	/**
	 * Intent extra key for the puzzle's database id, built from the package name. onCreate reads
	 * it with a default of 0, and the congrats dialog's next button overwrites it in the same
	 * Intent before starting the activity again.
	 */
	public static final String EXTRA_SUDOKU_ID =
			SudokuPlayActivity.class.getPackage().getName() + "_sudoku_id";
	private static final String TAG = SudokuPlayActivity.class.getSimpleName();

	/**
	 * playController receives every notify* call and hands out playStatus, the state object read
	 * for input method, pause, coloring, pencil and check modes. Both are set in onCreate before
	 * any listener is attached in onStart.
	 */
	GameController playController;
	GameState playStatus;

	/**
	 * game is the loaded puzzle record and gameStore the database it came from. onPause,
	 * updatePauseState and the solved listener write game back through gameStore.
	 */
	transient SudokuGame game;
	transient SudokuDatabase gameStore;
	/**
	 * The grid of game, used directly for undo and redo, pencil marks, bookmarks and solving.
	 */
	transient private Grid puzzle;
	/**
	 * Shows hints and starts analysis. On recreation it is built with the Bundle, and
	 * onSaveInstanceState writes its state into the same Bundle.
	 */
	private HintController clueHelper;
	// true, if the solver was used at any point during playing this Sudoku
	boolean solverWasUsed;
	// stores the time we added because the solver was used for showing a solution or rating
	private long solverAddedTime;

	transient private SudokuBoard board;
	transient private Keypad keypad;
	/**
	 * Replaced by applyInputMethod each time the input method changes; the restart dialog resumes
	 * whichever controller is current.
	 */
	transient KeypadController inputController;
	// list holding all the achievements that the user completed during this list
	ArrayList unlockedAchievements;
	
	/**
	 * False when the content view could not be set. onCreate then returns early, and the start,
	 * resume, pause, stop, destroy and save steps skip all work that needs the views or the game.
	 */
	private boolean initialized;
	/**
	 * Read from the control area layout in onCreate, and read again when a replacement layout is
	 * swapped in. compactControlArea moves hint and check into the option menu;
	 * controlAreaExtended is passed to GameController.
	 */
	private boolean controlAreaExtended;
	private boolean compactControlArea;
	/**
	 * Copied from the GAME_TIME setting on each onCreate; when false, the phone timer label is set
	 * to an empty string.
	 */
	private transient boolean showGameTime;
	private transient TextView timerView;
	private transient TextView puzzleNrView;
	private transient TextView difficultyView;
	/**
	 * Result of applyScreenMode. Tablets hide the custom title bar, use timerText instead of
	 * timerTitleText, and can swap the timer in for the redo button.
	 */
	private transient boolean isTablet;
	/**
	 * Created in onCreate and used for the delayed save retry in onPause.
	 */
	private transient Handler handler;

	protected void onCreateSudokuPlayActivity( final Bundle savedInstanceState )
	{
		AppLog.verbose( TAG, "onCreate() called: " + savedInstanceState );
		super.onCreate(savedInstanceState);
		ActivityUtils.setUpActivity( this );

		handler = new Handler();

		// apply screen mode (full screen, no title) as early as possible
		isTablet = ActivityUtils.applyScreenMode( this );

		boolean portrait = ActivityUtils.isPortrait();
		// Lefty layouts apply only in landscape; in portrait the LEFTY_PLAYER setting is ignored.
		boolean lefty = !portrait && SettingsStore.getBoolean( AppSetting.LEFTY_PLAYER );

		// set the layout based on orientation (portrait / landscape / lefty)
		initialized = ActivityUtils.trySetContentView(this, lefty ? ResourceIds.Layout.sudoku_play_lefty
																													: ResourceIds.Layout.sudoku_play, null);
		// Without a layout none of the views below exist, so setup stops here with initialized
		// left false.
		if ( !initialized ) {
			return;
		}

		int start = SettingsStore.getIntSetting( AppSetting.LNF_GRADIENT_START_COLOR );
		int end = SettingsStore.getIntSetting( AppSetting.LNF_GRADIENT_END_COLOR );
		// A lefty layout swaps the two colors, so its gradient runs from the end color back to the
		// start color, mirroring the normal landscape layout.
		int[] gradient = {lefty ? end : start, lefty ? start : end};
		// Portrait runs the gradient top to bottom; landscape runs it left to right.
		GradientDrawable.Orientation orientation = portrait ?
				GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT;
		GradientDrawable drawable = new GradientDrawable( orientation, gradient );
		drawable.setDither( true );
		( (ViewGroup) findViewById( ResourceIds.Id.root_layout ) ).setBackgroundDrawable( drawable );

		// check if and what type of control area we have
		Dismissible root = (Dismissible) findViewById( ResourceIds.Id.sudoku_root_layout );
		// The same view is used as a Dismissible, for canDismiss further down, and as the
		// ViewGroup whose control area child may be swapped.
		ViewGroup root_layout = (ViewGroup) root;
		SudokuPlayLayout_ControlArea controlArea = (SudokuPlayLayout_ControlArea) findViewById( ResourceIds.Id.sudoku_control_area );
		controlAreaExtended = controlArea.isLandscape();
		compactControlArea = controlArea.isCompact();

		// At most one replacement happens. The extended area is used when there is room for an ad
		// and the area is not already extended. Otherwise, in portrait, the 7x2 keypad is used
		// when its setting is on and the area is not compact.
		if ( ActivityUtils.hasRoomForAd( isTablet ) && !controlAreaExtended ) {
			// extend control area
			int index = root_layout.indexOfChild(controlArea);
			int layout_id = lefty ? ResourceIds.Layout.sudoku_play_controlarea_extended_lefty
																						: ResourceIds.Layout.sudoku_play_controlarea_extended;
			SudokuPlayLayout_ControlArea extendedControlArea = (SudokuPlayLayout_ControlArea) ActivityUtils.inflateViewOrRecover( this, layout_id, root_layout, null );
			if ( extendedControlArea != null ) {
				root_layout.removeView(controlArea);
				root_layout.addView(extendedControlArea, index);
				controlAreaExtended = extendedControlArea.isLandscape();
			}
		}

		else if ( ActivityUtils.isPortrait() &&
				      SettingsStore.getBoolean( AppSetting.USE_7X2_KEYPAD ) && !compactControlArea ) {
			// set 7x2 keypad
			int index = root_layout.indexOfChild(controlArea);
			int layout_id = ResourceIds.Layout.sudoku_play_controlarea_7x2;
			SudokuPlayLayout_ControlArea newControlArea = (SudokuPlayLayout_ControlArea) ActivityUtils.inflateViewOrRecover( this, layout_id, root_layout, null );
			if ( newControlArea != null ) {
				root_layout.removeView(controlArea);
				root_layout.addView(newControlArea, index);
				compactControlArea = newControlArea.isCompact();
			}
		}

		// find game for the given id
		gameStore = new SudokuDatabase();
		// A missing extra yields 0. The activity closes when no puzzle exists for the id, or when
		// the puzzle is not NORMAL and extra puzzles are not available.
		final long sudokuId = getIntent().getLongExtra( EXTRA_SUDOKU_ID, 0 );
		game = gameStore.getPuzzle( sudokuId );
		if ( null == game ||
		     ( game.getType() != SudokuGame.GameType.NORMAL && !VersionInfo.hasExtraPuzzles() ) ) {
			ActivityUtils.overridePendingTransition( this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit );
			finish();
			return;
		}

		// get the grid of the game
		puzzle = game.getGrid();

		// save the last played Sudoku ID in the settings
		SettingsStore.putLong( AppSetting.LAST_PLAYED_SUDOKU, sudokuId, true );
		ActivityUtils.updateWidget();

		// create the InteractionMode (Play, Read)
		InteractionMode interactionMode = game.getState() == SudokuGame.GameState.SOLVED ?
				InteractionMode.READ : InteractionMode.PLAY;

		// On recreation the controller, hint helper, solver flags and achievements come from the
		// Bundle written in onSaveInstanceState; the keys read here must match the ones written
		// there.
		if ( null != savedInstanceState ) {
			// create playStatus from bundle
			playController = new GameController( savedInstanceState, controlAreaExtended );
			clueHelper = new HintController( this, playController, game, savedInstanceState );
			solverWasUsed = savedInstanceState.getBoolean( "solverWasUsed", false );
			solverAddedTime = savedInstanceState.getLong( "solverAddedTime", 0L );
			unlockedAchievements = savedInstanceState.getStringArrayList( "unlockedAchievements" );

			// An absent key gives null, so an empty list is used instead; this keeps
			// unlockedAchievements non-null for the restart dialog's clear().
			if ( unlockedAchievements == null ) {
				unlockedAchievements = new ArrayList();
			}
		} else {
			// create new playStatus
			playController = new GameController( interactionMode, controlAreaExtended );
			clueHelper = new HintController( this, playController, game );
			solverWasUsed = false;
			solverAddedTime = 0L;
			unlockedAchievements = new ArrayList();
		}
		// Fetched after the controller is chosen, so both fields refer to the same state on both
		// paths.
		playStatus = playController.getState();
        
		if ( isTablet ) {
            View actionbar = findViewById( ResourceIds.Id.customTitlebarLayout );
            actionbar.setVisibility( View.GONE );
        }

		// get the puzzle number and difficulty views
		puzzleNrView = (TextView) findViewById( ResourceIds.Id.puzzleNrText );
		difficultyView = (TextView) findViewById( ResourceIds.Id.difficultyText );

		// whether to show the game time
		showGameTime = SettingsStore.getBoolean( AppSetting.GAME_TIME );

		// Tablets show the time in timerText. Other devices use timerTitleText, alongside the
		// puzzle number and difficulty views found above.
		timerView = (TextView) findViewById( isTablet ? ResourceIds.Id.timerText : ResourceIds.Id.timerTitleText );

		// create the timer updater
		new PeriodicUpdater( new Handler(), playController )
		{
			// Each tick of the updater refreshes the timer label through updateTimer. The updater
			// object is not kept in a field.
			@Override
			protected void onTick()
			{
				updateTimer();
			}
		};

		// Starts a SolverTask on the grid at load with a null callback, so nothing here handles
		// its result.
		SolverTask.start( this, puzzle, game.getDifficulty(), true, false, 0, 0, false, null );

		// initialize the keypad and keypad controller
		ViewGroup keypadView = (ViewGroup) findViewById( ResourceIds.Id.sudoku_keypad );
		// The keypad must exist before applyInputMethod runs, because that method passes it to
		// InputFactory and updateControls reads its buttons.
		keypad = new Keypad( this, keypadView, playController );
		keypad.addListener( keypadListener );

		// apply the initial input method
		applyInputMethod( playStatus.getInputMethod() );

		// attach the Sudoku board to the activity
    boolean landscape = root.canDismiss();
		board = (SudokuBoard) findViewById( ResourceIds.Id.sudoku_board );
		// canDismiss on the root layout chooses between landscape and portrait board orientation.
		board.attachGame( playController, game, landscape ? SudokuBoard.Orientation.Landscape : SudokuBoard.Orientation.Portrait );

		// activate cell context menu
		registerForContextMenu( board );

		// apply automatic pencil marks if configured
		applyAutoPencilMarks();
	}

	protected void onStartSudokuPlayActivity()
	{
		AppLog.verbose( TAG, "onStart() called" );
		// Exceptions from the superclass's onStart are swallowed, so the listeners below are still
		// added.
		try {
			super.onStart();
		} catch (Exception e) {
			// exceptions thrown by the framework are ignored
		}

		// add all the listeners to the different parts of this application
		if ( initialized ) {
			// Added here and removed in onStopSudokuPlayActivity, so game and controller callbacks
			// reach the activity only while it is started.
			game.addListener(gameListener);
			playController.addListener(playListener);
		}
	}

	protected void onResumeSudokuPlayActivity()
	{
		AppLog.verbose( TAG, "onResume() called" );
		super.onResume();

		if ( initialized ) {
			// set full screen mode
			ActivityUtils.setFullscreen( this, isTablet );

			// set up the activity again when going back to it
			ActivityUtils.setUpActivity( this );

			// load the ad
			ActivityUtils.loadAd( this );

			// force the screen to stay on while playing
			if ( SettingsStore.getBoolean( AppSetting.STAY_AWAKE ) ) {
				// Keep-screen-on is set only when STAY_AWAKE is on, and every onPause clears it
				// again.
				ViewGroup root_layout = (ViewGroup) findViewById( ResourceIds.Id.root_layout );
				root_layout.setKeepScreenOn( true );
			}

			// notify the controller that the activity was resumed
			playController.notifyResumeActivity();

			// clear the error markers if one of the error check modes is INCORRECT
			if ( !isPuzzleValid() ) {
				// isPuzzleValid is false when either check mode is INCORRECT; only then is
				// markEdited called on the grid.
				puzzle.markEdited();
			}

			// restore the previous pause state
			updatePauseState( false );
		}
	}

	protected void onPauseSudokuPlayActivity()
	{
		AppLog.verbose( TAG, "onPause() called" );
		super.onPause();

		// The game is paused and the controller told before saving, so the stored record holds the
		// paused game. A failed save shows a toast and schedules one retry.
		if ( initialized ) {
			// pause the ad
			ActivityUtils.pauseAd( this );
	
			// pause the game and timer
			game.pause();

			// notify the controller that the activity is paused
			playController.notifyPauseActivity();

			// save sudoku state
			if ( !gameStore.updatePuzzle( game ) ) {
				// saving failed: wait a bit and try again
				Toast.makeText( this, ResourceIds.Strings.toast_save_error_message, Toast.LENGTH_LONG ).show();
				// The retry runs 2000 ms later and saves only if the activity is still paused. Its
				// result is not checked, so there is at most one retry.
				handler.postDelayed( new Runnable()
				{
					public void run()
					{
						if ( playStatus.isActivityPaused() ) {
              gameStore.updatePuzzle( game );
              // if it didn't work this time, don't try again
						}
					}
				}, 2000 );
			}

			// clear FLAG_KEEP_SCREEN_ON if it was set
			ViewGroup root_layout = (ViewGroup) findViewById( ResourceIds.Id.root_layout );
			// Cleared unconditionally, whether or not STAY_AWAKE set it in onResume.
			root_layout.setKeepScreenOn( false );
		}
	}

	protected void onStopSudokuPlayActivity()
	{
		AppLog.verbose( TAG, "onStop() called" );
		super.onStop();
		if ( initialized ) {
			// Pairs with the listener registration in onStart.
			game.removeListener( gameListener );
			playController.removeListener( playListener );
			
	        ActivityUtils.updateWidget();
		}
	}

	protected void onDestroySudokuPlayActivity()
	{
		AppLog.verbose( TAG, "onDestroy() called" );
		super.onDestroy();
		if ( initialized ) {
			// The keypad listener is detached before the drawables under root_layout are released.
			if ( keypad != null && keypadListener != null ) {
				keypad.removeListener( keypadListener );
			}
			
			// release the drawables of the view hierarchy
			ActivityUtils.unbindDrawables2( this, ResourceIds.Id.root_layout );
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		AppLog.verbose( TAG, "onSaveInstanceState() called" );
		
		// workaround: put arbitrary non-null bundle content before calling super
    savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    // The superclass stores view state first. The game entries below are added only when
    // initialized, and their keys match the reads in onCreate.
    super.onSaveInstanceState(savedInstanceState);
    
		if ( initialized ) {
			playController.saveState(savedInstanceState);
			clueHelper.saveState(savedInstanceState);
			savedInstanceState.putBoolean("solverWasUsed", solverWasUsed);
			savedInstanceState.putLong("solverAddedTime", solverAddedTime);
			savedInstanceState.putStringArrayList("unlockedAchievements", unlockedAchievements);
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		AppLog.verbose( TAG, "onRestoreInstanceState() called" );

		// the state is restored in onCreate(), exceptions of the super class are only logged
		try {
			// Game state is restored in onCreate, so a failure in the superclass here is logged
			// and otherwise ignored.
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			AppLog.errorWithCause( TAG, e.getMessage(), e );
		}
	}

	/* Context menu */

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		AppLog.debug( TAG, "onCreateContextMenu() called" );

	    // toggle coloring unless the popup input method is active
	    if ( playStatus.getInputMethod() != InputMethod.POPUP
	         && SettingsStore.getBoolean( AppSetting.TOGGLE_COLORING ) ) {
	      // No menu items are added. Opening the context menu, which a long press triggers through
	      // playListener, toggles coloring instead, but only outside POPUP input and with
	      // TOGGLE_COLORING on.
	      toggleColoring();
    }
	}

	/* Option menu */

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// Rebuilds the menu each time it is shown: the hint menu in hint mode, the normal menu
		// otherwise. Most items then follow one pattern: removed unless assistance is enabled,
		// otherwise enabled by the running state and removed again if disabled. So a disabled item
		// is never shown.
		int menu_id = ResourceIds.Menu2.menu_play_sudoku;
		int hint_menu_id = ResourceIds.Menu2.menu_play_sudoku_hint;
		// running means not paused and in PLAYING state. A solved or paused game therefore removes
		// every item that depends on running.
		boolean running = !playStatus.isGamePaused() && game.getState() == SudokuGame.GameState.PLAYING;
		boolean hasPopup = playStatus.isAssistanceEnabled();
		boolean hintPopup = playStatus.isHintMode();
		boolean hintButton = SettingsStore.getBoolean( AppSetting.HINT_BUTTON );
		boolean colors = playStatus.getColoringMode().isActive();
		MenuInflater inflater = getMenuInflater();

		if ( hintPopup ) {
			menu.clear();
			// When an id is -1 nothing is inflated, and the lookups below find null or remove
			// absent items.
			if ( hint_menu_id != -1 ) {
				inflater.inflate(hint_menu_id, menu);
			}
		}
		else { // !hintPopup
			menu.clear();
			if ( menu_id != -1 ) {
				inflater.inflate(menu_id, menu);
			}
		}

		// We hide certain menu items depending on the current state

		int hint_id = ResourceIds.Id.menu_item_hint;
		MenuItem item = menu.findItem( hint_id );
		// The keypad's HINT button gives a hint when HINT_BUTTON is on and a check otherwise, so
		// the menu offers whichever function the button lacks. Hint is shown only with a compact
		// control area or with HINT_BUTTON off, and never while in hint mode.
		if ( compactControlArea || !hintButton ) {
			if ( hasPopup ) {
				if ( item != null ) {
					item.setEnabled( running && !hintPopup );
					if ( !item.isEnabled() ) {
						menu.removeItem( hint_id );
					}
				}
			}
			else {
				menu.removeItem( hint_id );
			}
		}
		else {
			menu.removeItem( hint_id );
		}

		int check_id = ResourceIds.Id.menu_item_check;
		item = menu.findItem( check_id );
		// Check is shown with a compact control area or with HINT_BUTTON on. It also needs
		// assistance and a check function mode other than DISABLED.
		if ( compactControlArea || hintButton ) {
			if ( hasPopup && playStatus.getCheckFunctionMode() != ErrorCheckMode.DISABLED ) {
				if ( item != null ) {
					item.setEnabled( running );
					if ( !item.isEnabled() ) {
						menu.removeItem( check_id );
					}
				}
			}
			else {
				menu.removeItem( check_id );
			}
		} else {
			menu.removeItem( check_id );
		}

		int analyze_id = ResourceIds.Id.menu_item_analyze;
		item = menu.findItem( analyze_id );
		if ( hasPopup ) {
			if ( item != null ) {
				item.setEnabled( running );
				if ( !item.isEnabled() ) {
					menu.removeItem( analyze_id );
				}
			}
		}
		else {
			menu.removeItem( analyze_id );
		}

		int pencilmarks_id = ResourceIds.Id.menu_item_compute_pencil_marks;
		int auto_pencil = ResourceIds.Id.menu_item_clear_pencil_marks;
		// Compute and clear pencil marks are hidden when marks are set automatically (AUTO_SET),
		// and disabled in hint mode.
		if ( hasPopup && playStatus.getPencilMode() != CandidateMode.AUTO_SET ) {
			item = menu.findItem( pencilmarks_id );
			if ( item != null ) {
				item.setEnabled( running && !hintPopup );
				if ( !item.isEnabled() ) {
					menu.removeItem( pencilmarks_id );
				}
			}
			item = menu.findItem( auto_pencil );
			if ( item != null ) {
				item.setEnabled( running && !hintPopup );
				if ( !item.isEnabled() ) {
					menu.removeItem( auto_pencil );
				}
			}
		}
		else {
			menu.removeItem( pencilmarks_id );
			menu.removeItem( auto_pencil );
		}

		int hide_pencil_marks = ResourceIds.Id.menu_item_hide_pencil_marks;
		item = menu.findItem( hide_pencil_marks );
		// At most one of hide and show pencil marks remains, chosen by whether marks are currently
		// shown.
		if ( hasPopup && playStatus.isShowPencilMarks() ) {
			if ( item != null ) {
				item.setEnabled( running );
				if ( !item.isEnabled() ) {
					menu.removeItem( hide_pencil_marks );
				}
			}
		}
		else {
			menu.removeItem( hide_pencil_marks );
		}

		int show_pencil_marks = ResourceIds.Id.menu_item_show_pencil_marks;
		item = menu.findItem( show_pencil_marks );
		if ( hasPopup && !playStatus.isShowPencilMarks() ) {
			if ( item != null ) {
				item.setEnabled( running );
				if ( !item.isEnabled() ) {
					menu.removeItem( show_pencil_marks );
				}
			}
		}
		else {
			menu.removeItem( show_pencil_marks );
		}

		int set_bookmark = ResourceIds.Id.menu_item_set_bookmark;
		item = menu.findItem( set_bookmark );
		if ( hasPopup ) {
			if ( item != null ) {
				item.setEnabled( running );
				if ( !item.isEnabled() ) {
					menu.removeItem( set_bookmark );
				}
			}
		}
		else {
			menu.removeItem( set_bookmark );
		}

		int goto_bookmark = ResourceIds.Id.menu_item_goto_bookmark;
		item = menu.findItem( goto_bookmark );
		// Goto bookmark also needs a grid saved earlier through Set bookmark.
		if ( hasPopup && puzzle.hasSavedGrid() ) {
			if ( item != null ) {
				item.setEnabled( running );
				if ( !item.isEnabled() ) {
					menu.removeItem( goto_bookmark );
				}
			}
		}
		else {
			menu.removeItem( goto_bookmark );
		}

		int solve = ResourceIds.Id.menu_item_solve;
		if ( hasPopup ) {
			item = menu.findItem( solve );
			if ( item != null ) {
				item.setEnabled( running && !hintPopup );
				if ( !item.isEnabled() ) {
					menu.removeItem( solve );
				}
			}
		} else {
			menu.removeItem( solve );
		}

		// mark active input method
		InputMethod imId = playStatus.getInputMethod();
		// Maps the current input method to its submenu item. Any method not listed, including
		// POPUP, checks submenu_popup.
		int imActiveId = imId == InputMethod.MIXED ? ResourceIds.Id.submenu_mixed
		                                           : imId == InputMethod.DIGIT_FIRST ? ResourceIds.Id.submenu_digit_first
		                                                                             : imId == InputMethod.CELL_FIRST ? ResourceIds.Id.submenu_cell_first
		                                                                                                              : imId == InputMethod.ANDOKU_DIGIT_FIRST ? ResourceIds.Id.submenu_andoku_digit_first
		                                                                                                                                                       : imId == InputMethod.ANDOKU_CELL_FIRST ? ResourceIds.Id.submenu_andoku_cell_first
		                                                                                                                                                                                               : ResourceIds.Id.submenu_popup;
		item = menu.findItem( imActiveId );
		if ( item != null ) {
			item.setChecked( true );
		}

		// remove "Exit" menu item unless on a tablet
		if ( !isTablet ) {
			menu.removeItem( ResourceIds.Id.menu_item_exit );
		}

		int toggleColoringId = ResourceIds.Id.menu_item_toggle_coloring;
		item = menu.findItem( toggleColoringId );
		if ( item != null ) {
			// Coloring is offered only outside POPUP input and while running. The title and icon
			// name the mode the tap will switch to: when coloring is active, the item reads as
			// turning it off.
			if ( imId != InputMethod.POPUP && running ) {
				item.setTitle( colors ? ResourceIds.Strings.option_menu_coloring_off : ResourceIds.Strings.option_menu_coloring_on );
				item.setIcon( colors ?
						getResources().getDrawable( ResourceIds.Drawable2.ic_menu_coloring_off ) :
						getResources().getDrawable( ResourceIds.Drawable2.ic_menu_coloring_on ) );
			}
			else {
				menu.removeItem( toggleColoringId );
			}
		}

		return super.onPrepareOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		AppLog.verbose( TAG, "onOptionsItemSelected() called" );

		// Every known id returns true, and the input method items return setInputMethod's value,
		// which is also true. Unknown ids go to the superclass.
		boolean handled;

		int id = item.getItemId();
		if ( id == ResourceIds.Id.menu_item_check ) {
			// Check
			checkSudoku( false );
		} else if ( id == ResourceIds.Id.menu_item_hint ) {
			// Hint
			clueHelper.showHint( HintLevel.SMALL_CLUE );
		} else if ( id == ResourceIds.Id.menu_item_analyze ) {
			// Analyze
			clueHelper.startAnalysis();
		} else if ( id == ResourceIds.Id.menu_item_compute_pencil_marks ) {
			// Compute pencil marks
			puzzle.pushCheckAction( playStatus.isRecursivePencilMarks(), true );
			// The second argument to pushCheckAction is true here and false in
			// applyAutoPencilMarks. An invalid grid gets a toast, and the controller is told the
			// Sudoku changed either way.
			if ( !puzzle.isValid() ) {
				Toast.makeText( this, ResourceIds.Strings.toast_sudoku_incorrect, Toast.LENGTH_LONG ).show();
			}
			playController.notifySudokuChanged();
		} else if ( id == ResourceIds.Id.menu_item_clear_pencil_marks ) {
			// Clear pencil marks
			puzzle.pushResetAction();
			playController.notifySudokuChanged();
		} else if ( id == ResourceIds.Id.menu_item_hide_pencil_marks ) {
			// Hide pencil marks
			playController.notifyShowPencilMarksChanged( false );
		} else if ( id == ResourceIds.Id.menu_item_show_pencil_marks ) {
			// Show pencil marks
			playController.notifyShowPencilMarksChanged( true );
		} else if ( id == ResourceIds.Id.menu_item_set_bookmark ) {
			// Set bookmark
			puzzle.saveGrid();
		} else if ( id == ResourceIds.Id.menu_item_goto_bookmark ) {
			// Goto bookmark
			if ( puzzle.hasSavedGrid() ) {
				puzzle.restoreGrid();
				// Runs after the restore so automatic marks are applied again whenever the pencil
				// mode calls for them.
				applyAutoPencilMarks();
			}
		} else if ( id == ResourceIds.Id.menu_item_solve ) {
			// Solve
			if ( puzzle.hasSolution() ) {
				// A known solution is applied only if the current entries still match it;
				// otherwise checkSudoku(true) reports the result. The penalty and solverWasUsed
				// are set before applying, so both are in place if solving leads to the congrats
				// dialog, which reads them. Applying is wrapped in suspend and resume(true).
				if ( puzzle.matchesSolution() ) {
					addSolvePenalty();
					solverWasUsed = true;
					puzzle.suspend();
					puzzle.applySolution();
					puzzle.resume( true );
				}
				else {
					checkSudoku( true );
				}
			}
			else {
				// Sudoku is not solvable yet, run the solver
	            SolverTask.start( this, puzzle, game.getDifficulty(), false, true, ResourceIds.Strings.toast_sudoku_cant_be_solved_0, ResourceIds.Strings.toast_sudoku_cant_be_solved_n, true,
	            	new SolverTask.SolverCallback()
	                {
	            		public void onFinished( Grid grid, int solverResult )
	            		{
		                    // Only result 1 adds the penalty and applies the solution; any other
		                    // result, or a cancel, leaves the grid unchanged.
		                    if ( solverResult == 1 ) {
		                        addSolvePenalty();
		                        solverWasUsed = true;
		                        puzzle.applySolution();
		                    }
	            		}
	            		
	            		public void onCancelled() {}
	                } );
			}
		} else if ( id == ResourceIds.Id.submenu_mixed ) {
			// Set input method to MIXED
			return setInputMethod( InputMethod.MIXED );
		} else if ( id == ResourceIds.Id.submenu_digit_first ) {
			// Set input method to DIGIT_FIRST
			return setInputMethod( InputMethod.DIGIT_FIRST );
		} else if ( id == ResourceIds.Id.submenu_cell_first ) {
			// Set input method to CELL_FIRST
			return setInputMethod( InputMethod.CELL_FIRST );
		} else if ( id == ResourceIds.Id.submenu_andoku_digit_first ) {
			// Set input method to ANDOKU_DIGIT_FIRST
			return setInputMethod( InputMethod.ANDOKU_DIGIT_FIRST );
		} else if ( id == ResourceIds.Id.submenu_andoku_cell_first ) {
			// Set input method to ANDOKU_CELL_FIRST
			return setInputMethod( InputMethod.ANDOKU_CELL_FIRST );
		} else if ( id == ResourceIds.Id.submenu_popup ) {
			// Set input method to POPUP
			return setInputMethod( InputMethod.POPUP );
		} else if ( id == ResourceIds.Id.menu_item_restart ) {
			// Restart
			showDialog(1);
		} else if ( id == ResourceIds.Id.menu_item_exit ) {
			// Exit to list screen
			ActivityUtils.overridePendingTransition( this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit );
			finish();
		} else if ( id == ResourceIds.Id.menu_item_setting ) {
			// Settings
			startActivityForResult( new Intent( this, SudokuSettingsActivity.class ), 1 );
			// Request code 1 makes onActivityResultSudokuPlayActivity restart this activity when
			// the settings screen returns.
			ActivityUtils.overridePendingTransition( this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit );
		} else if ( id == ResourceIds.Id.menu_item_help ) {
			// Help
			showDialog( 99 );
		} else if ( id == ResourceIds.Id.menu_item_toggle_coloring ) {
			// coloring (digit/color)
			toggleColoring();
		} else {
			handled = super.onOptionsItemSelected( item );
			return handled;
		}

		handled = true;
		return handled;
	}

	private void toggleColoring()
	{
		// Any mode other than OFF, including DIGITS, switches to OFF; OFF switches to COLORS.
		HighlightMode newMode = playStatus.getColoringMode() == HighlightMode.OFF ? HighlightMode.COLORS : HighlightMode.OFF;
		playController.notifyColoringModeChanged( newMode );
	}

	/**
	 * Set the InputMethod and save the setting
	 * 
	 * @param inputMethod
	 *          the new InputMethod
	 * @return always true
	 */
	private boolean setInputMethod( InputMethod inputMethod )
	{
		// Choosing the current method again does nothing. A new method is stored in INPUT_METHOD
		// before it is applied.
		if ( inputMethod != playStatus.getInputMethod() ) {
			SettingsStore.putEnum( AppSetting.INPUT_METHOD, inputMethod, true );
			applyInputMethod( inputMethod );
		}
		return true;
	}

	/**
	 * Check the Sudoku and let the user/player know the result of the check
	 */
	private void checkSudoku( boolean isSolverActive )
	{
		ActivityUtils.showResult( this, game, playController, isSolverActive );
	}

	/**
	 * Adds a time penalty depending on the difficulty (unless penalties are disabled)
	 * and updates the timer.
	 */
	private void addSolvePenalty()
	{
		// The penalty is the difficulty level times 10 minutes in milliseconds: level 3 gives
		// 3×10×60×1000 = 1,800,000 ms. UNKNOWN counts as BEYOND_NIGHTMARE. solverAddedTime is
		// replaced, not summed, while game time accumulates every penalty. The timer is refreshed
		// even when penalties are disabled.
		if ( !AppConfig.penaltyDisabled ) {
			SudokuGame.Difficulty difficulty = game.getDifficulty();
			if ( difficulty == SudokuGame.Difficulty.UNKNOWN ) {
				difficulty = SudokuGame.Difficulty.BEYOND_NIGHTMARE;
			}
			solverAddedTime = 0L + difficulty.getLevel()*10*60*1000;
			game.addTimePlayed( solverAddedTime );
		}
		updateTimer();
	}

	/* Activity result handler */

	protected void onActivityResultSudokuPlayActivity(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the settings screen. Restarting with the same Intent rebuilds the
		// layout and the fields taken from settings, such as showGameTime and the input method.
		switch ( requestCode ) {
			case 1:
				// settings activity is done -> restart this activity
				startActivity( getIntent() );
				ActivityUtils.overridePendingTransition( this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit );
				finish();
				break;
			default:
				break;
		}
	}

	/* Dialogs */

	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick( DialogInterface dialog, int which )
		{
			// Serves as the congrats dialog's listener for its neutral (close) and negative (next)
			// buttons.
			switch ( which ) {
				case AlertDialog.BUTTON_POSITIVE:
					// stay button -> do nothing
					break;
				case AlertDialog.BUTTON_NEUTRAL:
					// close button -> finish
					ActivityUtils.overridePendingTransition( SudokuPlayActivity.this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit );
					finish();
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					// Without a database there is no way to look up the next puzzle, so the
					// activity just closes.
					if ( gameStore == null ) {
						// fall back
						ActivityUtils.overridePendingTransition( SudokuPlayActivity.this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit );
						finish();
						return;
					}
					// start the next puzzle on the negative (next) button
					long nextID = gameStore.findNextPuzzleId( game );
					// findNextPuzzleId returns -1 for the last puzzle. Dialog 3 is then shown and
					// the activity stays open. Otherwise the same Intent is reused with the new id
					// and this instance finishes.
					if ( nextID != -1 ) {
						// there are more puzzles -> start next game
						Intent intent = getIntent();
						intent.putExtra( SudokuPlayActivity.EXTRA_SUDOKU_ID, nextID );
						startActivity( intent );
					}
					else {
						// this was the last puzzle
						showDialog( 3 );
						break;
					}
					ActivityUtils.overridePendingTransition( SudokuPlayActivity.this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit );
					finish();
					break;
				default:
					break;
			}
		}
	};

	protected Dialog onCreateDialogSudokuPlayActivity( int id )
	{
		// Dialog ids: 1 is the restart confirmation, 2 congratulations, 3 no more puzzles, 99
		// help. Any other id returns null.
		System.gc();
		
		AlertDialog alertDialog = null;
		switch ( id ) {
			case 1:
				alertDialog = new AlertDialog.Builder( this ).setIcon(android.R.drawable.ic_menu_revert).setTitle(ResourceIds.Strings.dialog_restart_title).setMessage(ResourceIds.Strings.dialog_restart_message).setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener()
						{
							public void onClick( DialogInterface dialog, int whichButton )
							{
								// Restart order: clear the solver flag and achievements, reset the
								// game, reapply automatic pencil marks before starting the clock,
								// and leave read and hint modes. Then resume the input controller
								// and restore the pause state.
								solverWasUsed = false;
								unlockedAchievements.clear();
								game.reset( isPuzzleValid() );
								applyAutoPencilMarks();
								game.start();

								// clear out "solved" mode
								InteractionMode interactionMode =
										game.getState() == SudokuGame.GameState.SOLVED ? InteractionMode.READ : InteractionMode.PLAY;
								playController.notifyGameModeChanged( interactionMode );

								// clear out "in hint" mode
								playController.notifyHintModeChanged( false );

								inputController.resume();
								updatePauseState( false );
							}
						}
				).setNegativeButton(android.R.string.no, null).create();
				break;
			case 2: {
				int layout_id = ResourceIds.Layout.congratulations;
				if ( VersionInfo.isGrabNPlay() ) {
          // This alternative congratulations layout is used when isGrabNPlay reports true.
          layout_id = ResourceIds.Layout.congratulations_nofeint;
        }
				View dialogLayout = ActivityUtils.inflateLayout( this, layout_id, null);
				// A failed inflation leaves alertDialog null, so no dialog is built for id 2.
				if ( dialogLayout == null ) {
					break;
				}
				alertDialog = new AlertDialog.Builder( this )
						.setIcon(android.R.drawable.ic_dialog_info).setTitle(ResourceIds.Strings.dialog_congrats_title).setView(dialogLayout).setPositiveButton(ResourceIds.Strings.button_stay,
								null
						).setNeutralButton(ResourceIds.Strings.button_close, dialogClickListener).setNegativeButton(ResourceIds.Strings.button_next, dialogClickListener).create();
				break;
			}
			case 3:
				// the user solved the last puzzle -> let him/her know that there are no more puzzles
				alertDialog = new AlertDialog.Builder( this ).setIcon(android.R.drawable.ic_dialog_info).setTitle(ResourceIds.Strings.dialog_nomorepuzzle_title).setMessage(getString(ResourceIds.Strings.dialog_nomorepuzzle_message,
						game.getDifficulty().getLabel())).setPositiveButton(ResourceIds.Strings.button_ok,
								null
						).create();
				break;
			case 99:
				alertDialog = ActivityUtils.showHtmlDialog(this, ResourceIds.Strings.help_main_title, null, null);
				break;
		}
		return alertDialog;
	}

	@Override
	protected void onPrepareDialog( int dialogId, Dialog dialog )
	{
		AppLog.verbose( TAG, "onPrepareDialog() called" );
		super.onPrepareDialog( dialogId, dialog );

		// Dialogs opened with showDialog are built once and then reused, so the congrats texts are
		// refilled on every showing. The help dialog loads help_play.html from the help assets
		// path each time.
		switch ( dialogId ) {
			case 2:
				// re-fill congrats dialog
				fillCongratsDialog( dialog );
				break;
			case 99:
				// help
				WebView web = (WebView) dialog.findViewById( ResourceIds.Id.webView );
				web.loadUrl( VersionInfo.getHelpAssetsPath() + "help_play.html" );
				break;
			default:
				if (dialogId == 2) {
					// re-fill congrats dialog
					fillCongratsDialog(dialog);
				}
				break;
		}
	}

	private void fillCongratsDialog( Dialog dialog )
	{
		if ( game != null ) {
			ViewGroup view = (ViewGroup) dialog.findViewById( ResourceIds.Id.congrats_view );

			long playingTime = game.getTimePlayed();
			String time = DurationFormatter.format( playingTime );
			SudokuGame.Difficulty difficulty = game.getDifficulty();
			SudokuGame.GameType type = game.getType();
			// With penalties disabled, the solver counts as unused, so the time line never
			// mentions added time.
			solverWasUsed = AppConfig.penaltyDisabled ? false : solverWasUsed;

			TextView fastest = (TextView) view.findViewById( ResourceIds.Id.congrats_fastest );
			TextView average = (TextView) view.findViewById( ResourceIds.Id.congrats_average );
			TextView slowest = (TextView) view.findViewById( ResourceIds.Id.congrats_slowest );

			// Statistics are per difficulty and game type. When none exist, the fastest, average
			// and slowest lines keep their layout text and no record is shown.
			SolveStats solveStats  = StatsManager.getStats( gameStore, difficulty, type );
			if ( solveStats != null ) {
				fastest.setText( getString( ResourceIds.Strings.dialog_congrats_fastest, solveStats.getFormattedBest() ) );
				average.setText( getString( ResourceIds.Strings.dialog_congrats_average, solveStats.getFormattedAverage() ) );
				slowest.setText( getString( ResourceIds.Strings.dialog_congrats_slowest, solveStats.getFormattedWorst() ) );
			}

			TextView congrats = (TextView) view.findViewById( ResourceIds.Id.congrats_time );
			// With the solver used, the message carries both the total time and solverAddedTime,
			// each formatted by DurationFormatter.
			if ( solverWasUsed ) {
				congrats.setText( getString( ResourceIds.Strings.dialog_congrats_time2, time, DurationFormatter.format( solverAddedTime ) ) );
			} else {
				congrats.setText( getString( ResourceIds.Strings.dialog_congrats_time1, time ) );
			}

			// A record needs existing statistics and a playing time that isWithinLimit accepts.
			boolean isRecord = solveStats != null && solveStats.isWithinLimit(playingTime);
			// highlight if new record
			TextView record = (TextView) view.findViewById( ResourceIds.Id.congrats_record );
			if ( isRecord ) {
				record.setText( getString( ResourceIds.Strings.dialog_congrats_record ) );
				record.setVisibility( View.VISIBLE );
			} else {
				record.setVisibility( View.GONE );
			}
		}
	}

	/* GUI */

	private void updateControls()
	{
		// Refreshes every keypad action and tool button from the current state. Any exception is
		// logged, so callers such as listeners and applyInputMethod never see it.
		try {
			boolean running = !playStatus.isGamePaused() && game.getState() == SudokuGame.GameState.PLAYING;
			HighlightMode colorMode = playStatus.getColoringMode();

			boolean isHintButton = SettingsStore.getBoolean( AppSetting.HINT_BUTTON );

			// Hint / Check button
			KeypadImageButton hintButton = keypad.getActionButton( KeypadListener.KeypadAction.HINT );
			// The hint button needs assistance and a running game. It also needs either
			// HINT_BUTTON on, for hints, or a check mode other than DISABLED, for checks.
			hintButton.setEnabled( playStatus.isAssistanceEnabled()
					&& running && ( isHintButton || playStatus.getCheckFunctionMode() != ErrorCheckMode.DISABLED ) );
			hintButton.setSelected( false );
			// Setting the image can throw, for example when memory runs out. It is retried once
			// after System.gc, and a second failure is ignored.
			try {
				hintButton.setImageResource( isHintButton ? ResourceIds.Drawable2.hint : ResourceIds.Drawable2.check );
			} catch (Throwable th) {
				// free memory and try once more
				System.gc();
				try {
					hintButton.setImageResource( isHintButton ? ResourceIds.Drawable2.hint : ResourceIds.Drawable2.check );
				} catch (Throwable th2) {}
			}

			// Undo button
			ImageButton undoButton = keypad.getActionButton( KeypadListener.KeypadAction.UNDO );
			// Undo and redo availability are queried with true and with whether coloring is
			// COLORS, the same arguments keypadListener uses to perform them.
			undoButton.setEnabled( running && puzzle.hasUndo( true, colorMode == HighlightMode.COLORS ) );
			undoButton.setSelected( false );
			undoButton.setPressed( false );

			//  ---   Timer / Redo button   ---

			boolean isRedoAvailable = puzzle.hasRedo( true, colorMode == HighlightMode.COLORS );
			ImageButton redoButton = keypad.getActionButton( KeypadListener.KeypadAction.REDO );
			TextView timeButton = (TextView) findViewById( ResourceIds.Id.timerText );

      // On tablets with game time shown, the timer takes the redo button's place whenever redo is
      // unavailable or the game is not running. In every other case redo is visible and the timer
      // hidden.
      if (  showGameTime && isTablet &&
           ( isRedoAvailable == false || running == false ) ) {
				redoButton.setVisibility( View.GONE );
        timeButton.setVisibility( View.VISIBLE );
			}
			else {
        timeButton.setVisibility( View.GONE );
				redoButton.setVisibility( View.VISIBLE );
			}
			redoButton.setEnabled( running && isRedoAvailable );
			redoButton.setSelected( false );
			redoButton.setPressed( false );

			// Pause button
			KeypadImageButton pauseButton = keypad.getToolButton( KeypadListener.KeypadAction.PAUSE );
			pauseButton.setEnabled( game.getState() == SudokuGame.GameState.PLAYING );
			pauseButton.setChecked( playStatus.isGamePaused() );
			pauseButton.setVisibility( !colorMode.isActive() ? View.VISIBLE : View.VISIBLE );

			// Toggle coloring button
			KeypadImageButton toggleColoringButton = keypad.getToolButton( KeypadListener.KeypadAction.COLOR_TOGGLE );
			toggleColoringButton.setEnabled( running );
			toggleColoringButton.setChecked( colorMode == HighlightMode.COLORS );
			// The coloring toggle is shown only while the coloring mode reports itself active.
			toggleColoringButton.setVisibility( colorMode.isActive() ? View.VISIBLE : View.GONE );

			updateTimer();

		} catch (Exception e) {
			AppLog.errorWithCause( TAG, e.getMessage(), e );
		}
	}

	final void applyAutoPencilMarks()
	{
		// Marks are computed in two cases: pencil mode AUTO_SET on a game that is not solved, or
		// initial pencil marks on a game that was never played. Otherwise the grid is left
		// unchanged.
		if ( ( playStatus.getPencilMode() == CandidateMode.AUTO_SET && game.getState() != SudokuGame.GameState.SOLVED )
		     || ( playStatus.isInitialPencilMarks() && game.getState() == SudokuGame.GameState.NOT_PLAYED ) ) {
			puzzle.pushCheckAction( playStatus.isRecursivePencilMarks(), false );
		}

	}

	private void applyInputMethod( InputMethod inputMethod )
	{
		// The old controller is paused so it stops handling input before being replaced. The
		// controller is told the new method before InputFactory, which receives the controller
		// rather than the method, builds the new input.
		if ( inputController != null ) {
			inputController.pause();
		}
		playController.notifyInputMethodChanged( inputMethod );
		inputController = InputFactory.createInput( this, playController, keypad, game );
		// POPUP forces coloring OFF, matching the menu and context menu, which offer coloring only
		// outside POPUP.
		if ( inputMethod == InputMethod.POPUP ) {
			playController.notifyColoringModeChanged( HighlightMode.OFF );
		}
		updateControls();
	}

	final void updateTimer()
	{
		// Wrapped in try so timer ticks never throw. Tablets only update the timer label. Other
		// devices also set '#' plus the id and the difficulty label, which is empty for UNKNOWN:
		// id 42 with game time off shows '#42' and an empty timer.
		try {
			long play_time = game.getTimePlayed();
			String time = DurationFormatter.format( play_time );
			if ( showGameTime ) {
				timerView.setText( time );
			}

			if ( isTablet ) {
				if ( showGameTime ) {
					timerView.setText( time );
				}
			} else {
				long game_id = game == null ? 0 : game.getId();
				String level = game == null || game.getDifficulty() == SudokuGame.Difficulty.UNKNOWN ?
						"" : game.getDifficulty().getLabel();
				boolean noDifficulty = level.length() == 0;
				puzzleNrView.setText( "#" + game_id );
				timerView.setText( !showGameTime ? "" : time );
				difficultyView.setText( noDifficulty ? "" : level );
			}

		} catch (Exception e) {
			AppLog.errorWithCause( TAG, e.getMessage(), e );
		}

	}

	private void updatePauseState( boolean isPause )
	{
		// With isPause true the call toggles: a running game is paused and saved, a paused one
		// resumed. With false it keeps the current state: a paused game is paused again and saved,
		// a running one started. onResume and the restart dialog pass false; the PAUSE key passes
		// true.
		if ( isPause ? !playStatus.isGamePaused() : playStatus.isGamePaused() ) {
			// pause the game
			playController.notifyPauseGame();
			game.pause();
			updateControls();
			gameStore.updatePuzzle( game );
		}
		else {
			// resume the game
			playController.notifyResumeGame();
			game.start();
			updateControls();
		}
	}

	final boolean isPuzzleValid()
	{
		// True unless the check function or error highlighting is INCORRECT; used by onResume and
		// by the restart dialog's reset.
		return playStatus.getCheckFunctionMode() != ErrorCheckMode.INCORRECT
		       && playStatus.getHighlightErrors() != ErrorCheckMode.INCORRECT;
	}

	public void onWindowFocusChanged( boolean state )
	{
		super.onWindowFocusChanged( state );
		// On tablets, one second after focus is gained, FLAG_FORCE_NOT_FULLSCREEN is cleared and
		// the root view laid out again.
		if ( state && isTablet ) {
			// after a second, clear FLAG_FORCE_NOT_FULLSCREEN and lay out the root view again
			new Handler().postDelayed( new Runnable()
			{
				public void run()
				{
					getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
					ViewGroup root = (ViewGroup) findViewById( ResourceIds.Id.root_layout );
					root.requestLayout();
				}
			}, 1000 );
		}
	}

	// handles the action buttons of the keypad
	private KeypadListener keypadListener = new KeypadListener()
	{
		// Digit keys are not handled by this listener.
		public void onDigitKey( KeypadAction action, KeypadDigitButton clickedDigit )
		{
		}

		public void onImageKey( KeypadAction action, KeypadImageButton clickedButton )
		{
			// Undo and redo follow the coloring mode. The controller is notified only when an undo
			// or redo actually ran.
			boolean colorEnabled = playStatus.getColoringMode() == HighlightMode.COLORS;
			switch ( action ) {
				case HINT: {
					if ( SettingsStore.getBoolean( AppSetting.HINT_BUTTON ) ) {
						clueHelper.showHint( HintLevel.SMALL_CLUE );
					} else {
						checkSudoku( false );
					}
					break;
				}
				case UNDO: {
					if ( puzzle.hasUndo( true, colorEnabled ) ) {
						puzzle.undo( true, colorEnabled );
						playController.notifyUndoRedoPerformed();
					}
					break;
				}
				case REDO: {
					if ( puzzle.hasRedo( true, colorEnabled ) ) {
						puzzle.redo( true, colorEnabled );
						playController.notifyUndoRedoPerformed();
					}
					break;
				}
				case PAUSE: {
					updatePauseState( true );
					break;
				}
				case COLOR_TOGGLE: {
					HighlightMode position = playStatus.getColoringMode();
					// The new mode comes from the button's checked state: checked gives COLORS,
					// unchecked gives DIGITS.
					position = clickedButton.isChecked() ? HighlightMode.COLORS : HighlightMode.DIGITS;
					playController.notifyColoringModeChanged( position );
					break;
				}
				default:
					break;
			}

		}
	};

	
	private final GameListener gameListener = new GameListener()
	{
		public boolean onSolved()
		{
			// The work is posted to the UI thread, and the listener returns false at once.
			runOnUiThread( new Runnable()
			{
				public void run()
				{
					// switch to read mode once solved
					InteractionMode interactionMode = game.getState() == SudokuGame.GameState.SOLVED ?
							InteractionMode.READ : InteractionMode.PLAY;
					// Once solved, the game switches to read mode and leaves hint mode. The solved
					// grid is then shown and stored, the controls refreshed, and congrats dialog 2
					// opened.
					playController.notifyGameModeChanged( interactionMode );

					// clear out "in hint" mode
					playController.notifyHintModeChanged( false );

					// show the Sudoku (final state); this listener is being notified, so not again
					puzzle.suspend();
					game.showSolution();
					puzzle.resume( false );

					// store the solution
					gameStore.updatePuzzleData( game, true );

					updateControls();

					// show the congrats dialog
					showDialog( 2 );
				}
			} );
			return false;
		}

		public void onUnsolved()
		{
			runOnUiThread( new Runnable() {
				public void run()
				{
					updateControls();
				}
			} );
		}
	};

	/** Listens to the game controller */
	private GameListenerAdapter playListener = new GameListenerAdapter()
	{
		@Override
		public void onColoringModeChanged() {
			updateControls();
		}

		/**
		 * Adds a time penalty for a shown hint, depending on the hint level.
		 *
		 * @param board     the board of the shown hint
		 * @param hintLevel the HintLevel / type of the hint
		 */
		@Override
		public void onHintShown( Board board, HintLevel hintLevel )
		{
			// A penalty is added only when board implements CandidateProvider and getHintCount for
			// this level is exactly 1. Time in ms = 1000 × fix × (12 × difficulty − 2), where fix
			// is 1/6 for SMALL_CLUE, 2/6 for BIG_CLUE and 3/6 otherwise. Difficulty 1.5 with
			// SMALL_CLUE gives 1000 × 1/6 × 16 ≈ 2667 ms, and BIG_CLUE gives 5333 ms. The value is
			// positive only for difficulties above 1/6.
			if ( board == null ||
			     !( board instanceof CandidateProvider ) ||
			     board.getHintCount(hintLevel) != 1 ) {
				return;
			}

			CandidateProvider cp = (CandidateProvider) board;
			double factor = cp.getDifficulty();
			double hintLevelFix = hintLevel == HintLevel.SMALL_CLUE ? 1d/6
											: hintLevel == HintLevel.BIG_CLUE ? 2d/6
											                          : 3d/6;
			double base = -2d;
			int penaltyTime = 12;
			long addedTime = Math.round(1000 * hintLevelFix * (base + factor*penaltyTime));
			game.addTimePlayed( addedTime );
			updateTimer();
		}

		/** Open Android's native context menu on a long press */
		@Override
		public void onLongPressed(View view) {
			// Leads to onCreateContextMenu, which toggles coloring rather than showing menu items.
			openContextMenu( view );
		}
	};

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Kiwi sees the result first. Only when it returns false does the activity's own handler
		// run the settings restart.
		if ( !Kiwi.onActivityResult( this, requestCode, resultCode, data ) ) {
			onActivityResultSudokuPlayActivity( requestCode, resultCode, data );
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// Activity setup runs before Kiwi.onCreate; onDestroy, onPause, onResume, onStart and
		// onStop below use the same order.
		onCreateSudokuPlayActivity( savedInstanceState );
		Kiwi.onCreate( this, true );
	}

	@Override
	public Dialog onCreateDialog( int id )
	{
		// Kiwi may supply the dialog for an id; otherwise the activity builds one of its own
		// dialogs.
		Dialog dialog = Kiwi.onCreateDialog( this, id );
		return dialog != null ? dialog : onCreateDialogSudokuPlayActivity( id );
	}

	@Override
	public Dialog onCreateDialog( int id, Bundle args )
	{
		Dialog dialog = Kiwi.onCreateDialog( this, id );
		// When Kiwi has no dialog, this overload falls back to the superclass rather than to
		// onCreateDialogSudokuPlayActivity.
		return dialog != null ? dialog : super.onCreateDialog( id, args );
	}

	@Override
	public void onDestroy()
	{
		onDestroySudokuPlayActivity();
		Kiwi.onDestroy( this );
	}

	@Override
	public void onPause()
	{
		onPauseSudokuPlayActivity();
		Kiwi.onPause( this );
	}

	@Override
	public void onResume()
	{
		onResumeSudokuPlayActivity();
		Kiwi.onResume( this );
	}

	@Override
	public void onStart() {
		onStartSudokuPlayActivity();
		Kiwi.onStart( this );
	}

	@Override
	public void onStop()
	{
		onStopSudokuPlayActivity();
		Kiwi.onStop( this );
	}

}
