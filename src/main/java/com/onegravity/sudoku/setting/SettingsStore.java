/*
 * Keeps the app's settings in the default SharedPreferences through one static preferences object
 * and one static editor, both set by initialize, which must run before any put, remove or
 * migration. Typed getters fall back to each AppSetting's default when the key is absent or
 * initialize has not run. Writes are staged in the shared editor and reach storage only when
 * commitChanges runs, through a put with commit true, resetFilterSettings or a migration step.
 * migrateSettings turns old keys into newer ones, and each step is guarded by a marker or target
 * key so it is skipped once its result has been committed. resetToDefault restores defaults,
 * optionally using each setting's second default.
 */
package com.onegravity.sudoku.setting;

import static com.onegravity.sudoku.setting.AppSetting.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.ActivityUtils.FullscreenMode;
import com.a.a.solver2.ActivityUtils.ScreenOrientation;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.SudokuApplication;
import com.onegravity.sudoku.game.input.InputMethod;
import com.soltevik.game.state.CandidateDisplay;
import com.soltevik.game.state.CandidateMode;
import com.soltevik.game.state.ErrorCheckMode;

public class SettingsStore {

    // SharedPreferences
    private static SharedPreferences preferences;

    // settings editor
    private static SharedPreferences.Editor editor;


    /**
     * Initialize settings
     */
    public static void initialize(Context context) {
        // Only the first call binds the store to a context; later calls keep the existing
        // preferences and editor, so calling initialize again is harmless.
        preferences = preferences == null ? PreferenceManager.getDefaultSharedPreferences(context) : preferences;
        editor = editor == null ? preferences.edit() : editor;
    }

