/*
 * Base class for the filter tabs: a preference screen whose checkboxes mirror filter sets passed
 * in through the launching intent. onCreate loads the layout and the subclass's preference XML,
 * then reads four AppSetting extras. From them it builds the state, difficulty and mode sets and
 * the empty-folders flag, and only then calls initPreferences so subclasses can tick their boxes.
 * The change listener is attached in onResume and detached in onPause, so checkbox edits reach a
 * subclass's onSharedPreferenceChanged only while the screen is resumed.
 */
package com.onegravity.sudoku.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.DifficultySet;
import com.a.a.solver2.ModeSet;
import com.a.a.solver2.StateSet;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.SudokuManageListActivity;

public abstract class SudokuFilterTabActivity 
		extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	protected static final String logTag = SudokuFilterTabActivity.class.getSimpleName();

    /**
     * Setting handles taken from the intent extras; each filter is built from one of them and
     * saved back to it.
     */
    protected AppSetting stateSettings, emptyFoldersSettings, difficultySettings, typeSettings;
    protected StateSet stateFilter;
    protected boolean showEmptyFolders;
    protected DifficultySet difficultyFilter;
    protected ModeSet typeFilter;
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		AppLog.verbose(logTag, "onCreate() called");

        super.onCreate(savedInstanceState);

        ActivityUtils.initSettings(this);

        ActivityUtils.trySetContentView(this, ResourceIds.Layout.tab_content_noads, null);
        // This must run before initPreferences, because subclasses look up their checkboxes with
        // findPreference.
        addPreferencesFromResource(getPreferencesXml());
        
		Intent i = getIntent();

		// SudokuFilterActivity passes its own intent's extras to each tab, so these keys come from
		// whatever launched the tab host.
		stateSettings = (AppSetting) i.getSerializableExtra(SudokuManageListActivity.filterStateKey);
		stateFilter = new StateSet(stateSettings);

		emptyFoldersSettings = (AppSetting) i.getSerializableExtra(SudokuManageListActivity.showEmptyFoldersKey);
		showEmptyFolders = SettingsStore.getBoolean(emptyFoldersSettings);

		difficultySettings = (AppSetting) i.getSerializableExtra(SudokuManageListActivity.filterLevelKey);
		difficultyFilter = new DifficultySet(difficultySettings);

		typeSettings = (AppSetting) i.getSerializableExtra(SudokuManageListActivity.filterTypeKey);
		typeFilter = new ModeSet(typeSettings);
		
		// Runs last, after every filter field has been filled in.
		initPreferences();
    }
    
    protected abstract int getPreferencesXml();
    
    protected abstract void initPreferences();
    
    @Override
    protected void onResume() {
    	AppLog.verbose(logTag, "onResume() called");
    	super.onResume();

    	// Registered only after creation, so the setChecked calls made in initPreferences never
    	// arrive here as changes.
    	getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
    	AppLog.verbose(logTag, "onPause() called");
    	super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
    	AppLog.verbose(logTag, "onDestroy() called");

    	super.onDestroy();

        ActivityUtils.unbindDrawables2(this, ResourceIds.Id.rootlayout);
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
    
}
