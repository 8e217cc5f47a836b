package com.onegravity.sudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevik.stats.PuzzleGroup;
import com.soltevik.stats.SudokuDatabase;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.InteractionMode;
import com.a.a.model.SudokuGame;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.DifficultySet;
import com.a.a.solver2.GeneratePuzzleTask;
import com.a.a.solver2.ModeSet;
import com.a.a.solver2.StateSet;
import com.a.a.solver2.VersionInfo;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.game.SudokuEditActivity;
import com.onegravity.sudoku.game.SudokuPlayActivity;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.setting.SudokuFilterActivity;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This Activity shows the sudokus organized in folders in an expandable list.
 * <p/>
 * Folders can be created, renamed, reset and deleted; sudokus can be created, generated,
 * edited, moved, copied, deleted, annotated and played.
 */
public class SudokuManageListActivity extends ExpandableListActivity {
    
	/**
	 * Every extras key gets the package name as a prefix, e.g. filterStateKey is
	 * "com.onegravity.sudoku_sudoku_filter_state". The same constants are used both to put and to
	 * read these extras.
	 */
	private static final String packageName = SudokuManageListActivity.class.getPackage().getName();
    public static final String filterStateKey = packageName + "_sudoku_filter_state";
    public static final String filterLevelKey = packageName + "_sudoku_filter_level";
    public static final String filterTypeKey = packageName + "_sudoku_filter_type";
    public static final String showEmptyFoldersKey = packageName + "_show_empty_folders_setting";
    public static final String actionExecutorKey = packageName + "_action_executor";
    public static final String tabTagKey = packageName + "_tab_tag";
    public static final String sortOrderKey = packageName + "_sort_order_setting";

    private static final String TAG = SudokuManageActivity.class.getSimpleName();

    
    /** database dealing with sudokus */
    SudokuDatabase folderManager;
    //  GameController dealing with the manager's sudoku puzzles
    private GameController gameController;

    /** keeps track of currently managed cursors */
    private ArrayList managedCursors = new ArrayList();

    /** ID of the folder to delete */
    long deleteFolderId;
    /**
     * These IDs carry the item chosen in the context menu over to the dialog or picked-folder
     * result that acts on it later. They are written to and read back from the saved instance
     * state, so they survive recreation.
     */
    private long moveSudokuId;
    private long copySudokuId;
    long editNoteSudokuId;
    long renameFolderId;
    long resetFolderId;
    long addSudokuFolderId;
    ProgressDialog progressDialog;

    /** ID of the sudoku to delete */
    long deleteSudokuId;

    /** the filters determine which sudokus are shown and which ones are hidden */
    private StateSet stateFilter;
    private DifficultySet levelFilter;
    private ModeSet typeFilter;
    
    //  sudoku sort order
	private boolean descSortOrder;

	//	IDs of the currently expanded groups
	private ArrayList expandedGroups;

	//	managers for filter settings (used as extras with intents)
	private AppSetting filterStateSetting;
	private AppSetting filterLevelSetting;
	private AppSetting filterTypeSetting;
	private AppSetting showEmptyFoldersSetting;
    private AppSetting sortOrderSetting;

    //  boolean indicator whether we show empty folders
    private boolean showEmptyFolders;
    
    //  TextView of renaming the folders (in the rename folder dialog)
    TextView folderRenameView;
    //  TextView of creating a folder (in the create folder dialog)
    TextView folderNameView;
    //  TextView of note text (in the edit note dialog)
    TextView noteView;

    //  flag which indicates whether we could initialize the activity or not 
    private boolean initialized;

    //  ManageCallbacks implementation which helps with the communication to the SudokuManageActivity
    private SudokuManageActivity.ManageCallbacks manageHelper;
    //  background task generating a new sudoku
    GeneratePuzzleTask generateTask;

    /** basic initialization of the activity: call happens in the onCreate()
     * this method will do the following:
     * - get (and store) filter values from the extras of the intent
     * - create the database access
     * - restore the saved state
     */
    protected void onCreateSudokuManageListActivity(Bundle savedInstanceState) {
        // Entry point for onCreate(), called from the overriding onCreate() before
        // Kiwi.onCreate().
        AppLog.verbose(TAG, "onCreate() called");
        super.onCreate(savedInstanceState);
        
        ActivityUtils.setUpActivity(this);

        //  unhandled key presses are treated as menu shortcuts
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SHORTCUT);
        
        // The intent must carry the ManageCallbacks under actionExecutorKey; without it
        // registerTab throws. The tab tag is read again in onDestroy so the same tag is
        // unregistered.
        Intent intent = getIntent();

