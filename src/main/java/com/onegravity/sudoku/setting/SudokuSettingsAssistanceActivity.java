/*
 * Assistance tab: names the AppSetting keys that the restore dialog resets, and keeps the initial
 * pencil marks checkbox disabled while the auto pencil mode is AUTO_SET. The check runs once in
 * onCreate and again each time the auto pencil key changes, reading the value from the
 * ListPreference itself. Lifecycle callbacks defer to the base class and then call Kiwi, while
 * activity results and dialogs go to Kiwi first.
 */
package com.onegravity.sudoku.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.soltevik.game.state.CandidateMode;
import com.amazon.android.Kiwi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SudokuSettingsAssistanceActivity 
     extends SudokuSettingsTabActivity {
    
    /**
     * Package-private and static, so SudokuSettingsActivity can pass all three lists to
     * restoreDefaults without an instance; this one is also returned as the title settings.
     */
    static List primarySettings = Arrays.asList(
            AppSetting.AUTO_PENCIL_MODE,
            AppSetting.CHECK_FUNCTION_MODE,
            AppSetting.HIGHLIGHT_ERRORS,
            AppSetting.HIGHLIGHT_SELECTED_DIGIT
    );
    
    static List secondarySettings = Collections.emptyList();
    
    static List tertiarySettings = Arrays.asList(
            AppSetting.ASSISTANCE,
            AppSetting.INITIAL_PENCIL_MARKS,
            AppSetting.HIGHLIGHT_COMPLETED,
            AppSetting.HIGHLIGHT_FULLCELL_4_PENCILMARKS
    );
    
    /**
     * Looked up by key in onCreate after super.onCreate has built the preference screen, and both
     * must be found before the change listener below uses them.
     */
    private ListPreference autoPencilPref;
    private CheckBoxPreference initialPencilPref;
   
    protected void onCreateSudokuSettingsAssistanceActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        autoPencilPref = (ListPreference)getPreferenceScreen().findPreference(AppSetting.AUTO_PENCIL_MODE.getKey());
        initialPencilPref = (CheckBoxPreference)getPreferenceScreen().findPreference(AppSetting.INITIAL_PENCIL_MARKS.getKey());

        String name = autoPencilPref.getValue();
        // For example, a stored mode of "AUTO_SET" disables the checkbox, and any other mode name
        // enables it.
        initialPencilPref.setEnabled(!name.equals(CandidateMode.AUTO_SET.name()));
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String name) {
        super.onSharedPreferenceChanged(prefs, name);
        // Other keys get only the base class handling.
        if (name.equals(AppSetting.AUTO_PENCIL_MODE.getKey())) {
            String value = autoPencilPref.getValue(); 
            initialPencilPref.setEnabled(!value.equals(CandidateMode.AUTO_SET.name()));
        }
    }

    @Override
    protected final List getTitleSettings() {
        return primarySettings;
    }

    @Override
    protected final List getColorSettings() {
        return secondarySettings;
    }
    
    /** android life cycle **/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi gets the result first; the base class handles it only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateSudokuSettingsAssistanceActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(final int id) {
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
