/*
 * Hosts the settings screens as tabs, each tab an activity started from an intent that carries its
 * preference resource and navigationListener. The selected tab's tag is saved in SettingsStore on
 * every change and restored on create, and the restore dialog reads it again to choose which tab's
 * three AppSetting lists to reset. After a reset, navigationListener restarts this activity from
 * its own intent and finishes the old one, so every tab is rebuilt. Each public lifecycle and
 * dialog callback combines this class's own handler with the matching Kiwi call, and the options
 * menu opens dialog 1 (restore) or 99 (help).
 */
package com.onegravity.sudoku.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.ResultListener;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.ResourceIds.Anim;
import com.onegravity.sudoku.ResourceIds.Id;
import com.onegravity.sudoku.ResourceIds.Layout;
import com.onegravity.sudoku.ResourceIds.Menu2;
import com.onegravity.sudoku.ResourceIds.Strings;
import com.amazon.android.Kiwi;

import java.util.List;

public class SudokuSettingsActivity extends TabActivity {

    private static final String logTag = SudokuSettingsActivity.class.getSimpleName();

    /**
     * Set in onCreate from trySetContentView; when false no tabs are added and onDestroy skips
     * unbinding the tab host drawables.
     */
    private boolean useTabs;
    
    /**
     * Put into every tab's intent under actionExecutorExtra and also used by restoreDefaults; each
     * action ends either by starting another activity with request code 0 or by finishing this
     * one.
     */
    final ResultListener navigationListener = new ResultListener() {
        private static final long serialVersionUID = 5873588515640053620L;

        @Override
        public void onIntentResult(Intent intent) {
            // Request code 0 makes onActivityResultSudokuSettingsActivity play the zoom transition
            // again when the started activity returns.
            startActivityForResult(intent, 0);
            ActivityUtils.overridePendingTransition(SudokuSettingsActivity.this, Anim.zoom_enter, Anim.zoom_exit);
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            // recreate SudokuSettingsActivity
            startActivityForResult(SudokuSettingsActivity.this.getIntent(), 0);
            ActivityUtils.overridePendingTransition(SudokuSettingsActivity.this, Anim.zoom_enter, Anim.zoom_exit);
            finish();
        }

        @Override
        public void onComplete() {
            finish();
        }
    };
    
