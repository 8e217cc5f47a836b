/*
 * Shows one checkbox per puzzle-type family and keeps the boxes in step with typeFilter, the
 * ModeSet inherited from SudokuFilterTabActivity. initPreferences ticks each box whose GameType is
 * in the set, and enables only the normal box unless VersionInfo.hasExtraPuzzles() is true.
 * onSharedPreferenceChanged handles two cases. A change to any normal-family box re-reads all
 * eight boxes one to one, while the jigsaw box adds or removes the whole group of seven jigsaw
 * types. Either way the set is then saved to typeSettings, and Kiwi gets the lifecycle calls as in
 * the other tabs.
 */
package com.onegravity.sudoku.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.VersionInfo;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.ResourceIds;

public class SudokuFilterTypeActivity extends SudokuFilterTabActivity {

	@Override
	protected final int getPreferencesXml() {
		return ResourceIds.Integer.settings_filter_type;
	}
	
    @Override
	protected final void initPreferences() {
		
		// When there are no extra puzzles, every box except plain normal is disabled, but it is
		// still ticked to show the current filter.
		boolean isExtraPuzzles = VersionInfo.hasExtraPuzzles();

		// The jigsaw box is ticked according to GameType.JIGSAW alone, although toggling it
		// changes seven jigsaw types.
		setTypeChecked("sudoku_type_normal", GameType.NORMAL, true);
		setTypeChecked("sudoku_type_jigsaw", GameType.JIGSAW, isExtraPuzzles);
		setTypeChecked("sudoku_type_normal_asterisk", GameType.NORMAL_ASTERISK, isExtraPuzzles);
		setTypeChecked("sudoku_type_normal_centerdot", GameType.NORMAL_CENTERDOT, isExtraPuzzles);
		setTypeChecked("sudoku_type_normal_color", GameType.NORMAL_COLOR, isExtraPuzzles);
		setTypeChecked("sudoku_type_normal_hyper", GameType.NORMAL_HYPER, isExtraPuzzles);
		setTypeChecked("sudoku_type_normal_percent", GameType.NORMAL_PERCENT, isExtraPuzzles);
		setTypeChecked("sudoku_type_normal_x", GameType.NORMAL_X, isExtraPuzzles);
    }

	/**
	 * enabled controls only whether the user can toggle the box; the checked state still comes
	 * from the filter.
	 */
	private void setTypeChecked(String propertyName, GameType gt, boolean enabled) {
        CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference(propertyName);
        if (checkBoxPref != null) {
        	checkBoxPref.setChecked(typeFilter.contains(gt));
        	checkBoxPref.setEnabled(enabled);
        }
	}

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // sudoku_type_jigsaw is not in this list; the branch below handles it.
        if (key.equals("sudoku_type_normal") || key.equals("sudoku_type_normal_asterisk") || key.equals("sudoku_type_normal_centerdot") || 
        	key.equals("sudoku_type_normal_color") || key.equals("sudoku_type_normal_hyper") || 
        	key.equals("sudoku_type_normal_percent") || key.equals("sudoku_type_normal_x")) {
        	
	    	// This re-read includes the jigsaw box but maps it only to GameType.JIGSAW, so the six
	    	// other jigsaw variants keep whatever membership they had. For example, unticking
	    	// normal_x while normal and jigsaw are ticked leaves NORMAL and JIGSAW in the set, and
	    	// the variants stay unchanged.
	    	applyTypePref(sharedPreferences, "sudoku_type_normal", GameType.NORMAL);
	    	applyTypePref(sharedPreferences, "sudoku_type_jigsaw", GameType.JIGSAW);
	    	applyTypePref(sharedPreferences, "sudoku_type_normal_asterisk", GameType.NORMAL_ASTERISK);
	    	applyTypePref(sharedPreferences, "sudoku_type_normal_centerdot", GameType.NORMAL_CENTERDOT);
	    	applyTypePref(sharedPreferences, "sudoku_type_normal_color", GameType.NORMAL_COLOR);
	    	applyTypePref(sharedPreferences, "sudoku_type_normal_hyper", GameType.NORMAL_HYPER);
	    	applyTypePref(sharedPreferences, "sudoku_type_normal_percent", GameType.NORMAL_PERCENT);
	    	applyTypePref(sharedPreferences, "sudoku_type_normal_x", GameType.NORMAL_X);
	
        	typeFilter.save(typeSettings);
        } 
        
        // The jigsaw box stands for the base jigsaw type and its six variants. Ticking it adds all
        // seven and unticking removes all seven, while the normal types are left untouched.
        if (key.equals("sudoku_type_jigsaw")) {
        	if (sharedPreferences.getBoolean(key, false)) {
	    		typeFilter.add(GameType.JIGSAW);
	    		typeFilter.add(GameType.JIGSAW_ASTERISK);
	    		typeFilter.add(GameType.JIGSAW_CENTERDOT);
	    		typeFilter.add(GameType.JIGSAW_COLOR);
	    		typeFilter.add(GameType.JIGSAW_HYPER);
	    		typeFilter.add(GameType.JIGSAW_PERCENT);
	    		typeFilter.add(GameType.JIGSAW_X);
        	} else {
	    		typeFilter.remove(GameType.JIGSAW);
	    		typeFilter.remove(GameType.JIGSAW_ASTERISK);
	    		typeFilter.remove(GameType.JIGSAW_CENTERDOT);
	    		typeFilter.remove(GameType.JIGSAW_COLOR);
	    		typeFilter.remove(GameType.JIGSAW_HYPER);
	    		typeFilter.remove(GameType.JIGSAW_PERCENT);
	    		typeFilter.remove(GameType.JIGSAW_X);
        	}

        	// Saved here on its own because the first branch is skipped for this key.
        	typeFilter.save(typeSettings);
        } 
    }
    
    /**
     * A missing key reads as false and removes that type.
     */
    private void applyTypePref(SharedPreferences sharedPreferences, String propName, GameType gt) {
    	if (sharedPreferences.getBoolean(propName, false))
    		typeFilter.add(gt);
    	else
    		typeFilter.remove(gt);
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