    /**
     * This method migrates (updates, replaces) old setting.
     */
    public static void migrateSettings() {
        // each migration step runs only once (a marker setting is set when it is done)
        if (VersionInfo.isDeprecated()) {
            // The new check-mode key doubles as the marker for this step. The old boolean maps
            // true to INCORRECT and false to ILLOGICAL.
            if (!hasSetting(CHECK_FUNCTION_MODE.getKey())) {
                // move CHECK_AGAINST_SOLUTION value to CHECK_FUNCTION_MODE
                ErrorCheckMode checkMode = getBoolean(CHECK_AGAINST_SOLUTION) ? ErrorCheckMode.INCORRECT : ErrorCheckMode.ILLOGICAL;
                // Staged without commit; the commit made by the HIGHLIGHTING_ERRORS removal below
                // saves this string and the CHECK_AGAINST_SOLUTION removal in one write.
                putString(CHECK_FUNCTION_MODE, checkMode.name(), false);
                remove(CHECK_AGAINST_SOLUTION, false);

                // move HIGHLIGHTING_ERRORS value to HIGHLIGHT_ERRORS
                checkMode = getBoolean(HIGHLIGHTING_ERRORS) ? ErrorCheckMode.ILLOGICAL : ErrorCheckMode.DISABLED;
                // Here true becomes ILLOGICAL and false becomes DISABLED, a different mapping from
                // the check mode above.
                putString(HIGHLIGHT_ERRORS, checkMode.name(), false);
                remove(HIGHLIGHTING_ERRORS, true);
            }

            // Converts the old boolean highlight setting, true to TOGETHER and false to DISABLED,
            // and commits at once.
            if (!hasSetting(HIGHLIGHT_SELECTED_DIGIT.getKey())) {
                CandidateDisplay digitDisplay = getBoolean(HIGHLIGHT_SELECTED) ? CandidateDisplay.TOGETHER : CandidateDisplay.DISABLED;
                putString(HIGHLIGHT_SELECTED_DIGIT, digitDisplay.name(), true);
            }

            // Everything in this step is staged, including the marker, so if nothing gets
            // committed the step runs again on the next call.
            if (!hasSetting(SETTINGS_MIGRATED_V0180.getKey())) {
                // One old upgrade flag seeds both newer upgrade flags with the same value.
                boolean isUpgraded = getBoolean(IS_UPGRADED);
                putBoolean(UPGRADED_2_ADFREE_VERSION, isUpgraded, false);
                putBoolean(UPGRADED_2_HAVE_EXTRA_PUZZLES, isUpgraded, false);

                // orientation, screen and input method are read as string and stored as enum
                ScreenOrientation orientation = Enum.valueOf(ScreenOrientation.class, SettingsStore.getString(ORIENTATION));
                putEnum(ORIENTATION, orientation, false);
                FullscreenMode screenMode = Enum.valueOf(FullscreenMode.class, SettingsStore.getString(SCREENMODE));
                putEnum(SCREENMODE, screenMode, false);
                InputMethod inputMethod = Enum.valueOf(InputMethod.class, SettingsStore.getString(INPUT_METHOD));
                putEnum(INPUT_METHOD, inputMethod, false);

                // check modes are not saved as boolean but enum
                boolean assistance = getBoolean(ASSISTANCE_OLD);
                // The old assistance value is copied to its new key; the old key is left in place.
                putBoolean(ASSISTANCE, assistance, false);
                ErrorCheckMode checkMode = Enum.valueOf(ErrorCheckMode.class, SettingsStore.getString(CHECK_FUNCTION_MODE));
                putEnum(CHECK_FUNCTION_MODE, checkMode, false);
                checkMode = Enum.valueOf(ErrorCheckMode.class, SettingsStore.getString(HIGHLIGHT_ERRORS));
                putEnum(HIGHLIGHT_ERRORS, checkMode, false);
                CandidateMode pencilMode = Enum.valueOf(CandidateMode.class, SettingsStore.getString(AUTO_PENCIL_MODE));
                putEnum(AUTO_PENCIL_MODE, pencilMode, false);
                CandidateDisplay digitDisplay = Enum.valueOf(CandidateDisplay.class, SettingsStore.getString(HIGHLIGHT_SELECTED_DIGIT));
                putEnum(HIGHLIGHT_SELECTED_DIGIT, digitDisplay, false);

                // remember that the old settings have been migrated
                putBoolean(SETTINGS_MIGRATED_V0180, true, false);

                // reset the filter settings
                resetFilterSettings();

                // save all changes
                commitChanges();
            }

            if (VersionInfo.isGrabNPlay()) {
                // nothing to do
            }
        } else {
            // migrate the old pencil mark setting to pencil mark font style
            if (!hasSetting(LNF_PENCIL_MARKS_FONT_STYLE.getKey())) {
                // The old value is parsed by the setting and cast to FontStyle, so it must parse
                // to a FontStyle constant; it is read before the old key is removed, and that
                // removal commits both changes.
                LookAndFeelStyles.FontStyle pencilMarkFontStyle = (LookAndFeelStyles.FontStyle) getEnum(LNF_PENCIL_MARKS);
                putEnum(LNF_PENCIL_MARKS_FONT_STYLE, pencilMarkFontStyle, false);
                remove(LNF_PENCIL_MARKS, true);
            }
            if (!hasSetting(SETTINGS_MIGRATED_V0240.getKey())) {
                // Sets a fixed given-cell color, turns the secondary grid on and resets the
                // secondary grid color to its first default; all are staged and committed together
                // with the marker.
                putInt(LNF_CELL_GIVEN_COLOR, 0xd2d2d2, false);
                putBoolean(LNF_SECONDARY_GRID, true, false);
                resetToDefault(AppSetting.LNF_SECONDARY_GRID_COLOR, false, false);
                putBoolean(SETTINGS_MIGRATED_V0240, true, false);
                commitChanges();
                // resetFilterSettings commits on its own, after the marker has already been saved.
                resetFilterSettings();
            }
            if (!hasSetting(SETTINGS_MIGRATED_V0242.getKey())) {
                // Filters are reset only for builds with extra puzzles, but the marker is
                // committed either way, so this check is not repeated.
                if (VersionInfo.hasExtraPuzzles()) {
                    resetFilterSettings();
                }
                putBoolean(SETTINGS_MIGRATED_V0242, true, true);
            }
        }
        // Runs for every build variant. The single old screen mode is copied to both the portrait
        // and the landscape key.
        if (!hasSetting(SETTINGS_MIGRATED_V0260.getKey())) {
            // migrate to new full screen model
            FullscreenMode fullScreenMode = (FullscreenMode) getEnum(SCREENMODE);
            putEnum(SCREENMODE_PORTRAIT, fullScreenMode, false);
            putEnum(SCREENMODE_LANDSCAPE, fullScreenMode, false);

            // migrate new protection model
            putBoolean(PROTECT_CELLS, !getBoolean(MODIFY_CELL), false);

            // set size of keypad to 5x2 or 7x2
            if (!hasSetting(USE_7X2_KEYPAD.getKey())) {
                // Fills in the keypad choice from the screen size only when no value has been
                // stored for it.
                putBoolean(USE_7X2_KEYPAD, isNarrowScreen(), false);
            }
            // Committing the marker also saves every value staged in this step.
            putBoolean(SETTINGS_MIGRATED_V0260, true, true);
        }
        if (!hasSetting(SETTINGS_MIGRATED_V0260.getKey())) {
            // migrate to new full screen model
            FullscreenMode fullScreenMode = (FullscreenMode) getEnum(SCREENMODE);
            putEnum(SCREENMODE_PORTRAIT, fullScreenMode, false);
            putEnum(SCREENMODE_LANDSCAPE, fullScreenMode, false);

            // migrate new protection model
            putBoolean(PROTECT_CELLS, !getBoolean(MODIFY_CELL), false);

            // set size of keypad to 5x2 or 7x2
            if (!hasSetting(USE_7X2_KEYPAD.getKey())) {
                putBoolean(USE_7X2_KEYPAD, isNarrowScreen(), false);
            }
            putBoolean(SETTINGS_MIGRATED_V0260, true, true);
        }
        // Each new chain setting copies an older one. getBoolean reads committed preferences, not
        // the editor, so the copies made from useForcingChains below get its previously committed
        // value rather than the value staged just above.
        if (!hasSetting(SETTINGS_MIGRATED_V0280.getKey())) {
            // solvers - copy old combined chain setting to its now independent successors.
            putBoolean(useForcingChains, getBoolean(useForcingChainsAndCycles), false);
            putBoolean(useCycles, getBoolean(useForcingChainsAndCycles), false);

            // copy multiple forcing chains setting to separate cell/region forcing chain settings
            putBoolean(useRegionForcingChains, getBoolean(useMultipleForcingChains), false);
            putBoolean(useCellForcingChains, getBoolean(useMultipleForcingChains), false);

            // copy forcing chains setting to separate X/XY forcing chain settings
            putBoolean(useXForcingChains, getBoolean(useForcingChains), false);
            putBoolean(useXYForcingChains, getBoolean(useForcingChains), false);

            // copy dynamic forcing chain settings to contradiction/double forcing chain settings
            putBoolean(useDynamicContradictionChains, getBoolean(useDynamicForcingChains), false);
            // The plus variant feeds the double forcing chain setting; the plain variant feeds the
            // contradiction one.
            putBoolean(useDynamicDoubleForcingChains, getBoolean(useDynamicForcingChainsPlus), false);

            // mark as processed
            putBoolean(SETTINGS_MIGRATED_V0280, true, true);
        }
    }

