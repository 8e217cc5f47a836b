/*
 * Hosts four tabs, each embedding a SudokuManageListActivity whose puzzle filter, difficulty,
 * type, empty-folder and sort settings arrive as intent extras built by addFilterTab. The
 * callbacks object travels to every tab in those extras, and tabs use it to register themselves by
 * tag, ask for a relaunch, or have an intent started for them. The selected tab tag is saved under
 * CURRENT_TAB and restored on creation, so a relaunch through onEnabledChanged reopens on the same
 * tab. Each platform lifecycle method runs the matching local method first and then the matching
 * Kiwi hook.
 */
package com.onegravity.sudoku;

import static com.onegravity.sudoku.setting.AppSetting.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.ResultListener;
import com.a.a.solver2.StateSet;
import com.a.a.solver2.VersionInfo;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;

import java.util.WeakHashMap;

public class SudokuManageActivity extends TabActivity {
   
		private static final String logTag = SudokuManageActivity.class.getSimpleName();

		/**
		 * Set only when the content view was installed; false means no tabs were added, so
		 * onDestroy skips unbinding drawables.
		 */
		private boolean initialized;

	/**
	 * Maps a tab tag to the list activity registered under it; onOptionsItemSelected looks up the
	 * current tag here to forward menu clicks.
	 */
	private WeakHashMap tabActivities = new WeakHashMap();

