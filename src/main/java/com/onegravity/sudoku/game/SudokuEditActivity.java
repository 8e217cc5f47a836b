/*
 * Lets the user edit a stored sudoku. onCreate loads the puzzle whose id is in the intent extra,
 * keeps the live grid along with a copy taken at load time, and connects a keypad, an input
 * handler and the board to a GameController in EDIT mode. Saving writes to the database only when
 * the live grid no longer equals that copy, and then refreshes the copy. Cancelling with changes
 * opens a confirmation dialog whose yes button copies the backup back over the live grid and
 * finishes. Each lifecycle override first runs this activity's own ...SudokuEditActivity method
 * and then the matching Kiwi call.
 */
package com.onegravity.sudoku.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.Kiwi;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.game.input.InputFactory;
import com.onegravity.sudoku.game.input.InputMethod;
import com.onegravity.sudoku.game.input.KeypadController;
import com.onegravity.sudoku.game.input.Keypad;
import com.onegravity.sudoku.game.input.KeypadDigitButton;
import com.onegravity.sudoku.game.input.KeypadImageButton;
import com.onegravity.sudoku.game.input.KeypadListener;
import com.onegravity.sudoku.game.input.KeypadListener.KeypadAction;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;
import com.soltevik.stats.SudokuDatabase;
import com.a.a.model.GameListener;
import com.a.a.model.Grid;
import com.a.a.model.SudokuGame;
import com.soltevik.game.state.ErrorCheckMode;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.InteractionMode;
import com.soltevik.game.state.GameState;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.SolverTask;
import com.a.a.solver2.VersionInfo;

/**
 * currentGrid, savedGrid and showSaveToast are package-private so that CancelConfirmListener can
 * copy the backup over the live grid and switch off the save toast before it calls finish.
 */
public class SudokuEditActivity extends Activity {

   private static final String logTag = SudokuEditActivity.class.getSimpleName();

   /**
    * The key is the package name plus "_sudoku_id" and holds a long puzzle id. A missing extra
    * reads as 0, and onCreate finishes if the database returns no puzzle for that id.
    */
   public static final String sudokuIdExtra = SudokuEditActivity.class.getPackage().getName() + "_sudoku_id";

   private SudokuDatabase sudokuManager;

   /**
    * The controller is created in onCreate, either fresh or from the saved bundle. It is handed to
    * the keypad, the board, the input factory and the result dialog, so all of them share one
    * state.
    */
   private GameController gameState;

   /**
    * This state is fetched once from gameState in onCreate. The input method, the error-check
    * modes and the paused flag are read from it later.
    */
   private GameState puzzleState;
   
   private SudokuGame sudoku;

   private SudokuBoard board;

  /**
   * This holds the return value of applyScreenMode. When it is true, the custom title bar is
   * hidden, the Exit menu item is kept, and a delayed relayout runs on window focus.
   */
  private boolean isTablet;

  /**
   * When this is false, onCreate stops after the content view fails to load. The start, resume,
   * pause, destroy and save-state callbacks then return before they touch any of the fields that
   * onCreate would have set.
   */
  private boolean layoutLoaded;

   /**
    * This starts from the inflated control area and is replaced by the value from the 7x2 area
    * when that area is swapped in.
    */
   private boolean isCompactControlArea;

   private Keypad keypad;

   /**
    * This is the handler most recently built by InputFactory. applyInputMethod pauses it before
    * creating the replacement.
    */
   private KeypadController inputHandler;

   /* 
    * We need to make sure that the state in the database is only updated 
    * if the modified sudoku is changed.
    */
   // this is the modified grid (current sudoku)
   Grid currentGrid;
   // this is the backup (not modified hence identical to the values in the database)
   Grid savedGrid;
   // this gets set to false when the changes are discarded
   // (to suppress the save message)
   boolean showSaveToast;

