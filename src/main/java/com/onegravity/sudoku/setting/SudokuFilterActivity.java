/*
 * Shows three preference screens as tabs (game state, difficulty and puzzle type) and remembers
 * which tab was last open. onCreate delegates to onCreateSudokuFilterActivity, which inflates the
 * tab-host layout and adds the tabs only if that succeeds. Each tab is started with a copy of this
 * activity's own intent, so the filter-setting extras reach every tab. The selected tab tag is
 * read from SettingsStore at start and written back on every tab change. Lifecycle calls are also
 * forwarded to Kiwi; for activity results and dialogs, Kiwi is asked first and the framework
 * handles only what Kiwi declines.
 */
package com.onegravity.sudoku.setting;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.TabHost;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.ResourceIds;

public class SudokuFilterActivity extends TabActivity {

	private static final String logTag = SudokuFilterActivity.class.getSimpleName();
	
	/**
	 * True only when the tab-host layout was set; it guards both the tab setup and the teardown in
	 * onDestroySudokuFilterActivity.
	 */
	private boolean tabHostReady;

    /**
     * Does the actual onCreate work and is called from onCreate before Kiwi.onCreate;
     * super.onCreate is invoked here rather than in onCreate itself.
     */
    protected void onCreateSudokuFilterActivity(Bundle savedInstanceState) {
		AppLog.verbose(logTag, "onCreate() called");
        super.onCreate(savedInstanceState);

        ActivityUtils.initSettings(this);

        tabHostReady = ActivityUtils.trySetContentView(this, ResourceIds.Layout.tab_host, null);
        if (tabHostReady) {
	        Class<SudokuFilterStateActivity> startClass = SudokuFilterStateActivity.class; 
	        
	        TabHost tabHost = getTabHost(); // The activity TabHost
	        addTab("TAB1", startClass, ResourceIds.Strings.settings_filter_state_name, tabHost);
	        addTab("TAB2", SudokuFilterDifficultyActivity.class, ResourceIds.Strings.settings_filter_difficulty_name, tabHost);
	        addTab("TAB3", SudokuFilterTypeActivity.class, ResourceIds.Strings.settings_filter_type_name, tabHost);
	
	        // Reopens the last tab; the stored value is a tab tag (TAB1 to TAB3) as written by the
	        // listener below.
	        tabHost.setCurrentTabByTag(SettingsStore.getString(AppSetting.FILTER_CURRENT_TAB));
	
			// Saves every newly selected tag, so the next launch opens on the same tab.
			TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					SettingsStore.putString(AppSetting.FILTER_CURRENT_TAB, tabId, true);
				}
			};
			tabHost.setOnTabChangedListener(onTabChangeListener);
        }
    }

    /**
     * Builds a tab whose content is the given preference activity. Copying getIntent() keeps every
     * extra, including the AppSetting keys that SudokuFilterTabActivity.onCreate reads, and
     * changes only the target class.
     */
    private void addTab(String tag, Class<? extends PreferenceActivity> clazz, int titleId, TabHost tabHost) {
    	String title = getString(titleId);
		Intent childIntent = new Intent(getIntent()).setClass(this, clazz);
	    tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(title).setContent(childIntent));
    }

    protected void onDestroySudokuFilterActivity() {
    	AppLog.verbose(logTag, "onDestroy() called");

    	super.onDestroy();

    	// If the tab host was never set up, the tab-host teardown is skipped.
    	if (tabHostReady)
    		ActivityUtils.unbindDrawables2(this, android.R.id.tabhost);
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a fixed entry before the superclass writes its own state, so outState always holds
		// at least this one entry.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
    
    // **************************************************************
    // * Kiwi Methods                                               *
    // **************************************************************

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi sees the result first; when it reports the result as handled, the superclass never
		// receives it.
		if (Kiwi.onActivityResult(this, requestCode, resultCode, data))
			return;

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateSudokuFilterActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
    	Dialog dialog = Kiwi.onCreateDialog(this, id);
    	if (dialog != null)
    		return dialog;
    	
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
    	// Kiwi receives only the id; args go only to the superclass fallback.
    	Dialog dialog = Kiwi.onCreateDialog(this, id);
    	if (dialog != null)
    		return dialog;
    	
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		onDestroySudokuFilterActivity();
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
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