        //  the ManageCallbacks instance helps us with communication
        //  to the SudokuManageActivity
        manageHelper = (SudokuManageActivity.ManageCallbacks) intent.getSerializableExtra(actionExecutorKey);
        
		//	the tab tag identifies this activity in the SudokuManageActivity
		String tag = intent.getStringExtra(tabTagKey);
        //  we notify the SudokuManageActivity that we are initializing
        manageHelper.registerTab(tag, this);

        //	try to set a layout, falling back to the one without background image
        initialized = ActivityUtils.trySetContentViewWithFallback(
                this, 
                //  if we ran out of memory before, a layout without a background image is chosen
                (getIntent().getBooleanExtra(ActivityUtils.outOfMemoryExtra, false)
                    ? R.layout.sudoku_manage_list_nobgimage
                    : R.layout.sudoku_manage_list)
                ,
                R.layout.sudoku_manage_list_nobgimage,
                manageHelper 
            );
        // If no layout could be set, nothing below is initialized. Every lifecycle method checks
        // this flag before touching the fields set here.
        if ( initialized ) {

            //  set up game controller (with the READ ONLY mode)
            gameController = new GameController(InteractionMode.READ, false);

            //	the sudoku folder manager
            folderManager = new SudokuDatabase();

			//	filter setting: state
            filterStateSetting = (AppSetting) intent.getSerializableExtra(filterStateKey);
            // The AppSetting objects are kept so they can be handed unchanged to the filter
            // activity (request code 5).
            stateFilter = new StateSet(filterStateSetting);
			
			//	filter setting: level
            filterLevelSetting = (AppSetting) intent.getSerializableExtra(filterLevelKey);
            levelFilter = new DifficultySet(filterLevelSetting);
			
			//	filter setting: type
            filterTypeSetting = (AppSetting) intent.getSerializableExtra(filterTypeKey);
            typeFilter = new ModeSet(filterTypeSetting);
			
			//	filter setting: hide empty folders
            showEmptyFoldersSetting = (AppSetting) intent.getSerializableExtra(showEmptyFoldersKey);
			// Read once per creation; a changed setting only takes effect when the activity is
			// created again.
			this.showEmptyFolders = SettingsStore.getBoolean(showEmptyFoldersSetting);

			//	sort order setting
            sortOrderSetting = (AppSetting) intent.getSerializableExtra(sortOrderKey);
            descSortOrder = SettingsStore.getBoolean(sortOrderSetting);
			// Saved state overrides the stored sort order. The keys must match those written in
			// onSaveInstanceState. Absent long keys read as 0, and absent "ExpandedGroups" leaves
			// expandedGroups null.
			if (savedInstanceState != null) {
                AppLog.verbose(TAG, "restoreInstanceState() called");
				this.descSortOrder = savedInstanceState.getBoolean("mDescSortOrder");
				renameFolderId = savedInstanceState.getLong("renameFolderID");
				deleteFolderId = savedInstanceState.getLong("deleteFolderID");
				resetFolderId = savedInstanceState.getLong("resetFolderID");
				deleteSudokuId = savedInstanceState.getLong("deleteSudokuID");
				addSudokuFolderId = savedInstanceState.getLong("addSudokuFolderID");
				moveSudokuId = savedInstanceState.getLong("moveSudokuID");
				copySudokuId = savedInstanceState.getLong("copySudokuID");
				editNoteSudokuId = savedInstanceState.getLong("editNoteSudokuID");
				expandedGroups = savedInstanceState.getIntegerArrayList("ExpandedGroups");
			}

            //  add button: opens the import web page
            ImageButton addButton = (ImageButton) findViewById(R.id.add_button);
            // The add button result comes back with request code 0.
            addButton.setOnClickListener(addButtonListener);
        }
	}
    
    /** if initialized, loads the list */
    protected void onResumeSudokuManageListActivity() {
        // Entry point for onResume(), called before Kiwi.onResume().
        AppLog.verbose(TAG, "onResume() called");
        super.onResume();

        if ( initialized ) {		
            ActivityUtils.setUpActivity(this);
            ActivityUtils.loadAd(this);

            // A new adapter and new cursors are built on every resume, because onPause closes
            // every managed cursor.
            loadList();
        }
    }

    /** cleans up the adapter and closes the managed cursors */
    protected void onPauseSudokuManageListActivity() {
        // Entry point for onPause(), called before Kiwi.onPause().
        AppLog.verbose(TAG, "onPause() called");
        super.onPause();

        // The adapter is cleaned up before the cursors it may use are closed.
        if ( initialized ) {
            ActivityUtils.pauseAd(this);

            //	clean up adapter
            final ExpandableListAdapter adapter = this.getExpandableListAdapter();
            if (adapter != null) {
                ((ManageListAdapter) adapter).cleanup();
            }
            //  close all managed cursors
            synchronized(managedCursors) {
                Iterator i = managedCursors.iterator();
                while (i.hasNext()) {
                    Cursor cursor = (Cursor) i.next();
                    cursor.close();
                }
            }
        }
    }
    
    /**
     * Cancels a running puzzle generation when the activity stops. Any failure of cancel() is
     * swallowed so stopping always completes.
     */
    protected void onStopSudokuManageListActivity() {
        AppLog.verbose(TAG, "onStop() called");
        super.onStop();

        // generateTask stays null until a difficulty has been picked in dialog 5.
        if ( initialized && null != generateTask ) {
            try {
                generateTask.cancel();
            } catch (Throwable t) {}
        }
    }

    /**
     * Entry point for onDestroy(), called before Kiwi.onDestroy().
     */
    protected void onDestroySudokuManageListActivity() {
        AppLog.verbose(TAG, "onDestroy() called");
        super.onDestroy();

        if (initialized) {
            //  notify the SudokuManageActivity that we are going down
            String tag = getIntent().getStringExtra(tabTagKey);
            // Uses the same intent tag that onCreate registered. dismissProgressDialog below
            // tolerates a dialog that was never created.
            manageHelper.unregisterTab(tag);

            //  make the progress dialog disappear
            dismissProgressDialog();

            //	unbind the views on the main layout
            ActivityUtils.unbindDrawables2(this, R.id.rootlayout);
        }
    }

    
    /** 
     * Called before we are put to sleep to leave records on what is shown on the screen.
     * This invokes the superclass method, and then it copies the data to be saved into a Bundle, 
     * so Android sends that Bundle as method parameter to onCreate(). 
     * 
     */
    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        AppLog.verbose(TAG, "onSaveInstanceState() called");
        super.onSaveInstanceState(outState);

        // Nothing is saved when the layout failed, because the adapter and list do not exist then.
        if (initialized) {
            outState.putBoolean("mDescSortOrder", descSortOrder);
            outState.putLong("renameFolderID", renameFolderId);
            outState.putLong("deleteFolderID", deleteFolderId);
            outState.putLong("resetFolderID", resetFolderId);
            outState.putLong("deleteSudokuID", deleteSudokuId);
            outState.putLong("addSudokuFolderID", addSudokuFolderId);
            outState.putLong("moveSudokuID", moveSudokuId);
            outState.putLong("copySudokuID", copySudokuId);
            outState.putLong("editNoteSudokuID", editNoteSudokuId);
            // Expanded groups are stored by list position, not by folder ID; e.g. with groups 0
            // and 2 open the list is [0, 2]. loadList re-expands those positions, so a changed
            // folder list can open different folders.
            int groups = getExpandableListAdapter().getGroupCount();
            ExpandableListView view = getExpandableListView();
            expandedGroups = new ArrayList();
            for (int i = 0; i < groups; i++) {
                if (view.isGroupExpanded(i)) {
                    expandedGroups.add(Integer.valueOf(i));
                }
            }
            outState.putIntegerArrayList("ExpandedGroups", expandedGroups);
        }
    }

    /** Remembers a cursor so we close it later when the activity gets paused */
    @Override
    public void startManagingCursor(Cursor cursor) {
        // Duplicates are ignored, so each cursor is closed at most once per pause.
        synchronized(managedCursors) {
            if (!managedCursors.contains(cursor)) {
                managedCursors.add(cursor);
            }
        }
    }

    /** Removes a cursor from the managed cursors so we don't close it again when the activity gets paused */
    @Override
    public void stopManagingCursor(Cursor cursor) {
        synchronized(managedCursors) {
            // Removing a cursor that is not tracked leaves the list unchanged.
            managedCursors.remove(cursor);
        }
    }
    
    /**
	 * This method gets called when an option is selected in the options menu.
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.verbose(TAG, "onOptionsItemSelected() called");

        // Request codes used with FolderPickActivity and other sub-activities: 0 import page, 1
        // move, 2 copy, 3 generate, 4 create empty, 5 filter. Dialog IDs: 0 create folder, 1
        // rename, 2 delete folder, 3 delete sudoku, 4 edit note, 5 difficulty, 6 reset, 99 help.
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_item_create_folder) {
            //	create a folder (pop up the dialog to enter a name)
			showDialog(0);
		} else if (itemId == R.id.menu_item_create_empty_sudoku) {

			Intent intent1 = new Intent(this, FolderPickActivity.class);
			intent1.setAction(android.content.Intent.ACTION_PICK);
			// The picked folder comes back with request code 4, and an empty sudoku is created in
			// it there.
			startActivityForResult(intent1, 4);
	        ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);

		} else if (itemId == R.id.menu_item_generate_sudoku) {

			Intent intent1 = new Intent(this, FolderPickActivity.class);
			intent1.setAction(android.content.Intent.ACTION_PICK);
			// The picked folder comes back with request code 3, which opens the difficulty dialog
			// for it.
			startActivityForResult(intent1, 3);
	        ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);

		    //	change sorting of the list
		} else if (itemId == R.id.menu_item_sort_order) { 
			// The new order is persisted first. The old adapter is cleaned up before loadList
			// replaces it.
			descSortOrder = !descSortOrder;
			SettingsStore.putBoolean(sortOrderSetting, descSortOrder, true);
            ((ManageListAdapter) getExpandableListAdapter()).cleanup();
			loadList();

            //	show filter pop up
		} else if (itemId == R.id.menu_item_filter) {
			// The same setting objects received from the manager are forwarded, so the filter
			// activity edits the values this list reads.
			startActivityForResult(
					new Intent(this, SudokuFilterActivity.class)
						.putExtra(filterStateKey, filterStateSetting)
						.putExtra(filterLevelKey, filterLevelSetting)
						.putExtra(filterTypeKey, filterTypeSetting)
						.putExtra(showEmptyFoldersKey, showEmptyFoldersSetting)
					,5
					);
	        ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);

		} else if (itemId == R.id.menu_item_setting) {
	        Intent intent = new Intent(this, SudokuSettingsActivity.class);
	        manageHelper.onIntentResult(intent);

            //	show help
		} else if (itemId == R.id.menu_item_help) {
			showDialog(99);
		}

		// Every item counts as handled, including IDs not listed above.
		return true;
	}
    
	
	/**	called once before the context menu appears */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AppLog.verbose(TAG, "onCreateContextMenu() called");
		// The context menu is only registered on the ExpandableListView (in loadList), so the menu
		// info always has this type.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

		//	we need to find out whether we clicked on a sudoku or folder here
        long packedPosition = info.packedPosition;
		int type = ExpandableListView.getPackedPositionType(packedPosition);
		boolean isSudoku = (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD);
		boolean isFolder = (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP);

		if (isFolder) {
			int folderPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
            // retrieve the folder's cursor to build the menu title

			String header;
			// getGroup may return null, in which case a generic title is used.
			Cursor c = (Cursor) getExpandableListAdapter().getGroup(folderPosition);
            if ( null == c ) {
                header = getString(R.string.context_menu_title_folder_empty);
            } else {
                header = getString(R.string.context_menu_title_folder, c.getString(c.getColumnIndex("name")));
            }

			getMenuInflater().inflate(R.menu.context_menu_folder, menu);

	        menu.setHeaderTitle(header);

            //	the items "Delete", "Create empty sudoku" and "Generate sudoku" are removed for such folders
			PuzzleGroup folder = folderManager.getFolderById(info.id);
            // Enabled folders lose Delete, Create empty and Generate. A folder that is not found
            // keeps every item.
            if ( null != folder && folder.isEnabled() ) {
                menu.removeItem(R.id.context_item_delete_folder);
                menu.removeItem(R.id.context_item_create_empty_sudoku);
                menu.removeItem(R.id.context_item_generate_sudoku);
            }

		} else if (isSudoku) {
			getMenuInflater().inflate(R.menu.context_menu_sudoku, menu);

	        menu.setHeaderTitle(getString(R.string.context_menu_title_sudoku));
		}
	}
	
	
	/**
	 * Context menu has been called for the sudoku or folder at a given position. This method gets called every time
	 * a context menu item is selected.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        AppLog.verbose(TAG, "onContextItemSelected() called");
		// Stays false for unknown items so other handlers can process them.
		boolean result = false;

        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		// IDs are stored in fields rather than passed along, because the dialog listeners read
		// them later and they are saved across recreation.
		if (item.getItemId() == R.id.context_item_rename_folder) {
			//	rename folder
            renameFolderId = info.id;
			showDialog(1);
			result = true;
		} else if (item.getItemId() == R.id.context_item_delete_folder) {
			//	delete selected folder
            deleteFolderId = info.id;
			showDialog(2);
			result = true;
		} else if (item.getItemId() == R.id.context_item_create_empty_sudoku) {
			//	create an empty sudoku in the selected folder
			createEmptySudoku(info.id);
			result = true;
		} else if (item.getItemId() == R.id.context_item_generate_sudoku) {
			//	generate a sudoku in the selected folder (the difficulty is picked in a dialog)
			addSudokuFolderId = info.id;
			showDialog(5);
			result = true;
		} else if (item.getItemId() == R.id.context_item_reset_folder) {
			//	reset the selected folder (after a confirmation)
			resetFolderId = info.id;
			showDialog(6);
			result = true;
		} else if (item.getItemId() == R.id.context_item_edit_sudoku) {
			
			//	edit the sudoku (=> show a sudoku edit activity)
	        Intent myIntent = new Intent(this, SudokuEditActivity.class);
	        myIntent.setAction(android.content.Intent.ACTION_EDIT);
	        myIntent.putExtra(SudokuEditActivity.sudokuIdExtra, info.id);
            manageHelper.onIntentResult(myIntent);
	        result = true;
		} else if (item.getItemId() == R.id.context_item_delete_sudoku) {
			
			//	delete the sudoku
            deleteSudokuId = info.id;
			showDialog(3);
			result = true;
		} else if (item.getItemId() == R.id.context_item_play_sudoku) {

	        //	play the sudoku
			playSudoku(info.id);
	        result = true;
		} else if (item.getItemId() == R.id.context_item_move_2_folder) {
			
			//	move the sudoku
            moveSudokuId = info.id;

			Intent intent1 = new Intent(this, FolderPickActivity.class);
			intent1.setAction(android.content.Intent.ACTION_PICK);
			startActivityForResult(intent1, 1);
	        ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);

	        result = true;
		} else if (item.getItemId() == R.id.context_item_copy_2_folder) {
			
			//	copy the sudoku
            copySudokuId = info.id;

			Intent intent1 = new Intent(this, FolderPickActivity.class);
			intent1.setAction(android.content.Intent.ACTION_PICK);
			startActivityForResult(intent1, 2);
	        ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);

			result = true;
		} else if (item.getItemId() == R.id.context_item_edit_note) {

			//	edit the note
            editNoteSudokuId = info.id;
            showDialog(4);
			result = true;
		}
		
		return result;
	}

    
	/**
	 * This method gets called when a sub-activity returns a result.
	 * 
	 * This method is called before onResume() gets called!!!
	 */
	protected void onActivityResultSudokuManageListActivity(int requestCode, int resultCode, Intent data) {
		
		// Entry point for onActivityResult(), reached only when Kiwi did not handle the result.
		super.onActivityResult(requestCode, resultCode, data);
        ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);
        
        // folderId stays -1 when the result is not OK or has no data, which every case below
        // treats as "nothing picked".
        long folderId = -1;
        if ( resultCode == Activity.RESULT_OK && null != data) {
            folderId = data.getLongExtra("folder_id", -1);
        }

        switch (requestCode) {

            //  The filter was changed (falls through to the move handling).
            case 5: {
                // No break, so execution continues into case 1. If the result has no folder_id
                // extra, folderId stays -1 and the move step does nothing.
                manageHelper.restoreCurrentTab();
            }

        	//	Sudoku moved
            case 1: {
            	//	If folderID == -1 this indicates that the FolderPick activity returned
            	//	without a folder being picked (i.e. back button pressed). In this case we
            	//	do nothing.
            	if ( folderId != -1 ) {
            		final PuzzleGroup folder = folderManager.getFolderById(folderId);
            		// A move only counts as done when the target folder exists and movePuzzle
            		// reports success. Anything else shows the long "not moved" toast.
            		if ( folder != null && folderManager.movePuzzle(moveSudokuId, folderId) ) {
                        Toast.makeText(this, getString(R.string.toast_sudoku_moved, folder.getName()), Toast.LENGTH_SHORT).show();
                        updateList(true, true);
            		} else {
                        Toast.makeText(this, getString(R.string.toast_sudoku_not_moved), Toast.LENGTH_LONG).show();
            		}
            	}
                break;
            } 

            // Sudoku copied
            case 2: {
            	//	If folderID == -1 this indicates that the FolderPick activity returned
            	//	without a folder being picked (i.e. back button pressed). In this case we
            	//	do nothing.
            	if ( folderId != -1 ) {
            		final PuzzleGroup folder = folderManager.getFolderById(folderId);
                    boolean success = false;
            		
                    //  Copy the puzzle
                    final SudokuGame oldPuzzle = folderManager.getPuzzle(copySudokuId);
                    if ( oldPuzzle != null ) {
                        // The copy gets a fresh creation time; difficulty, state, notes, play time
                        // and grid are taken from the original. insertPuzzle assigns the new row.
                        SudokuGame newPuzzle = new SudokuGame.Builder()
                                                        .setCreated(System.currentTimeMillis())
                                                        .setDifficulty(oldPuzzle.getDifficulty())
                                                        .setLastPlayed(oldPuzzle.getLastPlayed())
                                                        .setNotes(oldPuzzle.getNotes())
                                                        .setState(oldPuzzle.getState())
                                                        .setType(oldPuzzle.getType())
                                                        .setTimePlayed(oldPuzzle.getTimePlayed())
                                                        .setGrid(oldPuzzle.getGrid())
                                                        .build();
                        
                        long init = folderManager.insertPuzzle(folderId, newPuzzle);
                        // insertPuzzle signals failure with a negative ID.
                        success = init >= 0;
                    }
                    if (success) {
                        Toast.makeText(this, getString(R.string.toast_sudoku_copied, folder.getName()), Toast.LENGTH_SHORT).show();
                        updateList(true, true);
                    } else {
                        Toast.makeText(this, getString(R.string.toast_sudoku_not_copied, folder.getName()), Toast.LENGTH_LONG).show();
                    }			}
                break;
            }

            case 4: {
            	//	If folderID == -1 this indicates that the FolderPick activity returned
            	//	without a folder being picked (i.e. back button pressed). In this case we
            	//	do nothing.
            	if ( folderId != -1 ) {
            		createEmptySudoku(folderId);
            	}
                break;
            }

            case 3: {
            	//	If folderID == -1 this indicates that the FolderPick activity returned
            	//	without a folder being picked (i.e. back button pressed). In this case we
            	//	do nothing.
            	if ( folderId != -1 ) {
            		addSudokuFolderId = folderId;
            		showDialog(5);
            	}
                break;
            }

            // returned from the import web page
            case 0: {
                // Returning from the import page only restores the transition animation; the list
                // reloads in onResume.
                ActivityUtils.overridePendingTransition( this, R.anim.zoom_enter, R.anim.zoom_exit );
            	break;
            }
        }
	}

    /** Create a dialog if one of the predefined dialog IDs is given */
	protected Dialog onCreateDialogSudokuManageListActivity(int dialogId) {
        AppLog.verbose(TAG, "onCreateDialog() called");
		// The superclass result is discarded; only the dialogs built below are returned.
		super.onCreateDialog(dialogId);
		
		Dialog dlg = null;
		
		AlertDialog.Builder builder;
		
		switch (dialogId) {
			// create folder
			case 0: {
		        View layout = ActivityUtils.inflateLayout(this, R.layout.sudoku_manage_folder_edit, manageHelper);
		        // If the layout cannot be inflated, no dialog is returned.
		        if (layout == null) return null;

		        // Kept in a field because the create listener reads the entered name from it.
		        folderNameView = (TextView) layout.findViewById(R.id.text_rename_create_folder);
				
				builder = new AlertDialog.Builder(this);
				dlg = builder
							.setIcon(android.R.drawable.ic_menu_add)
                            .setTitle(getString(R.string.dialog_title_create_folder))
				            .setView(layout) 
				            .setPositiveButton(R.string.button_create, new CreateFolderListener(this))
                            .setNegativeButton(android.R.string.cancel, null)
							.create();
			}; break;
				
			// rename folder
			case 1: {
		        View layout = ActivityUtils.inflateLayout(this, R.layout.sudoku_manage_folder_edit, manageHelper);
		        if (layout == null) return null;

		        // Filled with the current folder name in onPrepareDialog every time the dialog is
		        // shown.
		        folderRenameView = (TextView) layout.findViewById(R.id.text_rename_create_folder);
				
				builder = new AlertDialog.Builder(this);
				dlg = builder
							.setIcon(android.R.drawable.ic_menu_edit)
                            .setTitle(R.string.dialog_title_rename_folder)
				            .setView(layout) 
				            .setPositiveButton(R.string.button_rename, new RenameFolderListener(this))
                            .setNegativeButton(android.R.string.cancel, null)
							.create();
			}; break;
				
			// delete folder
			case 2: {
				builder = new AlertDialog.Builder(this);
				dlg = builder
							.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.dialog_title_delete_folder)
                            .setMessage(getString(R.string.dialog_confirm_delete_folder_empty))
				            .setPositiveButton(R.string.button_delete, new DeleteFolderListener(this))
                            .setNegativeButton(android.R.string.no, null)
							.create();
			}; break;
				
			// reset folder
			case 6: {
				builder = new AlertDialog.Builder(this);
				dlg = builder
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_reset_folder_title)
                        .setMessage(getString(R.string.dialog_reset_folder_message))
                        .setPositiveButton(R.string.button_reset, new ResetFolderListener(this))
                        .setNegativeButton(android.R.string.no, null)
                        .create();
			}; break;

			// help
			case 99: {
				// The help page itself is loaded into the WebView in onPrepareDialog.
				dlg = ActivityUtils.showHtmlDialog((Context) this, R.string.help_main_title, (DialogInterface.OnCancelListener) null, (DialogInterface.OnDismissListener) null);
			}; break;

			// delete sudoku
			case 3: {
				builder = new AlertDialog.Builder(this);
				dlg = builder
							.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.dialog_title_delete_sudoku)
				            .setMessage(R.string.dialog_confirm_delete_sudoku)
				            .setPositiveButton(R.string.button_delete, new DeleteSudokuListener(this))
                            .setNegativeButton(android.R.string.no, null)
							.create();
			}; break;

			// pick the difficulty of the sudoku to generate
			case 5: {
				// The order of these labels must match the index switch in the difficulty
				// listener: 0 is very easy, 7 is nightmare.
				CharSequence[] items = {
                        getString(R.string.sudoku_difficulty_veryeasy), 
                        getString(R.string.sudoku_difficulty_easy), 
                        getString(R.string.sudoku_difficulty_moderate),
		                getString(R.string.sudoku_difficulty_advanced), 
		                getString(R.string.sudoku_difficulty_hard), 
		                getString(R.string.sudoku_difficulty_veryhard),
		                getString(R.string.sudoku_difficulty_fiendish), 
		                getString(R.string.sudoku_difficulty_nightmare)
		                
            	};
				builder = new AlertDialog.Builder(this);
				// -1 preselects nothing. Tapping an item starts generation at once, with no
				// confirm button.
				dlg = builder
			            .setTitle(R.string.dialog_title_pick_difficulty)
			            .setSingleChoiceItems(items, -1, new GeneratePuzzleListener(this))
            			.setCancelable(true)
			            .setNegativeButton(R.string.button_cancel, null)
            			.create();
			}; break;
			
			// edit note
			case 4: {
		        View layout = ActivityUtils.inflateLayout(this, R.layout.sudoku_manage_edit_note, manageHelper);
		        if (layout == null) return null;

		        // Kept in a field because the note listener reads the edited text from it and
		        // onPrepareDialog fills it.
		        noteView = (TextView) layout.findViewById(R.id.text_edit_note);
				
				builder = new AlertDialog.Builder(this);
				dlg = builder
							.setIcon(android.R.drawable.ic_menu_edit)
                            .setTitle(R.string.dialog_title_edit_note)
				            .setView(layout) 
				            .setPositiveButton(R.string.button_ok, new EditNoteListener(this))
                            .setNegativeButton(android.R.string.cancel, null)
							.create();
			}; break;

		}
		
		return dlg;
	}



	/** click on the add button -> open the import web page */
	private View.OnClickListener addButtonListener = new View.OnClickListener() {
        
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.add_button: {
					// The import page is opened with request code 0.
					Uri uri = Uri.parse("http://www.puzzles.example/import.html");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                try {
	    				// If no app can handle the VIEW intent, the exception is ignored and
	    				// nothing opens.
	    				startActivityForResult(intent, 0);
	                    ActivityUtils.overridePendingTransition(SudokuManageListActivity.this, R.anim.zoom_enter, R.anim.zoom_exit);
	                } catch (ActivityNotFoundException e) {}
					break;
				}
			}
		}
	};

	/** onPrepareDialog is called every time before the dialog is shown -> fills in the current values */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// showDialog reuses a dialog once it has been created, so anything that depends on the
		// selected folder or sudoku must be set here, not in onCreateDialog.
		super.onPrepareDialog(id, dialog);

		switch (id) {
		// rename folder
		case 1:
			PuzzleGroup folder = folderManager.getFolderById(renameFolderId);
			if ( null != folder ) {
			    // If the folder is gone, the field keeps whatever text it showed last.
			    folderRenameView.setText(folder.getName());
			}
			break;
		// delete folder
		case 2:
            folder = folderManager.getFolderById(deleteFolderId);
			if ( folder != null ) {
            	AlertDialog alert = (AlertDialog) dialog;
            	alert.setMessage(getString(R.string.dialog_confirm_delete_folder, folder.getName()));
			}
			break;
		// help
		case 99:
			final WebView webView = (WebView) dialog.findViewById(R.id.webView);
			// The help page is loaded from the assets path on every show.
			final String url = VersionInfo.getHelpAssetsPath() + "help_manage.html";
			webView.loadUrl(url);
			break;
		// reset folder
		case 6:
			folder = folderManager.getFolderById(resetFolderId);
			if ( folder != null ) {
				AlertDialog alert = (AlertDialog) dialog;
				alert.setMessage(getString(R.string.dialog_reset_folder_message, folder.getName()));
			}
			break;
		// edit note
		case 4:
            // Only the note is needed here, so the puzzle is loaded without its data.
            SudokuGame puzzle = folderManager.getPuzzleWithoutData(editNoteSudokuId);
			if ( puzzle != null ) {
				String note = puzzle.getNotes();
				noteView.setText(note);
			}
		}
	}
	
	/**
	 * progressDialog is null until a reset has run. The resulting exception is swallowed, as is
	 * one from a dialog already gone.
	 */
	final void dismissProgressDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            //  the dialog may not exist or may already be gone
        }
	}
    
    //  create an empty sudoku (no clues) in the selected folder
    private void createEmptySudoku(long folderID) {
        // No grid or dates are set: an empty puzzle with UNKNOWN difficulty and NORMAL type.
        SudokuGame newPuzzle = new SudokuGame.Builder()
                                    .setDifficulty(SudokuGame.Difficulty.UNKNOWN)
                                    .setType(SudokuGame.GameType.NORMAL)
                                    .build();
        
        final long id = folderManager.insertPuzzle(folderID, newPuzzle);
        // A negative ID from insertPuzzle means the insert failed.
        if (id >= 0) {
            updateList(true, false);
            Toast.makeText(this, getString(R.string.toast_sudoku_created), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.toast_sudoku_not_created), Toast.LENGTH_LONG).show();
        }
    }
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        AppLog.verbose(TAG, "onChildClick() called");
		// The row ID is passed straight through as the sudoku ID.
		playSudoku(id);
		return true;
	}

	/**	play sudoku with a given ID */
	private void playSudoku(long sudokuID) {
        AppLog.verbose(TAG, "playSudoku() called");
        Intent myIntent = new Intent(this, SudokuPlayActivity.class);
        myIntent.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, sudokuID);
        manageHelper.onIntentResult(myIntent);
	}

	/** loads the list of folders/sudokus that fulfill all current filter criteria */
	private void loadList() {
        // A new adapter is built from a fresh folder query on every load, applying the three
        // filters, the empty-folder flag and the sort order.
        ManageListAdapter mAdapter = new ManageListAdapter(this, gameController, folderManager, folderManager.queryFolders(stateFilter, levelFilter, typeFilter, showEmptyFolders, descSortOrder), stateFilter, levelFilter, typeFilter, manageHelper);
        setListAdapter(mAdapter);
        ExpandableListView list = getExpandableListView();
        registerForContextMenu(list);
		if (expandedGroups != null) {
			// If expanding any stored position throws, the saved list is dropped and the remaining
			// positions are skipped.
			for (Iterator it = expandedGroups.iterator(); it.hasNext();) {
				try {
	                list.expandGroup(((Integer) it.next()).intValue());
				} catch (Exception e) {
					expandedGroups = null;
					break;
				}
			}
		}
		updateList(true, true);
	}

	/** refreshes the data shown by the adapter */
	final void updateList(boolean invalidate, boolean updateListener) {
        AppLog.verbose(TAG, "updateList() called");
        // Assumes loadList has already installed a ManageListAdapter.
        final ExpandableListAdapter adapter = getExpandableListAdapter();
        ((ManageListAdapter) adapter).refresh(invalidate, updateListener);
    }


    /** Lifecycle callbacks forwarding to Amazon Kiwi **/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi gets the result first; the list's own handling runs only when Kiwi did not consume
        // it.
        if ( !Kiwi.onActivityResult(this, requestCode, resultCode, data) ) {
            onActivityResultSudokuManageListActivity(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list's own setup runs before Kiwi, so Kiwi sees the finished activity.
        onCreateSudokuManageListActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int dialogId) {
        // Kiwi may supply a dialog for any ID. Only when it returns null are this list's dialogs
        // built.
        Dialog dialog = Kiwi.onCreateDialog(this, dialogId);
        if (dialog != null) {
            return dialog;
        }
        return onCreateDialogSudokuManageListActivity(dialogId);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // This variant falls back to the framework, not to the list's own dialogs.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) {
            return dialog;
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        // The list's own teardown, including unregistering the tab, runs before Kiwi's.
        onDestroySudokuManageListActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        onPauseSudokuManageListActivity();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        onResumeSudokuManageListActivity();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        // The list's own stop handling, cancelling generation, runs before Kiwi's.
        onStopSudokuManageListActivity();
        Kiwi.onStop(this);
    }

}
