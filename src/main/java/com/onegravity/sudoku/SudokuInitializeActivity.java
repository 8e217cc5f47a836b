/*
 * Works out, on every start of the activity, what setup the puzzle database still needs, and
 * either does that step or hands off to another screen and finishes. checkInitialization is the
 * single decision point. It may create the database directly, start SudokuInitializeService or
 * SudokuMigrateService, launch a silent extra-puzzle import, show a corruption dialog, or pass the
 * launch intent on. Services are started and then bound, and their binders feed listeners that
 * update a progress dialog. On success those listeners rerun checkInitialization on the UI thread,
 * so each finished step moves the chain on to the next branch. The public lifecycle overrides at
 * the end pair each callback with the matching Kiwi hook, and delegate to the
 * ...SudokuInitializeActivity methods where one exists.
 */
package com.onegravity.sudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;

import com.a.a.solver2.AppConfig;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.VersionInfo;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.game.SudokuPlayActivity;
import com.onegravity.sudoku.importer.SudokuImportActivity;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;
import com.soltevik.stats.ChainedException;
import com.soltevik.stats.SudokuDatabase;
import com.soltevik.stats.SudokuDatabaseHelper;

public class SudokuInitializeActivity extends Activity {

    private static final String TAG = SudokuInitializeActivity.class.getSimpleName();

    /**
     * Ids shared by showDialog, onCreateDialog and onPrepareDialog. DIALOG_PROGRESS tracks
     * database creation up to sudokuCount, DIALOG_PROGRESS3 covers migration, and
     * DIALOG_DB_CORRUPTED offers a rerun.
     */
    private static final int DIALOG_PROGRESS = 0;
    private static final int DIALOG_PROGRESS3 = 1;
    private static final int DIALOG_DB_CORRUPTED = 2;

    /**
     * Assigned only when DIALOG_PROGRESS is first created; onProgress writes to it on the UI
     * thread and swallows any failure, including while it is still null.
     */
    private ProgressDialog progressDialog;

    /**
     * Both flags are derived once in onCreate from the launch action, and checkInitialization
     * consults them only after every database branch has been passed.
     */
    private boolean isViewAction;
    private boolean isRunAction;
    /**
     * Loaded by name from the launch intent and meaningful only while isRunAction is still true.
     */
    private Class embeddedClass;

    /**
     * Set in onDestroy so that checks posted later by service callbacks return at once.
     */
    private boolean destroyed;
    /**
     * Keeps showInitScreen from setting the content view more than once per instance, even when
     * several branches run in one chain.
     */
    private boolean initScreenShown;

    protected void onCreateSudokuInitializeActivity(Bundle savedInstanceState) {
        AppLog.verbose(TAG, "onCreate() called");

        // super.onCreate is called here because the public onCreate override delegates to this
        // method instead of calling it itself.
        super.onCreate(savedInstanceState);

        ActivityUtils.setUpActivity(this);

        destroyed = false;
        initScreenShown = false;

        Intent intent = getIntent();
        // A null intent gives a null action, which leaves both flags false.
        String action = intent == null ? null : intent.getAction();
        isViewAction = Intent.ACTION_VIEW.equals(action);
        isRunAction = Intent.ACTION_RUN.equals(action);
        if (isRunAction) {
            try {
                // Class.forName fails both on an unknown name and on a missing extra (a null
                // name), and the catch below turns the run action off in either case.
                embeddedClass = Class.forName(intent.getStringExtra("SudokuInitializeActivity.EXTRA_START_ACTIVITY"));
                // Only the screens that the widgets open may be started this way.
                if (embeddedClass != SudokuManageActivity.class && embeddedClass != SudokuPlayActivity.class
                        && embeddedClass != SudokuSettingsActivity.class && embeddedClass != SudokuShowHelpActivity.class) {
                    isRunAction = false;
                }
            } catch (Exception e) {
                isRunAction = false;
            }
        }

        // The helper must exist before the first onStart, because checkInitialization uses it in
        // several branches.
        dbFactory = new SudokuDatabase();
        database = dbFactory.getDatabaseHelper();
    }