    /**
     * @return true if the longer screen side in dp, minus the ad height, is less than 450
     */
    private static boolean isNarrowScreen() {
        // Example with no ad height: a 640x480 pixel screen at density 1.5 has a longer side of
        // about 427, below 450, so the result is true; an 800x480 screen at the same density gives
        // about 533 and false.
        DisplayMetrics metrics = ActivityUtils.getDisplayMetrics();
        Resources res = SudokuApplication.getAppContext().getResources();
        // Premium builds subtract nothing; otherwise the ad height dimension is taken off the
        // longer side.
        float adHeight = VersionInfo.isPremium() ? 0 : res.getDimension(ResourceIds.Dimen.admob_ad_height);
        return Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density - adHeight < 450;
    }

    /**
     * Resets the filter, difficulty, type and empty-folder settings of all four tabs, using each
     * setting's second default when the build has extra puzzles, then commits them together with
     * anything else already staged.
     */
    public static void resetFilterSettings() {
        boolean hasExtraPuzzles = VersionInfo.hasExtraPuzzles();
        resetToDefault(SUDOKU_FILTER_TAB1, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_TAB2, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_TAB3, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_TAB4, false, hasExtraPuzzles);

        resetToDefault(SUDOKU_FILTER_DIFFICULTY_1, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_DIFFICULTY_2, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_DIFFICULTY_3, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_DIFFICULTY_4, false, hasExtraPuzzles);

        resetToDefault(SUDOKU_FILTER_TYPE_1, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_TYPE_2, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_TYPE_3, false, hasExtraPuzzles);
        resetToDefault(SUDOKU_FILTER_TYPE_4, false, hasExtraPuzzles);

        resetToDefault(SHOW_EMPTY_FOLDERS_TAB1, false, hasExtraPuzzles);
        resetToDefault(SHOW_EMPTY_FOLDERS_TAB2, false, hasExtraPuzzles);
        resetToDefault(SHOW_EMPTY_FOLDERS_TAB3, false, hasExtraPuzzles);
        resetToDefault(SHOW_EMPTY_FOLDERS_TAB4, false, hasExtraPuzzles);

        commitChanges();
    }