    protected void onCreateSudokuSettingsActivity(Bundle savedInstanceState) {
        AppLog.verbose(logTag, "onCreate() called");
        super.onCreate(savedInstanceState);

        // Runs before the content view is set, and the General tab repeats the same call when
        // orientation or a screen mode changes.
        ActivityUtils.initSettings(this);
        
        // sets the tab-layout so we can add tabs below
        useTabs = ActivityUtils.trySetContentView(this, Layout.tab_host, navigationListener);
        if (useTabs) {
            TabHost tabHost = getTabHost();
            
            // The two layouts differ: this one adds the capture tab second and leaves out hints,
            // while the other ends with hints. Tags stay tied to the screen rather than to its
            // position, so "TAB5" means capture even when it is the second tab, which is what the
            // restore dialog's digit switch relies on.
            if (VersionInfo.isGrabNPlay()) {
                addTab("TAB1", SudokuSettingsGeneralActivity.class, Strings.settings_general_title, ResourceIds.Integer.settings_general, tabHost);
                addTab("TAB5", SudokuSettingsCaptureActivity.class, Strings.settings_capture_title, ResourceIds.Integer.settings_capture, tabHost);
                addTab("TAB2", SudokuSettingsAssistanceActivity.class, Strings.settings_assistance_title, ResourceIds.Integer.settings_assistance, tabHost);
                addTab("TAB3", SudokuSettingsLNFActivity.class, Strings.settings_lookAndFeel_title, ResourceIds.Integer.settings_lnf, tabHost);
            }
            else {
                addTab("TAB1", SudokuSettingsGeneralActivity.class, Strings.settings_general_title, ResourceIds.Integer.settings_general, tabHost);
                addTab("TAB2", SudokuSettingsAssistanceActivity.class, Strings.settings_assistance_title, ResourceIds.Integer.settings_assistance, tabHost);
                addTab("TAB3", SudokuSettingsLNFActivity.class, Strings.settings_lookAndFeel_title, ResourceIds.Integer.settings_lnf, tabHost);
                addTab("TAB4", SudokuSettingsHintsActivity.class, Strings.settings_hints_title, ResourceIds.Integer.settings_hints, tabHost);
            }
            
            // Reopens the tab last chosen; the listener below saves every later change, so the
            // stored tag names the tab in front.
            tabHost.setCurrentTabByTag(SettingsStore.getString(AppSetting.SETTINGS_CURRENT_TAB));
            tabHost.setOnTabChangedListener(new OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    SettingsStore.putString(AppSetting.SETTINGS_CURRENT_TAB, tabId, true);
                }
            });
        }
    }
    
    /**
     * Builds one tab: the title string resource becomes the indicator, and the settings resource
     * id goes into the intent under settingPreferenceExtra next to the listener.
     */
    private void addTab(String id, Class<?> activity, int title, int settings, TabHost tabHost) {
        String t = getString(title);
        Intent i = new Intent(this, activity)
                 .putExtra(SudokuSettingsTabActivity.settingPreferenceExtra, settings) 
                 .putExtra(SudokuSettingsTabActivity.actionExecutorExtra, navigationListener);
        tabHost.addTab(tabHost.newTabSpec(id).setIndicator(t).setContent(i));
    }

    protected void onStartSudokuSettingsActivity() {
        AppLog.verbose(logTag, "onStart() called");
        super.onStart();
        if (!useTabs) {
        }
    }

    protected void onStopSudokuSettingsActivity() {
        AppLog.verbose(logTag, "onStop() called");
        super.onStop();
    }

    protected void onDestroySudokuSettingsActivity() {
        AppLog.verbose(logTag, "onDestroy() called");
        super.onDestroy();
        // Only the tab layout has android.R.id.tabhost to unbind.
        if (useTabs) {
            ActivityUtils.unbindDrawables2(this, android.R.id.tabhost);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // a dummy entry so the saved bundle is never empty
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    
    /* Menu from here */
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppLog.verbose(logTag, "onCreateOptionsMenu() called");
        getMenuInflater().inflate(Menu2.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.verbose(logTag, "onOptionsItemSelected() called");
        boolean result = true;
        // Both dialog ids are built by onCreateDialogSudokuSettingsActivity and filled in by
        // onPrepareDialog; any other item goes to the default handling.
        if (item.getItemId() == Id.menu_item_restore) {
            showDialog(1);
        }
        else if (item.getItemId() == Id.menu_item_help) {
            showDialog(99);
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    /**
     * Builds the dialog the first time showDialog is called with an id; later shows reuse it, so
     * per-show content is set in onPrepareDialog. Ids other than 1 and 99 return null.
     */
    protected Dialog onCreateDialogSudokuSettingsActivity(int id) {
        Dialog dialog = null;
        switch (id) {
            // The message is built with an empty tab name because onPrepareDialog replaces it
            // before every show; the yes listener resets the defaults, while no only dismisses.
            case 1 :
                // create the dialog
                dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_menu_revert)
                    .setTitle(Strings.dialog_restore_title)
                    .setMessage(getString(Strings.dialog_restore_message, ""))
                    .setPositiveButton(android.R.string.yes, new Dialog.OnClickListener() {
                        // The tab is read on each click (the dialog is built once and reused), for
                        // example "TAB3" gives 3, which selects the look-and-feel lists. A digit
                        // with no case resets nothing.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // get the current tab
                            final String tab = SettingsStore.getString(AppSetting.SETTINGS_CURRENT_TAB);
                            // get just the tab id from the tab name (TAB1 ... TAB5) 
                            final int parseInt = Integer.parseInt(tab.substring(tab.length() - 1));
                            // restore the defaults of the tab in front, the one onPrepareDialog names
                            switch (parseInt) {
                                case 1: restoreDefaults(SudokuSettingsGeneralActivity.primarySettings, SudokuSettingsGeneralActivity.secondarySettings, SudokuSettingsGeneralActivity.tertiarySettings); break;
                                case 2: restoreDefaults(SudokuSettingsAssistanceActivity.primarySettings, SudokuSettingsAssistanceActivity.secondarySettings, SudokuSettingsAssistanceActivity.tertiarySettings); break;
                                case 3: restoreDefaults(SudokuSettingsLNFActivity.fontSettings, SudokuSettingsLNFActivity.colorSettings, SudokuSettingsLNFActivity.toggleSettings); break;
                                case 4: restoreDefaults(SudokuSettingsHintsActivity.primarySettings, SudokuSettingsHintsActivity.secondarySettings, SudokuSettingsHintsActivity.tertiarySettings); break;
                                case 5: restoreDefaults(SudokuSettingsCaptureActivity.primarySettings, SudokuSettingsCaptureActivity.secondarySettings, SudokuSettingsCaptureActivity.tertiarySettings); break;
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .create();
                break;
            case 99 :
                // The HTML page is loaded later in onPrepareDialog, which finds the dialog's
                // WebView by Id.webView.
                dialog = ActivityUtils.showHtmlDialog(this, Strings.help_main_title,
                        (DialogInterface.OnCancelListener) null, (DialogInterface.OnDismissListener) null);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 1 :
                // get the current tab
                final String tab = SettingsStore.getString(AppSetting.SETTINGS_CURRENT_TAB);
                // get just the tab id from the tab name (TAB1 ... TAB5) 
                final int parseInt = Integer.parseInt(tab.substring(tab.length() - 1));
                // Maps the digit to the tab title shown in the message: 1 general, 2 assistance, 3
                // look and feel, 5 capture, and 4 or any other digit falls to hints; for example
                // "TAB5" gives the capture title.
                final String x;
                if (parseInt == 1) {
                    x = getString(Strings.settings_general_title);
                } else if (parseInt == 2) {
                    x = getString(Strings.settings_assistance_title);
                } else if (parseInt == 3) {
                    x = getString(Strings.settings_lookAndFeel_title);
                } else if (parseInt == 5) {
                    x = getString(Strings.settings_capture_title);
                } else {
                    x = getString(Strings.settings_hints_title);
                }
                ((AlertDialog)dialog).setMessage(getString(Strings.dialog_restore_message, x));
                break;
            case 99 :
                WebView webView = (WebView)dialog.findViewById(Id.webView);
                // The file name is appended directly to the path from
                // VersionInfo.getHelpAssetsPath().
                webView.loadUrl(VersionInfo.getHelpAssetsPath() + "help_settings.html");
                break;
        }
    }
    
    /**
     * Resets each AppSetting in the three lists, in list order, with resetToDefault(r, true,
     * false), then restarts the activity through navigationListener so the tabs show the new
     * values. Empty lists, such as the hints tab's first two, add no resets.
     */
    public final void restoreDefaults(List l1, List l2, List l3) {
        for (AppSetting r : (List<AppSetting>)l1) {
            SettingsStore.resetToDefault(r, true, false);
        }
        for (AppSetting r : (List<AppSetting>)l2) {
            SettingsStore.resetToDefault(r, true, false);
        }
        for (AppSetting r : (List<AppSetting>)l3) {
            SettingsStore.resetToDefault(r, true, false);
        }
        navigationListener.onEnabledChanged(false);
    }
    
    /** 
     * Plays the zoom transition when an activity started with request code 0 returns.
     */
    protected void onActivityResultSudokuSettingsActivity(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0 : {
                ActivityUtils.overridePendingTransition(this, Anim.zoom_enter, Anim.zoom_exit);
                break;
            }
        }
    }
    
    /** android life cycle **/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi sees the result first; this class's own handling runs only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            onActivityResultSudokuSettingsActivity(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own setup runs first, so the content view and tabs exist before Kiwi.onCreate is
        // called.
        onCreateSudokuSettingsActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        // A dialog from Kiwi for this id wins; otherwise the restore or help dialog is built here.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : onCreateDialogSudokuSettingsActivity(id);
    }

    @Override
    public Dialog onCreateDialog(final int id, final Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        // Activity's default for this overload calls the one-argument onCreateDialog, so
        // showDialog(1) and showDialog(99) still reach the dialogs built in this class.
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
    }

    @Override
    public void onDestroy() {
        // The own teardown, including super.onDestroy and the drawable unbinding, finishes before
        // Kiwi.onDestroy.
        onDestroySudokuSettingsActivity();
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
        onStartSudokuSettingsActivity();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        onStopSudokuSettingsActivity();
        Kiwi.onStop(this);
    }
}
