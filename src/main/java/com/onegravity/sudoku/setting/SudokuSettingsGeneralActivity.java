/*
 * General tab: declares the three AppSetting lists that the restore dialog resets. When the
 * orientation or either screen mode setting changes, it re-runs ActivityUtils.initSettings on this
 * tab, the same call the container makes when it is created. Other lifecycle callbacks call the
 * base class first and then Kiwi, while activity results and dialogs go to Kiwi first.
 */
package com.onegravity.sudoku.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.a.a.solver2.ActivityUtils;
import com.amazon.android.Kiwi;

import java.util.Arrays;
import java.util.List;

public class SudokuSettingsGeneralActivity 
     extends SudokuSettingsTabActivity {
    
    static List primarySettings = Arrays.asList(
            AppSetting.ORIENTATION,
            AppSetting.SCREENMODE_PORTRAIT,
            AppSetting.SCREENMODE_LANDSCAPE,
            AppSetting.INPUT_METHOD
    );
    
    /**
     * The only tab whose second list is not empty; it is returned as the colour settings and holds
     * the touch highlight colour.
     */
    static List secondarySettings = Arrays.asList(
            AppSetting.HIGHLIGHT_CELL_ON_TOUCH_COLOR
    );
    
    /**
     * Read only by the restore dialog in SudokuSettingsActivity, which resets these together with
     * the two lists above.
     */
    static List tertiarySettings = Arrays.asList(
            AppSetting.LEFTY_PLAYER,
            AppSetting.USE_7X2_KEYPAD,
            AppSetting.STAY_AWAKE,
            AppSetting.GAME_TIME,
            AppSetting.PROTECT_CELLS,
            AppSetting.DOUBLE_TAP,
            AppSetting.HIGHLIGHT_CELL_ON_TOUCH,
            AppSetting.TOGGLE_COLORING,
            AppSetting.SOUND_BUTTON,
            AppSetting.SOUND_BOARD,
            AppSetting.HAPTIC_BUTTON,
            AppSetting.HAPTIC_BOARD
    );
    
    @Override
    protected final List getTitleSettings() {
        return primarySettings;
    }

    @Override
    protected final List getColorSettings() {
        return secondarySettings;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The base class handling runs first, for every key.
        super.onSharedPreferenceChanged(prefs, key);
        
        if (key.equals(AppSetting.ORIENTATION.getKey())
            || key.equals(AppSetting.SCREENMODE_PORTRAIT.getKey())
            || key.equals(AppSetting.SCREENMODE_LANDSCAPE.getKey()))
        {
            // Only the three display-related keys reach this call; a change to any other setting,
            // such as INPUT_METHOD, does not.
            ActivityUtils.initSettings(this);
        }
    }

    /** android life cycle **/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        // Kiwi's dialog for the id wins; the base class is asked only when Kiwi returns null.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(final int id, final Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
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