   /**
    * Layout, background and control area are set up first. Then the puzzle is loaded; if it is
    * missing the activity finishes. Otherwise the grids, the controller, the title, the keypad,
    * the input method and the board are set up in that order, because the keypad must exist before
    * applyInputMethod passes it to the factory.
    */
   protected void onCreateSudokuEditActivity(final Bundle savedInstanceState) {
      AppLog.verbose(logTag, "onCreate() called");
      super.onCreate(savedInstanceState);

      ActivityUtils.setUpActivity(this);
      isTablet = ActivityUtils.applyScreenMode(this);

      boolean isPortrait = ActivityUtils.isPortrait();
      // Lefty mode applies only in landscape; portrait always uses the normal layout.
      boolean isLefty = !isPortrait && SettingsStore.getBoolean(AppSetting.LEFTY_PLAYER);

      final int layoutId = isLefty ? ResourceIds.Layout.sudoku_edit_lefty : ResourceIds.Layout.sudoku_edit;
      // trySetContentView reports whether the layout could be set. On false, none of the later
      // setup runs.
      layoutLoaded = ActivityUtils.trySetContentView(this, layoutId, null);
      if (layoutLoaded) {
         
         int startColor = SettingsStore.getIntSetting(AppSetting.LNF_GRADIENT_START_COLOR);
         int endColor = SettingsStore.getIntSetting(AppSetting.LNF_GRADIENT_END_COLOR);
         // Lefty mode reverses the gradient. With start color A and end color B, the normal order
         // is {A, B} and the lefty order is {B, A}, so the gradient runs from the other side.
         int[] colors = new int[] { (isLefty ? endColor : startColor), (isLefty ? startColor : endColor) };
         // In portrait the gradient runs top to bottom; in landscape it runs left to right.
         GradientDrawable.Orientation orientation = isPortrait ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT;
         //noinspection deprecation
         GradientDrawable rootLayoutBackground = new GradientDrawable(orientation, colors);
         rootLayoutBackground.setDither(true);
         ((ViewGroup) findViewById(ResourceIds.Id.root_layout)).setBackgroundDrawable(rootLayoutBackground); 

         // The root layout is cast to Dismissible as well as to ViewGroup. Its canDismiss result
         // later picks the board orientation.
         ViewGroup boardLayout = (ViewGroup) (Dismissible) findViewById(ResourceIds.Id.sudoku_root_layout);
         SudokuPlayLayout_ControlArea controlArea = (SudokuPlayLayout_ControlArea) findViewById(ResourceIds.Id.sudoku_control_area);
         isCompactControlArea = controlArea.isCompact();
         
         // switch control area in case of portrait
         if (ActivityUtils.isPortrait()
               && SettingsStore.getBoolean(AppSetting.USE_7X2_KEYPAD)
               && !isCompactControlArea) {
            // The old area's index is kept so the 7x2 area takes the same position among its
            // siblings.
            int index = boardLayout.indexOfChild(controlArea);
            int layout7X2 = ResourceIds.Layout.sudoku_edit_controlarea_7x2;
            // This can return null. In that case the original control area stays in place and
            // isCompactControlArea keeps its first value.
            View newControlArea = ActivityUtils.inflateViewOrRecover(this, layout7X2, boardLayout, null);
            if (newControlArea != null) {
               SudokuPlayLayout_ControlArea newArea = (SudokuPlayLayout_ControlArea) newControlArea;
               boardLayout.removeView(controlArea);
               boardLayout.addView(newArea, index);
               isCompactControlArea = newArea.isCompact();
            }
         }
         
         // create the gameState depending on whether we are starting from scratch
         // or whether we orientation change
         sudokuManager = new SudokuDatabase();
         long sudokuId = getIntent().getLongExtra(sudokuIdExtra, 0);
         // Finishing here leaves currentGrid, gameState, keypad and board unset.
         sudoku = sudokuManager.getPuzzle(sudokuId);
         
         // leave if the sudoku doesn't exist
         if (sudoku == null) {
            ActivityUtils.overridePendingTransition(this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit);
            finish();
         }
         else {
            // The listener refreshes the undo and redo buttons whenever the puzzle becomes solved
            // or unsolved.
            sudoku.addListener(sudokuListener);

            currentGrid = sudoku.getGrid();
            // The backup is taken right after loading, so it matches what the database holds.
            // saveSudoku and the Cancel key compare currentGrid against it with equals to detect
            // edits.
            savedGrid = currentGrid.copy(true, false);
            showSaveToast = true;

            // A fresh controller starts in EDIT mode. After an orientation change, the controller
            // is rebuilt from the bundle that onSaveInstanceState filled.
            if (savedInstanceState == null) {
               gameState = new GameController(InteractionMode.EDIT, false);
            } else {
               gameState = new GameController(savedInstanceState, false);
            }
            puzzleState = gameState.getState();

            // initialize the results to show in the title
            if (isTablet) {
               // Tablets hide the custom title bar, so the number and difficulty texts are only
               // filled on phones.
               findViewById(ResourceIds.Id.customTitlebarLayout).setVisibility(View.GONE);
            } else {
               // The title shows "#" followed by the id, for example "#42" for id 42. An UNKNOWN
               // difficulty shows as an empty string.
               long id = sudoku == null ? 0 : sudoku.getId();
               String difficulty = sudoku == null || sudoku.getDifficulty() == SudokuGame.Difficulty.UNKNOWN ? "" : sudoku.getDifficulty().getLabel();
               boolean noDifficulty = difficulty.length() == 0;

               ((TextView) findViewById(ResourceIds.Id.puzzleNrText)).setText("#" + id);
               ((TextView) findViewById(ResourceIds.Id.timerTitleText)).setText("");
               ((TextView) findViewById(ResourceIds.Id.difficultyText)).setText(noDifficulty ? "" : difficulty);
            }

            // The solver runs only when errors are highlighted as INCORRECT.
            if (puzzleState.getHighlightErrors() == ErrorCheckMode.INCORRECT) {
               SolverTask.start(this, currentGrid, sudoku.getDifficulty(), true, false, 0, 0, false, null);
            }

            // get the keypad
            ViewGroup keypadRootLayout = (ViewGroup) findViewById(ResourceIds.Id.sudoku_keypad);
            // The keypad listener handles only the image action keys (check, undo, redo, save,
            // cancel).
            keypad = new Keypad(this, keypadRootLayout, gameState);
            keypad.addListener(keypadListener);

            // initialize the input method
            InputMethod inputMethod  = puzzleState.getInputMethod();
            // Six stored input methods are reduced to three. ANDOKU_CELL_FIRST becomes CELL_FIRST,
            // while MIXED and ANDOKU_DIGIT_FIRST fall through to the default DIGIT_FIRST.
            switch (inputMethod) {
               case POPUP:
                  applyInputMethod(InputMethod.POPUP);
                  break;
               case CELL_FIRST:
               case ANDOKU_CELL_FIRST:
                  applyInputMethod(InputMethod.CELL_FIRST);
                  break;
               case DIGIT_FIRST: // including {MIXED, ANDOKU_DIGIT_FIRST}
               default:
                  applyInputMethod(InputMethod.DIGIT_FIRST);
                  break;
            }

            // now set up the board
            boolean isLandscape = ((Dismissible) findViewById(ResourceIds.Id.sudoku_root_layout)).canDismiss();
            board = (SudokuBoard) findViewById(ResourceIds.Id.sudoku_board);
            // The orientation comes from the root layout's canDismiss result: true selects
            // Landscape and false selects Portrait.
            board.attachGame(gameState, sudoku, isLandscape ? SudokuBoard.Orientation.Landscape : SudokuBoard.Orientation.Portrait);
         }
      }
   }

