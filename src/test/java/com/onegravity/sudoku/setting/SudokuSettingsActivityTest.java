/*
 * Drives SudokuSettingsActivity, a tab host of four PreferenceActivity tabs, the way a user would.
 * It taps preference rows, picks entries in list dialogs, touches the colour picker and uses the
 * options menu. It then checks the results through SettingsStore, the tab's own state and the game
 * state that reads the settings. setUp wipes the database and settings and then reinitializes
 * SettingsStore before opening the screen, so every test starts from default values. Each step
 * idles the main looper so that posted dialog and preference work has run before the next
 * assertion.
 */
package com.onegravity.sudoku.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.game.PlayTest;
import com.onegravity.sudoku.game.input.InputMethod;
import com.onegravity.sudoku.setting.colorpicker.ColorPickerPreference;
import com.onegravity.sudoku.setting.colorpicker.ColorPickerView;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.GameState;
import com.soltevik.game.state.InteractionMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen as the start screen's settings button opens it. */
@RunWith(RobolectricTestRunner.class)
public class SudokuSettingsActivityTest {

	/**
	 * Opened anew before each test; the tab helpers switch tabs on this instance.
	 */
	private SudokuSettingsActivity settings;

	@Before
	public void openSettings() {
		// Must come before initialize, so the store binds to emptied preferences and every setting
		// reads its default.
		PlayTest.forgetDatabaseAndSettings();
		SettingsStore.initialize(RuntimeEnvironment.getApplication());
		settings = open();
	}