    private static boolean hasSetting(final String key) {
        // Sees committed preferences only, so a value that is staged in the editor but not
        // committed counts as absent. Needs initialize to have run.
        return preferences.contains(key);
    }

    /**
     * Locks both the class and the setting constant. Returns the setting's default when the key is
     * missing or initialize has not run.
     */
    public static synchronized boolean getBoolean(AppSetting setting) {
        boolean result;
        synchronized (setting) {
            // This setting always reads as false, whatever is stored.
            if (setting == AppSetting.RECURSIVE_PENCIL_MARKS) {
                result = false; // this value isn't used anymore (filled into pencil mark font style now)
            } else {
                result = preferences == null ? setting.getBooleanValue() : preferences.getBoolean(setting.getKey(), setting.getBooleanValue());
            }
        }
        return result;
    }

    public static synchronized String getString(AppSetting setting) {
        String result;
        synchronized (setting) {
            result = preferences == null ? setting.getStringValue() : preferences.getString(setting.getKey(), setting.getStringValue());
        }
        return result;
    }

    public static synchronized int getInt(AppSetting setting) {
        int result;
        synchronized (setting) {
            result = preferences == null ? setting.getIntValue() : preferences.getInt(setting.getKey(), setting.getIntValue());
        }
        return result;
    }

    public static synchronized int getColor(AppSetting setting) {
        int result;
        synchronized (setting) {
            result = preferences == null ? setting.getIntValue() : preferences.getInt(setting.getKey(), setting.getIntValue());
            // Keeps only the low 24 color bits and drops alpha, e.g. 0x80d2d2d2 becomes 0xd2d2d2.
            result &= 0x00ffffff;
        }
        return result;
    }

    public static synchronized int getAlpha(AppSetting setting) {
        int result;
        synchronized (setting) {
            // Shifts the stored value so only its top byte remains, e.g. 0x80d2d2d2 gives 0x80,
            // which is 128; the result always lies between 0 and 255.
            result = preferences == null ? setting.getIntValue() >>> 24 : preferences.getInt(setting.getKey(), setting.getIntValue()) >>> 24;
            result &= 0xff;
        }
        return result;
    }

    /**
     * Gives the same result as getInt.
     */
    public static synchronized int getIntSetting(AppSetting setting) {
        int result;
        synchronized (setting) {
            result = preferences == null ? setting.getIntValue() : preferences.getInt(setting.getKey(), setting.getIntValue());
        }
        return result;
    }