	protected void onCreateSudokuManageActivity(Bundle savedInstanceState) {
  		AppLog.verbose(logTag, "onCreate() called");
		super.onCreate(savedInstanceState);

		ActivityUtils.setUpActivity(this);
		// When the layout cannot be set, the method returns before touching the TabHost, leaving
		// initialized false.
		initialized = ActivityUtils.trySetContentView(this, R.layout.sudoku_manage, callbacks);
		if (!initialized) {
		 return;
		}

		TabHost tabHost = getTabHost();

		// The out-of-memory flag from the launching intent is copied into every tab's intent;
		// onEnabledChanged sets it before relaunching.
		boolean hasOutOfMemError = getIntent().getBooleanExtra(ActivityUtils.outOfMemoryExtra, false);
		boolean hasExtraPuzzles = VersionInfo.hasExtraPuzzles();

			// With extra puzzles the first two tabs take fixed titles from string resources;
			// otherwise their titles come from the display name of a StateSet built from the tab's
			// filter setting, as tabs 3 and 4 always do.
			if (hasExtraPuzzles) {
		addFilterTab(tabHost, "TAB1", getString(R.string.manage_tab1_title), SUDOKU_FILTER_TAB1, SUDOKU_FILTER_DIFFICULTY_1,
		     SUDOKU_FILTER_TYPE_1, SHOW_EMPTY_FOLDERS_TAB1, DESC_SORTORDER_TAB1, hasOutOfMemError);
			} else {
		String displayName = new StateSet(SUDOKU_FILTER_TAB1).getDisplayName();
		addFilterTab(tabHost, "TAB1", displayName, SUDOKU_FILTER_TAB1, SUDOKU_FILTER_DIFFICULTY_1,
		     SUDOKU_FILTER_TYPE_1, SHOW_EMPTY_FOLDERS_TAB1, DESC_SORTORDER_TAB1, hasOutOfMemError);
			}
		if (hasExtraPuzzles) {
		addFilterTab(tabHost, "TAB2", getString(R.string.manage_tab2_title), SUDOKU_FILTER_TAB2, SUDOKU_FILTER_DIFFICULTY_2,
		     SUDOKU_FILTER_TYPE_2, SHOW_EMPTY_FOLDERS_TAB2, DESC_SORTORDER_TAB2, hasOutOfMemError);
			} else {
		String displayName = new StateSet(SUDOKU_FILTER_TAB2).getDisplayName();
		addFilterTab(tabHost, "TAB2", displayName, SUDOKU_FILTER_TAB2, SUDOKU_FILTER_DIFFICULTY_2,
		     SUDOKU_FILTER_TYPE_2, SHOW_EMPTY_FOLDERS_TAB2, DESC_SORTORDER_TAB2, hasOutOfMemError);
			}
		addFilterTab(tabHost, "TAB3", new StateSet(SUDOKU_FILTER_TAB3).getDisplayName(), SUDOKU_FILTER_TAB3, SUDOKU_FILTER_DIFFICULTY_3,
		     SUDOKU_FILTER_TYPE_3, SHOW_EMPTY_FOLDERS_TAB3, DESC_SORTORDER_TAB3, hasOutOfMemError);
		addFilterTab(tabHost, "TAB4", new StateSet(SUDOKU_FILTER_TAB4).getDisplayName(), SUDOKU_FILTER_TAB4, SUDOKU_FILTER_DIFFICULTY_4,
		     SUDOKU_FILTER_TYPE_4, SHOW_EMPTY_FOLDERS_TAB4, DESC_SORTORDER_TAB4, hasOutOfMemError);

		// Restores the saved tab before the change listener is attached, so this restore does not
		// itself write CURRENT_TAB back.
		tabHost.setCurrentTabByTag(SettingsStore.getString(CURRENT_TAB));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		 @Override
		 public void onTabChanged(String tabId) {
		  // Saves each tab switch so the next creation reopens the same tab.
		  SettingsStore.putString(CURRENT_TAB, tabId, true);
   }
		});
 }
 
 protected void onStartSudokuManageActivity() {
  AppLog.verbose(logTag, "onStart() called");
  super.onStart();
  if (!initialized) return;
 }

 protected void onStopSudokuManageActivity() {
  AppLog.verbose(logTag, "onStop() called");
  super.onStop();
  if (!initialized) return;
 }

 protected void onDestroySudokuManageActivity() {
  AppLog.verbose(logTag, "onDestroy() called");
  super.onDestroy();
  // Drawables are unbound only after a successful setup, since otherwise the tab host was never
  // populated.
  if (initialized) ActivityUtils.unbindDrawables2(this, android.R.id.tabhost);
 }

 /**
  * Handed to every tab through addFilterTab's extras; the serialVersionUID pins its serialized
  * form for that trip inside an Intent.
  */
 final ManageCallbacks callbacks = new ManageCallbacks() {
  private static final long serialVersionUID = -7150998506802655687L;

	 @Override
	 public final void onIntentResult(Intent result) {
	  // Request code 0 makes onActivityResultSudokuManageActivity replay the zoom transition when
	  // the started activity returns.
	  startActivityForResult(result, 0);
	  ActivityUtils.overridePendingTransition(SudokuManageActivity.this, R.anim.zoom_enter, R.anim.zoom_exit);
	 }
	 
	 @Override
	 public final void restoreCurrentTab() {
		TabHost tabHost = getTabHost();
	  // Saves the visible tab first so the relaunch below reopens on it.
	  SettingsStore.putString(CURRENT_TAB, tabHost.getCurrentTabTag(), true);

	  Intent intent = getIntent();
	  boolean hasOutOfMemoryError = intent.getBooleanExtra(ActivityUtils.outOfMemoryExtra, false);

	  // Relaunches with the flag the activity was started with, e.g. false stays false, so only
	  // the activity and its tabs are rebuilt.
	  onEnabledChanged(hasOutOfMemoryError);
	 }

	 @Override
	 public final void onComplete() {
	  finish();
	 }

	 @Override
	 public final void onEnabledChanged(boolean enabled) {
    Intent intent = getIntent();
    // Reuses this activity's own intent with the new flag, starts it and finishes the current
    // instance, so the tabs are recreated with the flag in their extras.
    intent.putExtra(ActivityUtils.outOfMemoryExtra, enabled);

    startActivityForResult(intent, 0);
    ActivityUtils.overridePendingTransition(SudokuManageActivity.this, R.anim.zoom_enter, R.anim.zoom_exit);
    finish();
   }
   
	 @Override
	 public final void registerTab(final String tag, final Activity tabActivity) {
    // A repeat tag replaces the activity stored earlier under it.
    tabActivities.put(tag, tabActivity);
   }

	 @Override
	 public final void unregisterTab(final String tag) {
    tabActivities.remove(tag);
   }
	};

 // workaround for bug 19917
 @Override
 public void onSaveInstanceState(Bundle outState) {
  // Writes a constant entry before the superclass saves state; nothing in this class reads it
  // back.
  outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
  super.onSaveInstanceState(outState);
 }

	private void addFilterTab(TabHost tabHost, String tag, String indicator, AppSetting state, AppSetting difficulty,
	           AppSetting type, AppSetting showEmptyFolders, AppSetting sortOrder, boolean hasOutOfMemError) {
		// Each tab gets its own AppSetting entries for state, difficulty, type, empty folders and
		// sort order, plus the shared callbacks, its tag and the out-of-memory flag.
		Intent intent = new Intent(this, SudokuManageListActivity.class)
		                                              .putExtra(SudokuManageListActivity.filterStateKey, state)
		                                              .putExtra(SudokuManageListActivity.filterLevelKey, difficulty)
		                                              .putExtra(SudokuManageListActivity.filterTypeKey, type)
		                                              .putExtra(SudokuManageListActivity.showEmptyFoldersKey, showEmptyFolders)
		                                              .putExtra(SudokuManageListActivity.sortOrderKey, sortOrder)
		                                              .putExtra(SudokuManageListActivity.actionExecutorKey, callbacks)
		                                              .putExtra(SudokuManageListActivity.tabTagKey, tag)
		                                              .putExtra(ActivityUtils.outOfMemoryExtra, hasOutOfMemError);

		// The tag doubles as the value saved under CURRENT_TAB and as the key in tabActivities.
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent);
		tabHost.addTab(spec);
	}

 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
  AppLog.verbose(logTag, "onCreateOptionsMenu() called");

	 MenuInflater menuInflater = getMenuInflater();
	 // One menu serves all tabs; its clicks are routed to the current tab in
	 // onOptionsItemSelected.
	 menuInflater.inflate(R.menu.menu_manage_sudoku, menu);

  return true;
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem menuItem) {
  AppLog.verbose(logTag, "onOptionsItemSelected() called");

  TabHost tabHost = getTabHost();
  String currentTabTag = tabHost.getCurrentTabTag();
  SudokuManageListActivity activity
        = (SudokuManageListActivity) tabActivities.get(currentTabTag);
  // Returns false when no activity is registered under the current tag, e.g. before registerTab or
  // after unregisterTab for it.
  if (activity != null) {
   return activity.onOptionsItemSelected(menuItem);
  }

  return false;
 }

  protected void onActivityResultSudokuManageActivity(int requestCode, int resultCode, Intent returnedIntent) {
  super.onActivityResult(requestCode, resultCode, returnedIntent);

  switch (requestCode) {
  // Only request code 0, the one the callbacks use, gets the zoom transition; other codes fall
  // through.
  case 0: {
   ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);
   break;
  }
  }
 }

 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
  // Kiwi gets first chance at the result; local handling runs only when it returns false.
  if (!Kiwi.onActivityResult(this, requestCode, resultCode, returnedIntent)) {
   onActivityResultSudokuManageActivity(requestCode, resultCode, returnedIntent);
  }
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  onCreateSudokuManageActivity(savedInstanceState);
  Kiwi.onCreate(this, true);
 }

	@Override
	public Dialog onCreateDialog(int id) {
		// A non-null Kiwi dialog takes precedence; otherwise the platform default is used.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		
		return null != dialog ? 
             dialog : 
             super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		
		return null != dialog ? 
             dialog : 
             super.onCreateDialog(id, args);
	}

	@Override
 public void onDestroy() {
  // Local teardown runs before Kiwi's, the same order used for start and stop.
  onDestroySudokuManageActivity();
  Kiwi.onDestroy(this);
 }

 @Override
 public void onPause() {
  super.onPause();
  Kiwi.onPause(this);
 }
 
 @Override
 public void onResume() {
  super.onResume();
  Kiwi.onResume(this);
 }

 @Override
 public void onStart() {
  onStartSudokuManageActivity();
  Kiwi.onStart(this);
 }

 @Override
 public void onStop() {
  onStopSudokuManageActivity();
  Kiwi.onStop(this);
 }

 /*
  * ==================================================================== 
  * 
  * 		callback interface between manage list activity and manage activity
  * 
  * ====================================================================
  */

 public static interface ManageCallbacks extends ResultListener {
  public void unregisterTab(String tag);
  public void registerTab(String tag, Activity tabActivity);
  public void restoreCurrentTab();
 }
}