	/**
	 * The same explicit intent the settings button sends. A second call builds an independent
	 * screen, which the first test uses to see which tab is remembered.
	 */
	private static SudokuSettingsActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SudokuSettingsActivity.class);
		return Robolectric.buildActivity(SudokuSettingsActivity.class, intent).setup().get();
	}

	private PreferenceActivity showTab(int index) {
		settings.getTabHost().setCurrentTab(index);
		// The tab's content is an embedded PreferenceActivity, reached through the host's current
		// activity.
		PreferenceActivity tab = (PreferenceActivity) settings.getCurrentActivity();
		// the licence stand-in finishes each tab in onCreate, so the framework leaves it unresumed
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
		// Runs what onResume posted, such as title updates, before the tab is used.
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	/** a tap on the preference's row */
	private static void tap(PreferenceActivity tab, String key) {
		PreferenceScreen screen = tab.getPreferenceScreen();
		Preference preference = tab.findPreference(key);
		// The root adapter lists category rows too, so a preference's position can differ from its
		// order. The row is found by identity, and a key missing from the screen clicks nothing.
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			if (screen.getRootAdapter().getItem(i) == preference) {
				// onItemClick on that position is what a touch on the row triggers, and it opens
				// the dialog or toggles the box.
				screen.onItemClick(tab.getListView(), null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** taps the list preference's row and picks the entry with the value */
	private static void choose(PreferenceActivity tab, String key, String value) {
		ListPreference list = (ListPreference) tab.findPreference(key);
		tap(tab, key);
		// findIndexOfValue gives the entry's position, which is the item index in the list dialog.
		// For a value not listed it returns -1.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(list.findIndexOfValue(value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachTabShowsItsPreferencesAndTheTabIsKept() {
		// Parallel arrays: for tab i, the expected tab class, one key on that tab and that
		// preference's class.
		Class<?>[] tabs = {SudokuSettingsGeneralActivity.class, SudokuSettingsAssistanceActivity.class,
				SudokuSettingsLNFActivity.class, SudokuSettingsHintsActivity.class};
		String[] keys = {"input_method", "compute_pencil_marks_at_game_start", "lnf_grid_color", "useXWing"};
		Class<?>[] types = {ListPreference.class, CheckBoxPreference.class, ColorPickerPreference.class, CheckBoxPreference.class};
		assertEquals(4, settings.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			PreferenceActivity tab = showTab(i);
			assertEquals(tabs[i], tab.getClass());
			assertEquals(types[i], tab.findPreference(keys[i]).getClass());
		}
		// a list's title shows its choice
		ListPreference orientation = (ListPreference) showTab(0).findPreference("orientation");
		// The title is the base title, then ": ", then the current entry.
		assertTrue(orientation.getTitle().toString().endsWith(": " + orientation.getEntry()));

		// Tab tags count from 1: index 2 is stored as TAB3, and a newly opened screen starts on
		// it.
		showTab(2);
		assertEquals("TAB3", open().getTabHost().getCurrentTabTag());
	}

	@Test
	public void aChangedListCheckBoxAndColorAreReadWhereTheyAreUsed() {
		PreferenceActivity general = showTab(0);
		// List values are the enum names.
		choose(general, "input_method", InputMethod.POPUP.name());
		// A tap toggles the box. From the reset default it ends up true, as asserted below.
		tap(general, "protect_cells");
		choose(general, "orientation", "LANDSCAPE");
		// as the play screen reads them for its input method and cells
		GameState play = new GameController(InteractionMode.PLAY, false).getState();
		assertEquals(InputMethod.POPUP, play.getInputMethod());
		assertTrue(play.isProtectCells());
		assertTrue(general.findPreference("input_method").getTitle().toString().endsWith(
				((ListPreference) general.findPreference("input_method")).getEntry().toString()));
		// The tab applies the new orientation to itself at once.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, general.getRequestedOrientation());

		// automatic marks disable the marks-at-start option
		PreferenceActivity assistance = showTab(1);
		choose(assistance, "auto_pencil", "AUTO_SET");
		// Read after choose() has idled, so the dependency update has run.
		assertFalse(assistance.findPreference("compute_pencil_marks_at_game_start").isEnabled());

		// a touch on the top left of the picker's square: white, the alpha (0xC8) stays
		PreferenceActivity lnf = showTab(2);
		tap(lnf, "lnf_cell_selected_color");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ColorPickerView picker = (ColorPickerView) dialog.findViewById(ResourceIds.Id.color_picker_view);
		// Down and up at (0, 0) in the picker's own coordinates, which is the corner of the square
		// the comment above describes.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		// A click on the new-colour panel confirms the choice and closes the dialog.
		dialog.findViewById(ResourceIds.Id.new_color_panel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Colour and alpha are stored separately: the colour without its alpha byte, and the alpha
		// unchanged from before.
		assertEquals(0xffffff, SettingsStore.getColor(AppSetting.LNF_CELL_SELECTED_COLOR));
		assertEquals(0xc8, SettingsStore.getAlpha(AppSetting.LNF_CELL_SELECTED_COLOR));
	}

	@Test
	public void restoreDefaultsResetsTheTabInFrontOnly() {
		// Non-default values on the first tab and on the look-and-feel tab, one on each.
		SettingsStore.putBoolean(AppSetting.PROTECT_CELLS, true, true);
		SettingsStore.putInt(AppSetting.LNF_GRID_COLOR, 0xff123456, true);
		showTab(0);
		((ShadowActivity) Shadow.extract(settings)).clickMenuItem(ResourceIds.Id.menu_item_restore);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		showTab(2);
		((ShadowActivity) Shadow.extract(settings)).clickMenuItem(ResourceIds.Id.menu_item_restore);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(AppSetting.LNF_GRID_COLOR.getIntValue(), SettingsStore.getInt(AppSetting.LNF_GRID_COLOR));
		assertTrue(SettingsStore.getBoolean(AppSetting.PROTECT_CELLS));
		// the screen is rebuilt to show the restored values
		assertEquals(SudokuSettingsActivity.class.getName(), ((ShadowActivity) Shadow.extract(settings)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpShowsTheSettingsPage() throws Exception {
		((ShadowActivity) Shadow.extract(settings)).clickMenuItem(ResourceIds.Id.menu_item_help);
		WebView webView = (WebView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.webView);
		String url = shadowOf(webView).getLastLoadedUrl();
		// The help dialog loads a page from the app's assets.
		assertTrue(url.endsWith("/help_settings.html"));
		// Stripping the asset prefix leaves the path that AssetManager.open expects; it throws if
		// the page is missing.
		settings.getAssets().open(url.replace("file:///android_asset/", "")).close();
	}
}
