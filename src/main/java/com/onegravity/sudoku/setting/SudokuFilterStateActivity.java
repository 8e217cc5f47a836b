/*
 * Shows checkboxes for the game-state filter (not started, playing, solved) plus a
 * show-empty-folders switch, using the fields shared by SudokuFilterTabActivity. At creation,
 * initPreferences copies stateFilter and showEmptyFolders into the boxes.
 * onSharedPreferenceChanged copies box changes back: the state set is saved to stateSettings, and
 * the flag is saved to emptyFoldersSettings through SettingsStore. Kiwi receives the lifecycle
 * calls as in the other filter tabs.
 */
package com.onegravity.sudoku.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.a.a.model.SudokuGame.GameState;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.ResourceIds;

public class SudokuFilterStateActivity extends SudokuFilterTabActivity {

	@Override
	protected final int getPreferencesXml() {
		return ResourceIds.Integer.settings_filter_state;
	}
	
    @Override
	protected final void initPreferences() {    	
		// The preference key state_not_started maps to GameState.NOT_PLAYED; the two names differ,
		// so they must be changed together.
		setStateChecked("state_not_started", GameState.NOT_PLAYED);
		setStateChecked("state_playing", GameState.PLAYING);
		setStateChecked("state_solved", GameState.SOLVED);
        
        // This box is a single flag rather than a set member, so it is set directly from the
        // inherited field.
        CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference("show_empty_folders");
        if (checkBoxPref != null)
        	checkBoxPref.setChecked(showEmptyFolders);
    }

	private void setStateChecked(String propertyName, GameState state) {
        CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference(propertyName);
        if (checkBoxPref != null)
        	checkBoxPref.setChecked(stateFilter.contains(state));
	}

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to any state box re-reads all three boxes and saves the set once.
        if (key.equals("state_not_started") || key.equals("state_playing") || key.equals("state_solved")) {
        	
        	applyStatePref(sharedPreferences, "state_not_started", GameState.NOT_PLAYED);
        	applyStatePref(sharedPreferences, "state_playing", GameState.PLAYING);
        	applyStatePref(sharedPreferences, "state_solved", GameState.SOLVED);
        	
        	stateFilter.save(stateSettings);
        } 

    	// The field is updated along with the stored setting, so later reads in this activity see
    	// the new value.
    	if (key.equals("show_empty_folders")) {
    		showEmptyFolders = sharedPreferences.getBoolean("show_empty_folders", false);
    		SettingsStore.putBoolean(emptyFoldersSettings, showEmptyFolders, true);
    	}
    }
    
    /**
     * A missing key reads as false and removes that state; for example, with only state_solved
     * ticked, the set becomes {SOLVED}.
     */
    private void applyStatePref(SharedPreferences sharedPreferences, String propName, GameState state) {
    	if (sharedPreferences.getBoolean(propName, false))
    		stateFilter.add(state);
    	else
    		stateFilter.remove(state);
    }

    // **************************************************************
    // * Kiwi Methods                                               *
    // **************************************************************

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode, resultCode, data))
			return;

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
    	Dialog dialog = Kiwi.onCreateDialog(this, id);
    	if (dialog != null)
    		return dialog;
    	
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
