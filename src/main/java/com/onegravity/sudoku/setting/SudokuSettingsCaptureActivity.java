/*
 * Capture tab: lists the AppSetting keys that the restore dialog resets, with an empty second
 * list, and hands the first two lists to the base class. Unlike the other tabs, it adds no
 * lifecycle or Kiwi calls of its own.
 */
package com.onegravity.sudoku.setting;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SudokuSettingsCaptureActivity 
     extends SudokuSettingsTabActivity {
    
    static List primarySettings = Arrays.asList(
            AppSetting.CAPTURE_METHOD,
            AppSetting.RECOGNITION_RATE,
            AppSetting.CHARACTER_RECOGNITION
    );
    
    static List secondarySettings = Collections.emptyList();
    
    static List tertiarySettings = Arrays.asList(
            AppSetting.USE_SUDOKU10K,
            AppSetting.BEEP_WHEN_CAPTURED,
            AppSetting.VIBRATE_WHEN_CAPTURED,
            AppSetting.SOLVE_SUDOKU
    );
    
    @Override
    protected final List getTitleSettings() {
        return primarySettings;
    }

    @Override
    protected final List getColorSettings() {
        return secondarySettings;
    }
}