    public static synchronized long getLong(AppSetting setting) {
        long result;
        synchronized (setting) {
            result = preferences == null ? setting.getLongValue() : preferences.getLong(setting.getKey(), setting.getLongValue());
        }
        return result;
    }

    public static synchronized Enum getEnum(AppSetting setting) {
        Enum result;
        synchronized (setting) {
            // Goes through getString, so a missing key yields the parsed default string; the
            // conversion to a constant is done by the setting itself.
            result = setting.parseEnum(getString(setting));
        }
        return result;
    }

    /**
     * Writes a setting's default through the matching put and commits only if commit is true.
     * secondValue selects the second default for boolean, string and enum settings; int and long
     * settings always get their first default, and any other value type writes nothing.
     */
    public static void resetToDefault(AppSetting setting, boolean commit, boolean secondValue) {
        switch (setting.getValueType()) {
            case BOOLEAN:
                // The keypad default is computed from the current screen size instead of read from
                // the setting.
                if (setting.equals(USE_7X2_KEYPAD)) {
                    putBoolean(setting, isNarrowScreen(), commit);
                } else {
                    boolean value = secondValue ? setting.getSecondBooleanValue() : setting.getBooleanValue();
                    putBoolean(setting, value, commit);
                }
                break;
            case INT:
                putInt(setting, setting.getIntValue(), commit);
                break;
            case LONG:
                putLong(setting, setting.getLongValue(), commit);
                break;
            case STRING:
            case ENUM:
                // Enum settings keep their default as a string, so they reset through putString
                // just like strings.
                String value = secondValue ? setting.getSecondStringValue() : setting.getStringValue();
                putString(setting, value, commit);
                break;
            default:
                break;
        }
    }

    /**
     * Every put and remove writes to the shared editor, so initialize must have run first; with
     * commit false the change stays staged until a later commit.
     */
    public static synchronized void putBoolean(AppSetting setting, boolean value, boolean commit) {
        synchronized (setting) {
            editor.putBoolean(setting.getKey(), value);
            if (commit) {
                commitChanges();
            }
        }
    }

    public static synchronized void putInt(AppSetting setting, int value, boolean commit) {
        synchronized (setting) {
            editor.putInt(setting.getKey(), value);
            if (commit) {
                commitChanges();
            }
        }
    }

    public static synchronized void putLong(AppSetting setting, long value, boolean commit) {
        synchronized (setting) {
            editor.putLong(setting.getKey(), value);
            if (commit) {
                commitChanges();
            }
        }
    }

    public static synchronized void putString(AppSetting setting, String value, boolean commit) {
        synchronized (setting) {
            editor.putString(setting.getKey(), value);
            if (commit) {
                commitChanges();
            }
        }
    }

    public static synchronized void putEnum(AppSetting setting, Enum value, boolean commit) {
        synchronized (setting) {
            // Stores the constant's name, the form that getEnum and the migration code read back.
            editor.putString(setting.getKey(), value.name());
            if (commit) {
                commitChanges();
            }
        }
    }

    private static synchronized void remove(AppSetting setting, boolean commit) {
        synchronized (setting) {
            editor.remove(setting.getKey());
            if (commit) {
                commitChanges();
            }
        }
    }

    /**
     * A commit that returns false is retried once after a garbage collection; a thrown error is
     * logged and the commit is tried once more, and a second failure is only logged. Callers never
     * learn whether the data was saved.
     */
    private static void commitChanges() {
        try {
            boolean success = editor.commit();

            if (!success) {
                System.gc();
                editor.commit();
            }
        } catch (Throwable t1) {
            AppLog.errorWithCause(SettingsStore.class.getSimpleName(), t1.getMessage(), t1);
            System.gc();
            try {
                editor.commit();
            } catch (Throwable t2) {
                AppLog.errorWithCause(SettingsStore.class.getSimpleName(), t2.getMessage(), t1);
            }
        }
    }

}