    protected void onStartSudokuInitializeActivity() {
        AppLog.verbose(TAG, "onStart() called");
        super.onStart();
        // Runs on every start, so an activity coming back from onStop re-evaluates everything from
        // the stored flags.
        checkInitialization();
    }

    protected void onStopSudokuInitializeActivity() {
        AppLog.verbose(TAG, "onStop() called");
        super.onStop();
        // Unbinding on stop detaches the listeners so service callbacks stop reaching this
        // instance. The service keeps running because it was also started, and the next onStart
        // decides again.
        unbindInitService();
        unbindMigrateService();
        try {
            dismissDialog(DIALOG_DB_CORRUPTED);
        } catch (IllegalArgumentException e) {
            // ignore, dialog is not managed at this point
        }
    }

    protected void onDestroySudokuInitializeActivity() {
        AppLog.verbose(TAG, "onDestroy() called");
        super.onDestroy();

        destroyed = true;

        ActivityUtils.unbindDrawables2(this, R.id.startscreen);
    }

    /**
     * Workaround for Android bug 19917.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    /**
     * Orientation change or other config change happened. Set the content view again, falling back to the
     * version that has no background image.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        AppLog.verbose(TAG, "onConfigurationChanged() called");
        super.onConfigurationChanged(config);

        // Same layout choice as showInitScreen: the no-background layout is used up front when the
        // intent carries the out-of-memory flag, and it is also the fallback.
        boolean lowOnMemory = getIntent().getBooleanExtra(ActivityUtils.outOfMemoryExtra, false);
        ActivityUtils.trySetContentViewWithFallback(this, lowOnMemory ? R.layout.initscreen_nobgimage : R.layout.initscreen, R.layout.initscreen_nobgimage,
                null);
    }

    private void runInitCheck() {
        // Sends the check to the UI thread; when called from the UI thread itself, runOnUiThread
        // runs it immediately instead of posting it.
        runOnUiThread(new Runnable() {

            public void run() {
                checkInitialization();
            }
        });
    }

    /**
     * Check and initialize DB (create and fill, upgrade ...).
     *
     * This method is executed in the UI thread, hence it must not block.
     */
    private void checkInitialization() {
        if (destroyed) {
            return;
        }

        // Exactly one branch runs per call, tried in order. Example, a fresh install with upgrade
        // mode off: the flag is false, so the service branch runs. On success the listener calls
        // back here. The service has set the flag, DB_VERSION and EXTRA_PUZZLES_IMPORTED, so
        // checkDb, version and extras pass, and the call ends in the view, run or default launch.
        boolean dbInitialized = SettingsStore.getBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED);