   protected void onStartSudokuEditActivity() {
      AppLog.verbose(logTag, "onStart() called");
      super.onStart();

      if (!layoutLoaded) return;

   }
   
   /**
    * Fullscreen mode, activity setup and the ad are refreshed on every resume. The controller is
    * notified before the buttons are updated, so the paused state read there is current.
    */
   protected void onResumeSudokuEditActivity() {
      AppLog.verbose(logTag, "onResume() called");
      super.onResume();

      if (!layoutLoaded) return;
      
      ActivityUtils.setFullscreen(this, isTablet);
      ActivityUtils.setUpActivity(this);
      ActivityUtils.loadAd(this);

      // notify the controller about changed
      gameState.notifyResumeActivity();

      updateButtons();
   }
   
   /**
    * The pause is reported to the controller before the save and the button update. The edit is
    * saved with showSaveMessage false, so the "not saved" toast never appears here, but the
    * "saved" toast still shows while showSaveToast is true.
    */
   protected void onPauseSudokuEditActivity() {
      AppLog.verbose(logTag, "onPause() called");
      super.onPause();
      if (!layoutLoaded) return;

      ActivityUtils.pauseAd(this);

      // notify the controller about this state change
      gameState.notifyPauseActivity();

      // save the changes made so far
      saveSudoku(false);
      
      updateButtons();
   }
   
