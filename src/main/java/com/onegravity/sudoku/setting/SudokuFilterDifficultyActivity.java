/*
 * Shows one checkbox per difficulty level and keeps the boxes in step with difficultyFilter, which
 * is inherited from SudokuFilterTabActivity. After the base onCreate has loaded the preference XML
 * and built the set from the intent's AppSetting, initPreferences ticks each box whose level is in
 * the set. Ticking or unticking any of the ten boxes rebuilds the whole set from the stored
 * checkbox values and saves it back to difficultySettings. Kiwi is hooked into the lifecycle the
 * same way as in the other filter tabs.
 */
package com.onegravity.sudoku.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.a.a.model.SudokuGame.Difficulty;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.ResourceIds;

public class SudokuFilterDifficultyActivity extends SudokuFilterTabActivity {

	@Override
	protected final int getPreferencesXml() {
		return ResourceIds.Integer.settings_filter_difficulty;
	}
	
    @Override
	protected final void initPreferences() {
		// Each key has to match a CheckBoxPreference key in the settings_filter_difficulty XML;
		// setDifficultyChecked skips a key it cannot find without any error.
		setDifficultyChecked("difficulty_very_easy", Difficulty.VERY_EASY);
		setDifficultyChecked("difficulty_easy", Difficulty.EASY);
		setDifficultyChecked("difficulty_moderate", Difficulty.MODERATE);
		setDifficultyChecked("difficulty_advanced", Difficulty.ADVANCED);
		setDifficultyChecked("difficulty_hard", Difficulty.HARD);
		setDifficultyChecked("difficulty_very_hard", Difficulty.VERY_HARD);
		setDifficultyChecked("difficulty_fiendish", Difficulty.FIENDISH);
		setDifficultyChecked("difficulty_nightmare", Difficulty.NIGHTMARE);
		setDifficultyChecked("difficulty_beyond_nightmare", Difficulty.BEYOND_NIGHTMARE);
		setDifficultyChecked("difficulty_unknown", Difficulty.UNKNOWN);
    }

	/**
	 * Sets only the checked state from the filter. This runs during onCreate, before onResume
	 * registers the change listener, so these setChecked calls are not fed back into
	 * onSharedPreferenceChanged.
	 */
	private void setDifficultyChecked(String propertyName, Difficulty diff) {
        CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference(propertyName);
        if (checkBoxPref != null)
        	checkBoxPref.setChecked(difficultyFilter.contains(diff));
	}

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than the ten difficulty boxes are ignored.
        if (key.equals("difficulty_very_easy") || key.equals("difficulty_easy") || key.equals("difficulty_moderate") ||
        	key.equals("difficulty_advanced") || key.equals("difficulty_hard") || key.equals("difficulty_very_hard") || 
        	key.equals("difficulty_fiendish") || key.equals("difficulty_nightmare") || key.equals("difficulty_beyond_nightmare") ||
        	key.equals("difficulty_unknown")) {
        	
	    	// All ten boxes are re-read, not just the one that changed, so the set ends up
	    	// matching every checkbox. For example, with only very easy, easy and hard ticked,
	    	// unticking hard leaves the set as {VERY_EASY, EASY}.
	    	applyDifficultyPref(sharedPreferences, "difficulty_very_easy", Difficulty.VERY_EASY);
	    	applyDifficultyPref(sharedPreferences, "difficulty_easy", Difficulty.EASY);
	    	applyDifficultyPref(sharedPreferences, "difficulty_moderate", Difficulty.MODERATE);
	    	applyDifficultyPref(sharedPreferences, "difficulty_advanced", Difficulty.ADVANCED);
	    	applyDifficultyPref(sharedPreferences, "difficulty_hard", Difficulty.HARD);
	    	applyDifficultyPref(sharedPreferences, "difficulty_very_hard", Difficulty.VERY_HARD);
	    	applyDifficultyPref(sharedPreferences, "difficulty_fiendish", Difficulty.FIENDISH);
	    	applyDifficultyPref(sharedPreferences, "difficulty_nightmare", Difficulty.NIGHTMARE);
	    	applyDifficultyPref(sharedPreferences, "difficulty_beyond_nightmare", Difficulty.BEYOND_NIGHTMARE);
	    	applyDifficultyPref(sharedPreferences, "difficulty_unknown", Difficulty.UNKNOWN);
	
        	// Saves the rebuilt set once, after all ten updates, rather than once per checkbox.
        	difficultyFilter.save(difficultySettings);
        }
    }
    
    /**
     * A key missing from the preferences reads as false, so its level is removed from the filter.
     */
    private void applyDifficultyPref(SharedPreferences sharedPreferences, String propName, Difficulty diff) {
    	if (sharedPreferences.getBoolean(propName, false))
    		difficultyFilter.add(diff);
    	else
    		difficultyFilter.remove(diff);
    }

    // **************************************************************
    // * Kiwi Methods                                               *
    // **************************************************************

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If Kiwi handles the result, the superclass is skipped.
		if (Kiwi.onActivityResult(this, requestCode, resultCode, data))
			return;

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate builds the filter and ticks the boxes before Kiwi is told about the
		// activity.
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