        if (AppConfig.upgradeEnabled && !dbInitialized) {
            // import Upgrade assets (old database)
            SettingsStore.putBoolean(AppSetting.UPGRADED_2_HAVE_EXTRA_PUZZLES, true, true);
            // In upgrade mode the database is created synchronously here rather than by the
            // service. A ChainedException shows the init error, a plain false finishes, and
            // success goes on to the silent import, whose request code 1 brings control back here.
            boolean result = false;
            Exception dbError = null;
            try {
                result = database.createDb();
            } catch (ChainedException e) {
                dbError = e;
            }
            if (!result) {
                if (dbError != null) {
                    ActivityUtils.showErrorDialog(SudokuInitializeActivity.this, getString(R.string.dialog_db_init_error, dbError.getMessage()));
                } else {
                    finish();
                }
                return;
            }
            startImportExtras();

        } else if (AppConfig.upgradeEnabled && dbInitialized) {
            // no initialization necessary
            finish();

        } else if (!dbInitialized) {
            // new installation - create database
            showInitScreen();
            // create and initialize database
            sudokuCount = SudokuApplication.getAppContext().getResources().getInteger(R.integer.PREDEFINED_SUDOKUS);
            // The resource count is passed to the service and also becomes the progress dialog's
            // maximum, so it must be set before DIALOG_PROGRESS is first created.
            Intent service = new Intent(this, SudokuInitializeService.class);
            service.putExtra(SudokuInitializeService.EXTRA_NR_OF_SUDOKUS, sudokuCount);

            // The service is started as well as bound, so it keeps working after onStop unbinds. A
            // failed start or bind finishes the activity.
            ComponentName success = startService(service);
            if (success == null) {
                finish();
            }

            // initBound records whether unbindInitService has a live binding to release.
            initBound = bindService(service, initConnection, BIND_AUTO_CREATE);
            if (!initBound) {
                finish();
            }

        } else if (!database.checkDb(false)) { // AppSetting.DB_HAS_BEEN_INITIALIZED == true
            // show a dialog informing about potential database corruption, offering to run
            // the initialization again
            showDialog(DIALOG_DB_CORRUPTED);
            // Returns without starting anything; the user's choice in DIALOG_DB_CORRUPTED decides
            // what happens next. checkDb is reached only when the initialized flag is already set.
            return;

        } else if (SettingsStore.getInt(AppSetting.DB_VERSION) < VersionInfo.getFlavorCode()) {
            // perform database migration
            showInitScreen();
            // Migration runs while the stored DB_VERSION is below the build's flavor code; the
            // migrate listener reruns this check once the migration succeeds.
            startMigrateService();

        } else if (VersionInfo.isDeprecated() && !database.dbHasSudokuType2()) {
            // reset the database version and migrate again
            SettingsStore.putInt(AppSetting.DB_VERSION, 5, true);
            // Reached only on deprecated builds whose database lacks type-2 sudokus. The stored
            // version is rewritten first and the migration is started directly.
            showInitScreen();
            startMigrateService();

        } else if (VersionInfo.hasExtraPuzzles() && !SettingsStore.getBoolean(AppSetting.EXTRA_PUZZLES_IMPORTED) && !VersionInfo.isGrabNPlay()) {
            // Skipped when VersionInfo.isGrabNPlay() is true. The import result comes back with
            // request code 1 and reruns this check.
            showInitScreen();
            startImportExtras();

        } else if (isViewAction) {

            // Forwards the viewed data, its MIME type and the two import extras to
            // SudokuImportActivity under request code 0. That result finishes this activity, so
            // nothing further runs after the import.
            Intent intent = getIntent();
            Intent showIntent = new Intent(this, SudokuImportActivity.class);
            showIntent.setAction(Intent.ACTION_VIEW);
            showIntent.setDataAndType(intent.getData(), getIntent().getType());
            showIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            showIntent.putExtra("import_action", intent.getStringExtra("import_action"));
            showIntent.putExtra("import_data", intent.getStringExtra("import_data"));
            startActivityForResult(showIntent, 0);
            ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);

        } else if (isRunAction) {

            try {
                Intent intent = getIntent();
                // Reuses the launch intent with all its extras, retargeted at the class checked in
                // onCreate and marked ACTION_MAIN with CATEGORY_EMBED. startTargetActivity then
                // finishes this activity.
                intent.setClass(this, embeddedClass);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_EMBED);
                startTargetActivity(intent);
            } catch (Exception e) {
                AppLog.errorWithCause(TAG, e.getMessage(), e);
                finish();
            }

        } else { // AppSetting.DB_HAS_BEEN_INITIALIZED == true
            // The upgrade option is enabled only on a default launch that reads a countdown of 0.
            int updateCounter = SettingsStore.getInt(AppSetting.SUDOKU10K_UPDATE_COUNTDOWN);
            boolean enableSudoku10KUpgradeOption = updateCounter == 0;

            // Don't offer the 10K upgrade in the premium Amazon version with extra puzzles.
            enableSudoku10KUpgradeOption &= !(VersionInfo.isPremium() && VersionInfo.isAmazon() && VersionInfo.hasExtraPuzzles());

            // The countdown cycles 0, 3, 2, 1, 0. Reading 0 enables the option and stores 3; the
            // next three default launches store 2, 1 and 0. So every fourth default launch offers
            // the upgrade.
            updateCounter = (updateCounter == 0 ? 3 : updateCounter - 1);
            SettingsStore.putInt(AppSetting.SUDOKU10K_UPDATE_COUNTDOWN, updateCounter, true);

            // Premium without extras gets the SILVER key, extras without premium gets BRONZE, and
            // neither gets GOLD. Premium with extras leaves mode null, so no upgrade extra is
            // added at all.
            String mode = null;
            if (VersionInfo.isPremium() || VersionInfo.hasExtraPuzzles()) {
                if (VersionInfo.isPremium() && !VersionInfo.hasExtraPuzzles()) {
                    mode = "SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_SILVER";
                } else if (!VersionInfo.isPremium() && VersionInfo.hasExtraPuzzles()) {
                    mode = "SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_BRONZE";
                }
            } else {
                mode = "SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_GOLD";
            }

            // The default screen is named in a string resource. If that class cannot be loaded,
            // the error is only logged and no activity is started.
            String defaultActivity = SudokuApplication.getAppContext().getResources().getString(R.string.default_activity);
            try {
                Intent intent = new Intent(this, Class.forName(defaultActivity));
                if (mode != null) {
                    intent.putExtra(mode, enableSudoku10KUpgradeOption);
                }
                startTargetActivity(intent);
            } catch (ClassNotFoundException e) {
                AppLog.errorWithCause(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Can be called repeatedly. The listener is removed first so no more callbacks arrive, the
     * binding state is cleared, and the IllegalArgumentException for a never-shown dialog is
     * ignored.
     */
    private void unbindInitService() {
        if (initBinder != null) {
            initBinder.removeListener(initListener);
        }
        if (initBound) {
            try {
                unbindService(initConnection);
            } catch (Exception ex) {
                // ignore
            }
            initBinder = null;
            initBound = false;
        }
        try {
            dismissDialog(DIALOG_PROGRESS);
        } catch (IllegalArgumentException e) {
            // ignore, dialog is not managed at this point
        }
    }

    /**
     * Set from bindService's result so that the unbind methods release only bindings that exist.
     */
    private boolean initBound = false;
    private boolean migrateBound = false;
    /**
     * On connect, a service that has already finished (flag set) is unbound at once and the check
     * rerun. Otherwise the listener is attached and DIALOG_PROGRESS is shown, and its
     * onPrepareDialog calls startInit, which releases the service's wait loop.
     */
    private ServiceConnection initConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            initBinder = (SudokuInitializeService.InitializeBinder) binder;
            if (initBinder != null && !(initBinder.hasTerminated())) {
                initBinder.addListener(initListener);
                showDialog(DIALOG_PROGRESS);
            } else {
                unbindInitService();
                runInitCheck();
            }
        }

        // If the service connection drops, the binding is cleared and checkInitialization decides
        // again from the stored flags.
        public void onServiceDisconnected(ComponentName name) {
            unbindInitService();
            runInitCheck();
        }
    };

    private SudokuInitializeService.InitializeBinder initBinder;
    private SudokuDatabase dbFactory;
    private SudokuDatabaseHelper database;
    private int sudokuCount;

    /**
     * Both callbacks arrive on the service's worker thread and are moved to the UI thread before
     * they touch dialogs or the activity.
     */
    SudokuInitializeService.InitializeListener initListener = new SudokuInitializeService.InitializeListener() {

        // this method is executed in a non-UI thread to update progress
        public void onProgress(final int progress) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        progressDialog.setProgress(progress);
                    } catch (Throwable t) {
                        // we only update the progress dialog and this shouldn't crash
                        // if it does the cause is most likely that the activity already stopped
                    }
                }
            });
        }

        public void onFinished(final boolean success, final Exception exception) {

            runOnUiThread(new Runnable() {

                public void run() {
                    try {
                        // Unbinds before acting, so a rerun starts with no stale binding. Success
                        // reruns the check, an exception shows the init error, and a plain failure
                        // finishes the activity.
                        unbindInitService();
                        if (success) {
                            runInitCheck();
                        } else if (exception != null) {
                            ActivityUtils.showErrorDialog(SudokuInitializeActivity.this, getString(R.string.dialog_db_init_error, exception.getMessage()));
                        } else {
                            finish();
                        }
                    } catch (Throwable t) {
                        // the activity may already be finishing, so touching the UI can fail here
                    }
                }
            });
        }
    };

    /**
     * Several branches call this within one chain of checks; the flag makes only the first call
     * set the layout.
     */
    private void showInitScreen() {
        if (!initScreenShown) {
            boolean lowOnMemory = getIntent().getBooleanExtra(ActivityUtils.outOfMemoryExtra, false);
            ActivityUtils.trySetContentViewWithFallback(this,
                    lowOnMemory ? R.layout.initscreen_nobgimage : R.layout.initscreen, R.layout.initscreen_nobgimage, null);
            initScreenShown = true;
        }
    }

    /**
     * Same start-and-bind pattern as the init service: progress and completion arrive through
     * migrateListener, and a failed start or bind finishes the activity.
     */
    private void startMigrateService() {
        Intent service = new Intent(this, SudokuMigrateService.class);

        ComponentName success = startService(service);
        if (success == null) {
            finish();
        }

        migrateBound = bindService(service, migrateConnection, BIND_AUTO_CREATE);
        if (!migrateBound) {
            finish();
        }
    }

    /**
     * Migration counterpart of unbindInitService, with the same ordering and the same tolerance
     * for repeated calls.
     */
    private void unbindMigrateService() {
        if (migrateBinder != null) {
            migrateBinder.removeListener(migrateListener);
        }
        if (migrateBound) {
            try {
                unbindService(migrateConnection);
            } catch (Exception ex) {
                // ignore
            }
            migrateBinder = null;
            migrateBound = false;
        }
        try {
            dismissDialog(DIALOG_PROGRESS3);
        } catch (IllegalArgumentException e) {
            // ignore, dialog is not managed at this point
        }
    }

    /**
     * Same handshake as initConnection. DIALOG_PROGRESS3's onPrepareDialog calls startMigration
     * once the listener is attached.
     */
    private ServiceConnection migrateConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            migrateBinder = (SudokuMigrateService.MigrateBinder) binder;
            if (migrateBinder != null && !(migrateBinder.hasTerminated())) {
                migrateBinder.addListener(migrateListener);
                showDialog(DIALOG_PROGRESS3);
            } else {
                unbindMigrateService();
                runInitCheck();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            unbindMigrateService();
            runInitCheck();
        }
    };

    private SudokuMigrateService.MigrateBinder migrateBinder;
    /**
     * Only completion is reported, so DIALOG_PROGRESS3 never receives progress values.
     */
    SudokuMigrateService.MigrateListener migrateListener = new SudokuMigrateService.MigrateListener() {

        public void onMigrationFinished(final boolean success, final Exception exception) {

            runOnUiThread(new Runnable() {

                public void run() {
                    try {
                        // Unbinds first; then success reruns the check, an exception shows the
                        // migration error, and a plain failure finishes the activity.
                        unbindMigrateService();
                        if (success) {
                            runInitCheck();
                        } else if (exception != null) {
                            ActivityUtils.showErrorDialog(SudokuInitializeActivity.this,
                                    getString(R.string.dialog_db_migrate_error, exception.getMessage()));
                        } else {
                            finish();
                        }
                    } catch (Throwable t) {
                        // the activity may already be finishing, so touching the UI can fail here
                    }
                }
            });
        }
    };

    /**
     * Silently import the extra puzzles bundled as an asset.
     */
    private void startImportExtras() {
        // Request code 1 makes onActivityResult rerun the check rather than finish. The SILENT
        // mode name, the asset name, the message resource and the extra-puzzles flag travel as
        // extras.
        Intent intent = new Intent(this, SudokuImportActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("import_action", SudokuImportActivity.ImportMode.SILENT.name());
        intent.putExtra("import_asset_data", "sudokulibrary_extra.zip");
        intent.putExtra("import_message", R.string.dialog_import_extras_message);
        intent.putExtra("import_extrapuzzles", true);
        startActivityForResult(intent, 1);
        ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);
    }

    /**
     * Only the request code is inspected; resultCode and data are ignored, so a cancelled import
     * is handled like a completed one.
     */
    protected void onActivityResultSudokuInitializeActivity(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);

        switch (requestCode) {
            case 0:
                // result from SudokuImportActivity
                finish();
                break;
            case 1:
                // this is the result from the extra puzzles import
                runInitCheck();
                break;
            default:
                break;
        }
    }

    protected Dialog onCreateDialogSudokuInitializeActivity(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_PROGRESS:
                // Managed dialogs are built once per id, so the maximum taken from sudokuCount is
                // fixed at first creation. Progress stays 0 until the service's accept callbacks
                // arrive.
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.setProgress(0);
                progressDialog.setMax(sudokuCount);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle(null);
                progressDialog.setMessage(getString(R.string.dialog_db_init_message));
                dialog = progressDialog;
                break;

            case DIALOG_PROGRESS3:
                ProgressDialog migrateDialog = new ProgressDialog(this);
                migrateDialog.setIndeterminate(false);
                migrateDialog.setCancelable(false);
                migrateDialog.setTitle(null);
                migrateDialog.setMessage(getString(R.string.dialog_db_migrate_message));
                dialog = migrateDialog;
                break;

            case DIALOG_DB_CORRUPTED:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_db_not_initialized_title)
                        .setMessage(R.string.dialog_db_not_initialized_message)
                        .setPositiveButton(
                                R.string.button_yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                                        // Reset the initialized flag so the next start runs the whole
                                        // initialization again.
                                        SettingsStore.putBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED, false, true);
                                        // Restarts this activity and finishes the current instance
                                        // through startTargetActivity. Seeing the cleared flag,
                                        // the new instance takes the first uninitialized branch of
                                        // checkInitialization.
                                        Intent intent = new Intent(SudokuInitializeActivity.this, SudokuInitializeActivity.class);
                                        startTargetActivity(intent);
                                    }
                                })

                        .setNegativeButton(
                                R.string.button_quit,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                                        // Quitting just finishes; the initialized flag keeps its
                                        // value, so the next start shows this dialog again while
                                        // checkDb keeps failing.
                                        finish();
                                    }
                                })

                        .create();
                break;

            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_PROGRESS:
                // retry to "start" the database initialization thread in case we lost the thread during
                // screen rotation
                if (initBinder != null) {
                    // startInit only sets the service's ready flag, so calling it again on each
                    // showing has no further effect.
                    initBinder.startInit();
                }
                break;

            case DIALOG_PROGRESS3:
                if (migrateBinder != null) {
                    // Migration counterpart, run each time DIALOG_PROGRESS3 is shown.
                    migrateBinder.startMigration();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Every hand-off to another screen goes through here: start, transition, then finish, so this
     * activity does not stay behind the started screen.
     */
    final void startTargetActivity(final Intent intent) {
        synchronized (this) {
            startActivity(intent);
            ActivityUtils.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi sees the result first; the request-code handling runs only when Kiwi does not
        // consume it.
        if (Kiwi.onActivityResult(this, requestCode, resultCode, data))
            return;

        onActivityResultSudokuInitializeActivity(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kiwi.onCreate runs after this activity's setup, including the run-action class check.
        onCreateSudokuInitializeActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Kiwi may supply its own dialog for an id; otherwise this activity builds its own.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : onCreateDialogSudokuInitializeActivity(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // showDialog reaches this overload. The superclass version forwards to
        // onCreateDialog(int), which asks Kiwi again before building this activity's dialogs.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        onDestroySudokuInitializeActivity();
		Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        // No pause or resume work of its own; only the Kiwi hooks are added.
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
        // The start logic, including checkInitialization, runs before Kiwi.onStart.
        onStartSudokuInitializeActivity();
		Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        // Services are unbound and the corruption dialog dismissed before Kiwi.onStop.
        onStopSudokuInitializeActivity();
		Kiwi.onStop(this);
    }
}