   /**
    * The keypad listener is removed and the root layout's drawables are unbound, but only when the
    * layout had loaded.
    */
   protected void onDestroySudokuEditActivity() {
      AppLog.verbose(logTag, "onDestroy() called");
      super.onDestroy();
      if (!layoutLoaded) return;

      if (keypad != null && keypadListener != null) {
         keypad.removeListener(keypadListener);
      }

      ActivityUtils.unbindDrawables2(this, ResourceIds.Id.root_layout);
   }

   @Override
   protected void onSaveInstanceState(final Bundle saveState) {
      AppLog.verbose(logTag, "onSaveInstanceState() called");

      // dummy entry, see Android issue 19917
      String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
      String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
      // A fixed key/value pair is written before super runs, so the bundle always holds at least
      // one entry.
      saveState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);

      super.onSaveInstanceState(saveState);
      if (!layoutLoaded) return;
      
      // The controller writes its state into the same bundle that onCreate passes back to the
      // GameController constructor.
      gameState.saveState(saveState);
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      AppLog.verbose(logTag, "onRestoreInstanceState() called");
      // Any exception from the framework restore is logged and swallowed, so the activity keeps
      // running.
      try {
         super.onRestoreInstanceState(savedInstanceState);
      }
      catch (Exception ex) {
         AppLog.errorWithCause(logTag, ex.getMessage(), ex);
      }
   }

  /**
   * The database is written only when the live grid differs from the backup. On a successful
   * update the backup is refreshed, so an immediate second save finds the grids equal. When
   * updatePuzzle returns false, the backup is unchanged and the next call tries again.
   */
  private void saveSudoku(boolean showSaveMessage) {
      if (!currentGrid.equals(savedGrid)) {
         // save sudoku in db
         if (sudokuManager.updatePuzzle(sudoku)) {
            // update the backup (which should now be identical to the db value and the modified value)
            savedGrid = currentGrid.copy(true, false);
            // display message that sudoku was saved
            if (showSaveToast) {
               Toast toast = Toast.makeText(this, ResourceIds.Strings.toast_sudoku_saved, Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();
            }
         }
      } else {
         // display equivalent message that sudoku was not saved because it was not modified
         if (showSaveMessage) {
            Toast toast = Toast.makeText(this, ResourceIds.Strings.toast_sudoku_not_saved, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         }
      }
   }
   
   /**
    * Id 99 is help and id 1 is the cancel confirmation; any other id returns null. This runs only
    * when Kiwi.onCreateDialog returns null.
    */
   protected Dialog onCreateDialogSudokuEditActivity(int id) {
      Dialog dialog = null;

      switch (id) {
         case 99: // help
            int resId = ResourceIds.Strings.help_main_title;
            // The help dialog gets a title but no content here; onPrepareDialog loads the page
            // into it.
            dialog = ActivityUtils.showHtmlDialog((Context) this, resId, (DialogInterface.OnCancelListener) null, (DialogInterface.OnDismissListener) null);
            break;

         case 1: // cancel
            // The yes button restores the backup and finishes through CancelConfirmListener. The
            // no button has no listener and only closes the dialog.
            dialog = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
            .setTitle(ResourceIds.Strings.dialog_cancel_title)
            .setMessage(ResourceIds.Strings.dialog_cancel_message)
            .setPositiveButton(ResourceIds.Strings.button_yes, new CancelConfirmListener(this))
            .setNegativeButton(ResourceIds.Strings.button_no, null)
            .create();
            break;
      }

      return dialog;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);

      switch (id) {
         case 99: // help
            // The help page is reloaded each time the dialog is shown, from the help assets path
            // plus "help_edit.html".
            WebView webView = (WebView) dialog.findViewById(ResourceIds.Id.webView);
            String url = VersionInfo.getHelpAssetsPath() + "help_edit.html";
            webView.loadUrl(url);
            break;
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      AppLog.verbose(logTag, "onCreateOptionsMenu() called");
      super.onCreateOptionsMenu(menu);
      getMenuInflater().inflate(ResourceIds.Menu2.menu_edit_sudoku, menu);
      return true;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {

      // check the current input method
      InputMethod inputMethod  = puzzleState.getInputMethod();
      // MIXED, DIGIT_FIRST and ANDOKU_DIGIT_FIRST check the digit-first item. CELL_FIRST and
      // ANDOKU_CELL_FIRST check the cell-first item. Any other method checks the popup item.
      MenuItem itemToCheck = menu.findItem(
            inputMethod == InputMethod.MIXED ? ResourceIds.Id.submenu_digit_first :
               inputMethod == InputMethod.DIGIT_FIRST ? ResourceIds.Id.submenu_digit_first :
                  inputMethod == InputMethod.CELL_FIRST ? ResourceIds.Id.submenu_cell_first :
                     inputMethod == InputMethod.ANDOKU_DIGIT_FIRST ? ResourceIds.Id.submenu_digit_first :
                        inputMethod == InputMethod.ANDOKU_CELL_FIRST ? ResourceIds.Id.submenu_cell_first : ResourceIds.Id.submenu_popup);
      itemToCheck.setChecked(true);

      if (!isTablet) {
         // the Exit menu item is only shown on tablets
         menu.removeItem(ResourceIds.Id.menu_item_exit);
      }

      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      AppLog.verbose(logTag, "onOptionsItemSelected() called");

      boolean handled = true;
      Intent intent;

      // This finishes the editor after starting the play screen with the same id. onPause runs as
      // this activity leaves, which saves a modified grid.
      if (item.getItemId() == ResourceIds.Id.menu_item_play_sudoku) {
         intent = new Intent(this, SudokuPlayActivity.class);
         long sudokuId = getIntent().getLongExtra(sudokuIdExtra, 0);
         intent.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, sudokuId);
         startActivity(intent);
         ActivityUtils.overridePendingTransition(this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit);
         finish();
      }
      else if (item.getItemId() == ResourceIds.Id.submenu_mixed ||
            item.getItemId() == ResourceIds.Id.submenu_andoku_digit_first ||
            item.getItemId() == ResourceIds.Id.submenu_digit_first) {
         // all of these are treated as digits first
         setInputMethod(InputMethod.DIGIT_FIRST);
      }
      else if (item.getItemId() == ResourceIds.Id.submenu_andoku_cell_first || 
            item.getItemId() == ResourceIds.Id.submenu_cell_first) {
         // Both cell-first items store CELL_FIRST, which matches the reduction done in onCreate.
         setInputMethod(InputMethod.CELL_FIRST);
      }
      else if (item.getItemId() == ResourceIds.Id.submenu_popup) {
         setInputMethod(InputMethod.POPUP);
      }
      else if (item.getItemId() == ResourceIds.Id.menu_item_exit) {
         ActivityUtils.overridePendingTransition(this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit);
         finish();
      }
      else if (item.getItemId() == ResourceIds.Id.menu_item_setting) {
         intent = new Intent(this, SudokuSettingsActivity.class);
         // Request code 1 makes onActivityResultSudokuEditActivity restart this activity when the
         // settings screen returns.
         startActivityForResult(intent, 1);
         ActivityUtils.overridePendingTransition(this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit);
      }
      else if (item.getItemId() == ResourceIds.Id.menu_item_help) {
         // This shows the help dialog built under id 99.
         showDialog(99);
      }
      else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   /**
    * The setting is persisted and the handler rebuilt only when the method actually changes; the
    * method returns true in every case.
    */
   private boolean setInputMethod(InputMethod inputMethod) {
      if (inputMethod != puzzleState.getInputMethod()) {
         // persist change
         SettingsStore.putEnum(AppSetting.INPUT_METHOD, inputMethod, true);

         // update gameState
         applyInputMethod(inputMethod);
      }
      
      return true;
   }

   /**
    * For request code 1, the same intent is started again and this instance finishes. onCreate
    * therefore rereads every setting, such as lefty mode, keypad shape and colors, and onPause
    * saves pending edits first.
    */
   protected void onActivityResultSudokuEditActivity(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      switch (requestCode) {
         case 1 : {
            // reload sudoku and activity
            startActivity(getIntent());
            ActivityUtils.overridePendingTransition(this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit);
            finish();
            break;
         }
      }
   }

   
  /** Update the Action buttons */
   private void updateButtons() {

      // This is called from onResume and onPause, so the buttons follow the controller's paused
      // state.
      ImageButton buttonCheckResults = keypad.getActionButton(KeypadAction.CHECK);
      ImageButton buttonUndo         = keypad.getActionButton(KeypadAction.UNDO);
      ImageButton buttonRedo         = keypad.getActionButton(KeypadAction.REDO);
      ImageButton buttonSave         = keypad.getActionButton(KeypadAction.SAVE);
      ImageButton buttonCancel       = keypad.getActionButton(KeypadAction.CANCEL);

      boolean paused = puzzleState.isGamePaused();
      
      // Check is enabled only while the game is not paused and the check-function mode is not
      // DISABLED.
      buttonCheckResults.setEnabled(
            !paused && 
            puzzleState.getCheckFunctionMode() != ErrorCheckMode.DISABLED);
      // Undo and redo also need a step to be available in the grid's history.
      buttonUndo.setEnabled(!paused && currentGrid.hasUndo(false, false));
      buttonRedo.setEnabled(!paused && currentGrid.hasRedo(false, false));
      buttonSave.setEnabled(!paused);
      buttonCancel.setEnabled(!paused);

      // Selection is cleared on every refresh, so no action button stays highlighted across a
      // pause or resume.
      buttonCheckResults.setSelected(false);
      buttonUndo.setSelected(false);
      buttonRedo.setSelected(false);
      buttonSave.setSelected(false);
      buttonCancel.setSelected(false);
   }

   // an action button on the keypad was pressed
   private KeypadListener keypadListener = new KeypadListener() {

      @Override
      public void onDigitKey(KeypadAction action, KeypadDigitButton button) {
         // not handled here
      }

      @Override
      public void onImageKey(KeypadAction action, KeypadImageButton button) {
         // The undo and redo cases check for an available step before acting and tell the
         // controller afterwards.
         switch (action) {
            case CHECK: {
               // check the current (modified) sudoku
               ActivityUtils.showResult(SudokuEditActivity.this, sudoku, gameState, true);
               break;
            }

            case UNDO: {
               // undo
               if (currentGrid.hasUndo(false, false)) {
                  currentGrid.undo(false, false);
                  // The controller is told only after the grid has actually changed.
                  gameState.notifyUndoRedoPerformed();
               }
               break;
            }

            case REDO: {
               // redo
               if (currentGrid.hasRedo(false, false)) {
                  currentGrid.redo(false, false);
                  gameState.notifyUndoRedoPerformed();
               }
               break;
            }

            case SAVE: {
               // save
               saveSudoku(true);
               break;
            }

            case CANCEL: {
               // cancel (whole editor, not just undo one move and
               // we need to ask for confirmation in case changes were made)
               if (currentGrid.equals(savedGrid)) {
                  // With no changes, the editor closes without asking.
                  finish();
               } else {
                  // currentGrid and savedGrid are unequal, this means
                  // that there were modifications. For this reason
                  // we ask the user to confirm we really want cancel them
                  showDialog(1);
               }
               break;
            }

            default:
               // undefined action
               break;
         }
      }
   };

   //  
   // Sudoku change callback: updates the undo/redo buttons when the sudoku changes
   // This callback is set on the Sudoku (in onCreateSudokuEditActivity)
   //
   private final GameListener sudokuListener = new GameListener() {

      // The button update goes through a message, so it runs from the message queue rather than
      // inside the listener call. Both callbacks send message 1.
      @Override
      public boolean onSolved() {
         // Send a message to update the keypad.
         new Handler(uiHandlerCallback).obtainMessage(1).sendToTarget();
         return false;
      }

      @Override
      public void onUnsolved() {
         // update sudoku grid first!!!
         currentGrid.clearSolution();
         // Send a message to update the keypad.
         new Handler(uiHandlerCallback).obtainMessage(1).sendToTarget();
      }

   };

   //
   // Message Handler
   //

   /** Handles the messages that update the undo/redo buttons */
   private final Handler.Callback uiHandlerCallback = new Handler.Callback() {

      // Message 1 re-enables undo and redo according to the grid's history and returns true. Any
      // other message returns false, so it counts as not handled.
      @Override
      public boolean handleMessage(final Message msg) {
         boolean ret = false;

         switch (msg.what) {
            case 1: // update buttons
               keypad.getActionButton(KeypadAction.UNDO).setEnabled(currentGrid.hasUndo(false, false));
               keypad.getActionButton(KeypadAction.REDO).setEnabled(currentGrid.hasRedo(false, false));

               ret = true;
               break;

            default:
               // keep default(ret == false)
               break;
         }

         return ret;
      }

   };

   
   // Input method helpers
   private void applyInputMethod(InputMethod inputMethod) {
      // pause old input handler
      if (inputHandler != null) {
         // The current handler is paused before the controller is told about the new method and
         // the factory builds the replacement.
         inputHandler.pause();
      }
      
      // notify game/controller of new input type
      gameState.notifyInputMethodChanged(inputMethod);
      
      // create the relevant input handler
      inputHandler = InputFactory.createInput(this, gameState, keypad, sudoku);
   }
   
   // delayed layout refresh once the window has the focus
   @Override  
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // This runs only on tablets. A second after focus arrives, the force-not-fullscreen flag is
      // cleared and the root layout is laid out again.
      if (hasFocus && isTablet) {
         // clear the flag and lay out the root again after a second
         new Handler().postDelayed(new Runnable() {
            public void run() {
               getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
               ViewGroup rootLayout = (ViewGroup) findViewById(ResourceIds.Id.root_layout);
               rootLayout.requestLayout();
            }
         }, 1000);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Kiwi handles the result first; this activity's own handler runs only when Kiwi returns
      // false.
      if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
         onActivityResultSudokuEditActivity(requestCode, resultCode, data);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The activity's own setup runs before Kiwi.onCreate.
      onCreateSudokuEditActivity(savedInstanceState);
      Kiwi.onCreate(this, true);
   }

   @Override
   public Dialog onCreateDialog(int id) {
      // A dialog from Kiwi takes precedence over the activity's own help and cancel dialogs.
      Dialog dialog = Kiwi.onCreateDialog(this, id);
      return dialog != null ? dialog : onCreateDialogSudokuEditActivity(id);
   }

   @Override
   public Dialog onCreateDialog(int id, Bundle args) {
      Dialog dialog = Kiwi.onCreateDialog(this, id);
      return dialog != null ? dialog : super.onCreateDialog(id, args);
   }

   @Override
   public void onDestroy() {
      // The activity's own teardown, including listener removal, runs before Kiwi.onDestroy.
      onDestroySudokuEditActivity();
      Kiwi.onDestroy(this);
   }

   @Override
   public void onPause() {
      // The save in onPauseSudokuEditActivity runs before Kiwi.onPause.
      onPauseSudokuEditActivity();
      Kiwi.onPause(this);
   }

   @Override
   public void onResume() {
      onResumeSudokuEditActivity();
      Kiwi.onResume(this);
   }

   @Override
   public void onStart() {
      onStartSudokuEditActivity();
      Kiwi.onStart(this);
   }

   @Override
   public void onStop() {
      // There is no activity-specific stop work; only the framework and Kiwi are notified.
      super.onStop();
      Kiwi.onStop(this);
   }
   
}
