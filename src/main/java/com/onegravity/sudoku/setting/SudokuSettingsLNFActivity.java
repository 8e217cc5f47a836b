/*
 * Settings tab for look-and-feel options. It gives the base tab activity its font settings, whose
 * preference titles show the current choice, and its color settings, whose pickers are released
 * when the activity is destroyed. It also passes each lifecycle callback to Kiwi so that library
 * acts on the same activity.
 */
package com.onegravity.sudoku.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;

import java.util.Arrays;
import java.util.List;

public class SudokuSettingsLNFActivity extends SudokuSettingsTabActivity {

	/**
	 * Returned as the title settings, so the base class casts each one's preference to
	 * ListPreference; each entry must be a list preference in the loaded screen or be absent from
	 * it.
	 */
	static List fontSettings = Arrays.asList(
			AppSetting.LNF_DIGIT_FONT_TYPE
			,AppSetting.LNF_DIGIT_FONT_SIZE
			,AppSetting.LNF_DIGIT_FONT_STYLE
			,AppSetting.LNF_DIGIT_FONT_STYLE_GIVENS
			,AppSetting.LNF_PENCIL_MARKS_FONT_TYPE
			,AppSetting.LNF_PENCIL_MARKS_FONT_STYLE
			,AppSetting.LNF_PENCIL_MARKS_FONT_SIZE
			,AppSetting.LNF_OUTER_GRID_LINES
			,AppSetting.LNF_INNER_GRID_LINES);
	
	/**
	 * Used by the base class on destroy to find color picker preferences; entries missing from the
	 * screen or of another preference type are skipped.
	 */
	static List colorSettings = Arrays.asList(
			AppSetting.LNF_GRADIENT_START_COLOR
			,AppSetting.LNF_GRADIENT_END_COLOR
			,AppSetting.LNF_DIGIT_FONT_COLOR_GIVEN
			,AppSetting.LNF_DIGIT_FONT_COLOR_SOLVED
			,AppSetting.LNF_DIGIT_FONT_COLOR_WRONG
			,AppSetting.LNF_PENCIL_MARKS_FONT_COLOR
			,AppSetting.LNF_GRID_COLOR
			,AppSetting.LNF_SECONDARY_GRID_COLOR
			,AppSetting.LNF_INNER_GRID_COLOR
			,AppSetting.LNF_OUTER_GRID_COLOR
			,AppSetting.LNF_EXTRA_REGIONS_COLOR_1
			,AppSetting.LNF_EXTRA_REGIONS_COLOR_2
			,AppSetting.LNF_EXTRA_REGIONS_COLOR_3
			,AppSetting.LNF_EXTRA_REGIONS_COLOR_4
			,AppSetting.LNF_CELL_GIVEN_COLOR
			,AppSetting.LNF_CELL_SELECTED_COLOR
			,AppSetting.LNF_CELL_HIGHLIGHTED_COLOR
			,AppSetting.LNF_CELL_ALTERNATE_HIGHLIGHTED_COLOR
			,AppSetting.LNF_HINT_HIGHLIGHT_COLOR_1
			,AppSetting.LNF_HINT_HIGHLIGHT_COLOR_2
			,AppSetting.LNF_HINT_HIGHLIGHT_COLOR_3
			,AppSetting.LNF_HINT_REGION_COLOR_1
			,AppSetting.LNF_HINT_REGION_COLOR_2
			,AppSetting.LNF_HINT_REGION_COLOR_3
			,AppSetting.LNF_HINT_REMOVED_COLOR 
			,AppSetting.LNF_HINT_LINK_COLOR 
			,AppSetting.LNF_COLORING_COLOR_1
			,AppSetting.LNF_COLORING_COLOR_2
			,AppSetting.LNF_COLORING_COLOR_3
			,AppSetting.LNF_COLORING_COLOR_4
			,AppSetting.LNF_COLORING_COLOR_5
			);

	static List toggleSettings = Arrays.asList(
			AppSetting.LNF_HIGHLIGHT_COLORCHANGE
			,AppSetting.LNF_SHOW_GRID_MARGIN
			,AppSetting.LNF_SECONDARY_GRID
			);

	@Override
	protected final List getTitleSettings() {
		return fontSettings;
	}

	@Override
	protected final List getColorSettings() {
		return colorSettings;
	}

	
	// forward the lifecycle callbacks to Amazon Kiwi
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the result first; the superclass sees it only when Kiwi reports that it did
		// not handle it.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the superclass has built the activity.
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A dialog created by Kiwi wins; otherwise the superclass creates it. The variant with
		// arguments passes only the id to Kiwi.
		Dialog result = Kiwi.onCreateDialog(this, id);
		return result != null ? result : super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		return result != null ? result : super.onCreateDialog(id, args);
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
