package com.a.a.solver2;

import android.content.res.Resources;

import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.SudokuApplication;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;

/** This class provides static methods around the application's version. */
public final class VersionInfo {

    /** return true if it's the Amazon version, false otherwise */
    public static boolean isAmazon() {
        // Read from a boolean resource, so the answer comes from the packaged resources, not from
        // any user setting.
        return SudokuApplication
                .getAppContext()
                .getResources()
                .getBoolean(ResourceIds.Bool.IS_AMAZON_VERSION);
    }

    /** true if this is a premium version (which means either the plus, the branded or the upgraded ad free version) */
    public static boolean isPremium() {
        Resources resources = SudokuApplication.getAppContext().getResources();
        // Premium if either resource flag is set or the stored ad-free upgrade setting is true;
        // the setting is read only when both flags are false.
        return resources.getBoolean(ResourceIds.Bool.IS_PLUS_VERSION) ||
                resources.getBoolean(ResourceIds.Bool.IS_BRANDED_VERSION) ||
                SettingsStore.getBoolean(AppSetting.UPGRADED_2_ADFREE_VERSION);
    }

    /** true if this is the deprecated version */
    public static boolean isDeprecated() {
        return SudokuApplication
                .getAppContext()
                .getResources()
                .getBoolean(ResourceIds.Bool.IS_DEPRECATED_VERSION);
    }

    /** true if this is the grab'n'play version */
    public static boolean isGrabNPlay() {
        return SudokuApplication
                .getAppContext()
                .getResources()
                .getBoolean(ResourceIds.Bool.IS_SUDOKU_GRAB_N_PLAY);
    }

    /** true if this is a version with extra puzzles (which means either the plus version or the branded version or a version upgraded with extra puzzles)
     * or if all features are unlocked in the app configuration. */
    public static boolean hasExtraPuzzles() {
        Resources resources = SudokuApplication.getAppContext().getResources();
        // With all features unlocked in the configuration, this returns true without reading any
        // resource or setting.
        return (AppConfig.allFeaturesUnlocked ||
                resources.getBoolean(ResourceIds.Bool.IS_PLUS_VERSION) ||
                resources.getBoolean(ResourceIds.Bool.IS_BRANDED_VERSION) ||
                SettingsStore.getBoolean(AppSetting.UPGRADED_2_HAVE_EXTRA_PUZZLES));
    }

    /** The app's name (depending on the type of upgrade). There are actually 3 app names to choose from:
     *  - Upgraded Gold Version (ads free AND extra puzzles)
     *  - Upgraded Bronze Version (ads free, NO extra puzzles)
     *  - Upgraded Silver Version (shows ads, extra puzzles) */
    public static String getAppName() {
        // Order matters here. Both upgrades give gold, premium alone gives bronze, extra puzzles
        // alone gives silver, and neither gives the plain name.
        return SudokuApplication.getAppContext().getResources().getString(
                isPremium() && hasExtraPuzzles() ? ResourceIds.Strings.app_name_upgraded_gold :
                isPremium() ? ResourceIds.Strings.app_name_upgraded_bronze :
                hasExtraPuzzles() ? ResourceIds.Strings.app_name_upgraded_silver :
                ResourceIds.Strings.app_name);
    }

    /** returns the database library name */
    public static String getLibraryName() {
        // Only the deprecated flag picks the library name; the grab'n'play flag is not consulted.
        return isDeprecated() ? "sudokugrabnplay" : "sudokulibrary";
    }

    /** returns the flavour code (either regular or deprecated)*/
    public static int getFlavorCode() {
        // Only two codes exist: 7 when deprecated, otherwise 2.
        return isDeprecated() ? 7 : 2;
    }

    /** The application's version  */
    public static String getAppVersion() {
        return SudokuApplication.getAppContext().getResources().getString(ResourceIds.Strings.app_version);
    }

    /** returns the product id to use for in-app billing */
    public static String getProductId(int product) {
        // Returns null for any product number outside 1 to 5.
        String productId = null;
        Resources resources = SudokuApplication.getAppContext().getResources();
        switch (product) {
            case 1: productId = resources.getString(ResourceIds.Strings.PRODUCT_ID_NOADS); break;
            case 2: productId = resources.getString(ResourceIds.Strings.PRODUCT_ID_NOADS_GOLD); break;
            case 3: productId = resources.getString(ResourceIds.Strings.PRODUCT_ID_EXTRAPUZZLES); break;
            case 4: productId = resources.getString(ResourceIds.Strings.PRODUCT_ID_EXTRAPUZZLES_GOLD); break;
            case 5: productId = resources.getString(ResourceIds.Strings.PRODUCT_ID_NOADS_EXTRAPUZZLES); break;
        }
        return productId;
    }

    /** return the help assets path */
    public static String getHelpAssetsPath() {
        // The asset paths come from string resources, so each build's resources decide the folder.
        return SudokuApplication.getAppContext().getString(ResourceIds.Strings.HELP_ASSETS);
    }

    /** return the stats assets path */
    public static String getStatisticsAssetsPath() {
        return SudokuApplication.getAppContext().getString(ResourceIds.Strings.STATISTICS_ASSETS);
    }

    /** return the ads assets path */
    public static String getAdsAssetsPath() {
        return SudokuApplication.getAppContext().getString(ResourceIds.Strings.ADS_ASSETS);
    }
}
