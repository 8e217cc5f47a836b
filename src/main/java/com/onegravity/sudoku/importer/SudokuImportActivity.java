/*
 * Shows a progress dialog for an import run by SudokuImportService, then turns the result into the
 * next screen. onStart starts and binds the service; once connected, the activity registers
 * progressCallback and shows dialog 0, whose onPrepareDialog starts the import. Progress and the
 * final result arrive through the callback and are moved onto the UI thread. releaseService stops
 * the import unless extra puzzles are importing, removes the listener, unbinds and dismisses the
 * dialog. The import mode from the intent decides whether a summary is shown and whether the edit
 * or play activity opens next.
 */
package com.onegravity.sudoku.importer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.VersionInfo;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.game.SudokuEditActivity;
import com.onegravity.sudoku.game.SudokuPlayActivity;

import java.util.List;

/**
 * This Activity shows the progress of an import run by SudokuImportService.
 * The result is RESULT_OK if the import was successful and RESULT_CANCELED otherwise.
 *
 * @see SudokuImportService
 */
public class SudokuImportActivity extends Activity {
    static final String TAG = SudokuImportActivity.class.getSimpleName();

    /**
     * The ID of the imported puzzle, -1 if there is none
     */
    long       importedPuzzleId;

    /**
     * A binder, used to communicate with the service
     */
    private SudokuImportService.ServiceBinder importBinder;

    /**
     * Indicates if the service is bound to the activity
     */
    private boolean                           bound = false;
    /**
     * The import dialog
     */
    private ProgressDialog progressDialog;
    /**
     * The ID of the localized string to use in the dialog's message
     */
    private int            messageResId;

    /**
     * Indicates if the view was successfully created during onCreate()
     */
    private boolean initialized;

    // service connection
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Binding can complete after the import has ended, in which case the activity leaves at
        // once. Otherwise the listener is added before showDialog(0), because showing the dialog
        // starts the import through onPrepareDialog.
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            // service is bound, get the binder
            importBinder = (SudokuImportService.ServiceBinder) service;

            if (importBinder.hasTerminated()) {
                // the import has already finished
                releaseService();
                finish();
            }
            else {
                // add listener for import feedback
                importBinder.addListener(progressCallback);

                // show a progress dialog while the import runs
                showDialog(0);
            }
        }

        // Losing the service ends the activity the same way a finished import does.
        @Override
        public final void onServiceDisconnected(ComponentName className) {
            releaseService();
            finish();
        }
    };

    /**
     * This is the callback object, SudokuImportService will notify of the progress of the import
     */
    SudokuImportService.ImportListener progressCallback = new SudokuImportService.ImportListener() {
        // The progress value fills the format argument of the messageResId string, the same string
        // onCreateDialog formats with 0.
        @Override
        public final void onProgress(final int progress) {
            // update the dialog on the UI thread
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        progressDialog.setMessage(getString(messageResId, progress));
                        progressDialog.setProgress(progress);
                    }
                });
            } catch (Exception e) {
                AppLog.errorWithCause(TAG, e.getMessage(), e);
            }
        }

        // showResult moves both cleanup and result handling onto the UI thread.
        @Override
        public final void onImportFinished(ImportResult result, Exception ex) {
            showResult(result, ex);
        }
    };

    //
    // Action listeners
    //

    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        // Attached to the progress dialog's cancel button; it releases the service and finishes
        // with the default RESULT_CANCELED.
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            AppLog.debug(TAG, "onClick() called");
            releaseService();
            finish();
        }
    };

    /**
     * Runs when the progress dialog is cancelled, which is possible only when extraPuzzles is
     * false, since only then is it cancelable.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public final void onCancel(DialogInterface dialog) {
            AppLog.debug(TAG, "onCancel() called");
            releaseService();
            finish();
        }
    };

    /**
     * Read from the intent. When true, the import is not stopped on release and the progress
     * dialog cannot be cancelled, so the import keeps running even after the activity stops.
     */
    private boolean extraPuzzles;

    /**
     * Must call super.onCreate first. If the layout cannot be set, initialized stays false and
     * onStart, onStop and onDestroy skip their work.
     */
    protected void onCreateSudokuImportActivity(Bundle savedInstanceState) {
        AppLog.verbose(TAG, "onCreate() called");

        super.onCreate(savedInstanceState);

        ActivityUtils.setUpActivity(this);
        // The out-of-memory extra selects the layout without a background image, which is also the
        // fallback layout.
        boolean needNoBgImage = getIntent().getBooleanExtra(ActivityUtils.outOfMemoryExtra, false);
        int layout_id = needNoBgImage ? ResourceIds.Layout.initscreen_nobgimage : ResourceIds.Layout.initscreen; 
        initialized = ActivityUtils.trySetContentViewWithFallback(this, layout_id, ResourceIds.Layout.initscreen_nobgimage, null);
        if( !initialized )
        {
            return;
        }

        // get intent extras
        Intent intent = getIntent();
        String importMode = intent.getStringExtra("import_action");
        int msgResId = intent.getIntExtra("import_message", -1);
        // -1 is the getIntExtra default, so a missing message extra picks the stock import
        // message.
        messageResId = msgResId == -1 ? ResourceIds.Strings.dialog_import_message : msgResId;
        // The extra must hold an exact ImportMode constant name, since Enum.valueOf throws
        // IllegalArgumentException for any other string; a missing extra means STANDARD.
        this.importMode = importMode == null ? ImportMode.STANDARD : Enum.valueOf(ImportMode.class, importMode);

        extraPuzzles = intent.getBooleanExtra("import_extrapuzzles", false);
    }

    /**
     * Runs on every start, so each start re-sends the intent to the service and binds again;
     * failing to start or to bind finishes the activity.
     */
    protected void onStartSudokuImportActivity() {
        AppLog.verbose(TAG, "onStart() called");
        super.onStart();

        if( !initialized )
        {
            return;
        }

        // default result is RESULT_CANCELED
        setResult(RESULT_CANCELED);

        // get intent and start service
        Intent intent = this.getIntent();

        // RESULT_CANCELED was set just before, so any exit before processResult reports failure.
        // The service gets a copy of this activity's intent, which carries the import extras.
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(this, SudokuImportService.class);
        // startService returns null when the service cannot be found.
        if (startService(serviceIntent) == null) {
            // service couldn't start
            finish();
        }

        // bind to service
        bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            // binding failed
            finish();
        }
    }

    protected void onStopSudokuImportActivity() {
        AppLog.verbose(TAG, "onStop() called");
        super.onStop();

        if( !initialized )
        {
            return;
        }

        // Leaving the foreground releases the service, which also stops the import unless extra
        // puzzles are importing.
        releaseService();
    }

    protected void onDestroySudokuImportActivity() {
        AppLog.verbose(TAG, "onDestroy() called");
        super.onDestroy();

        if( !initialized )
        {
            return;
        }

        // Done only when the layout was set, since the view exists only then.
        ActivityUtils.unbindDrawables2(this, ResourceIds.Id.startscreen);
    }
    
    /*
     * Workaround: the saved state always gets a dummy entry.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.verbose(TAG, "onConfigurationChanged() called");
        super.onConfigurationChanged(newConfig);

        boolean needNoBgImage = getIntent().getBooleanExtra(ActivityUtils.outOfMemoryExtra, false);
        int layout_id = needNoBgImage ? ResourceIds.Layout.initscreen_nobgimage : ResourceIds.Layout.initscreen; 
        // Reloads the layout chosen as in onCreate; because initialized is updated, a failed
        // reload makes the later onStop and onDestroy skip their work.
        initialized = ActivityUtils.trySetContentViewWithFallback(this, layout_id, ResourceIds.Layout.initscreen_nobgimage, null);
        if( !initialized )
        {
            return;
        }
    }

    /**
     * Reached from OK, cancel, stop, disconnect and result handling. After a bound call,
     * importBinder is null and bound is false, so a repeat call only dismisses the dialog again.
     */
    private void releaseService() {
        // Extra-puzzle imports are left running; any other import is told to stop.
        if (importBinder != null && !extraPuzzles) {
            // signal to import thread that we want to cancel
            importBinder.stopImport();
        }
        if (importBinder != null) {
            // remove import listener
            importBinder.removeListener(progressCallback);
        }
        if (bound) {
            // unbind service
            try {
                unbindService(serviceConnection);
            } catch (Exception ex) {
                // ignore
            }
            importBinder = null;
            bound = false;
        }
        try {
            // hides the dialog
            if (progressDialog != null) {
                // dismiss throws IllegalArgumentException when the dialog's window is no longer
                // attached; that is logged rather than rethrown.
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            AppLog.errorWithCause(TAG, e.getMessage(), e);
        }
    }

    private void showResult(final ImportResult result, final Exception ex) {
        // processResult shows dialogs and starts activities, so it runs on the UI thread, after
        // the service is released.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // on the UI thread: the service is still iterating its listeners, which it must not see removed
                releaseService();
                processResult(result, ex);
            }
        });
    }

    private void processResult(ImportResult result, Exception ex) {
        AppLog.debug(TAG, "processResult() called");
        // A complete result counts as success; otherwise an exception leads to an error dialog,
        // and neither leads to a quiet cancel.
        if (result != null && result.isComplete()) {
            setResult(RESULT_OK, new Intent());
            List importedItems = result.getFolders();
            importedPuzzleId = -1L;
            String title;
            String message;
            // Title and message depend on the folder count: none, one, or more.
            switch (importedItems.size()) {
                case 0:
                    title = getString(ResourceIds.Strings.dialog_import_success_title0);
                    message = getString(ResourceIds.Strings.dialog_import_success_message0);
                    break;
                case 1: {
                    ImportResult.Folder item = (ImportResult.Folder) importedItems.get(0);
                    String name = item.getName();
                    int count = item.getCount();
                    List puzzleIds = item.getGameIds();
                    // With one folder holding one puzzle, its first game id becomes
                    // importedPuzzleId, for example ids [17] give 17. With a count of 5, the N
                    // strings show 5 and the folder name instead.
                    if (count == 1) {
                        if (puzzleIds.size() > 0) {
                            importedPuzzleId = (Long) puzzleIds.get(0);
                        }
                        title = getString(ResourceIds.Strings.dialog_import_success_title1);
                        message = getString(ResourceIds.Strings.dialog_import_success_message1, name);
                        break;
                    }
                    title = getString(ResourceIds.Strings.dialog_import_success_titleN);
                    message = getString(ResourceIds.Strings.dialog_import_success_messageN, count, name);
                    break;
                }
                default: {
                    int total = 0;
                    // For several folders the counts are summed, for example folders of 2, 3 and 4
                    // puzzles give 9 across 3 folders.
                    for (ImportResult.Folder item : (List<ImportResult.Folder>) importedItems) {
                        total = item.getCount() + total;
                    }
                    title = getString(ResourceIds.Strings.dialog_import_success_titleN);
                    message = getString(ResourceIds.Strings.dialog_import_success_messageNM, total, importedItems.size());
                    break;
                }
            }
            // STANDARD shows the summary and may open play, IMPORT only shows it, SILENT just
            // finishes, and EDIT and PLAY open the puzzle directly when a single id is known.
            switch (importMode) {
                case STANDARD:
                    // offer to play the imported puzzle
                    new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                            .setPositiveButton(ResourceIds.Strings.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // The play screen opens only when exactly one puzzle was
                                    // imported; with several, OK just finishes.
                                    if (importedPuzzleId >= 0L) {
                                        Intent intent = new Intent(SudokuImportActivity.this, SudokuPlayActivity.class);
                                        intent.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, importedPuzzleId);
                                        launchThenFinish(intent);
                                    }
                                    finish();
                                }
                            }).show();
                    break;
                case IMPORT:
                    new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                            .setPositiveButton(ResourceIds.Strings.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                    break;
                case SILENT:
                    finish();
                    break;
                case EDIT:
                    if (importedPuzzleId >= 0L) {
                        Intent intent = new Intent(this, SudokuEditActivity.class);
                        intent.putExtra(SudokuEditActivity.sudokuIdExtra, importedPuzzleId);
                        launchThenFinish(intent);
                    } else {
                        finish();
                    }
                    break;
                case PLAY:
                    if (importedPuzzleId >= 0L) {
                        Intent intent = new Intent(this, SudokuPlayActivity.class);
                        intent.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, importedPuzzleId);
                        launchThenFinish(intent);
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        } else if (ex != null) {
            setResult(RESULT_CANCELED);
            // The error dialog shows the exception message; this branch does not call finish
            // itself.
            ActivityUtils.showErrorDialog(this, getString(ResourceIds.Strings.dialog_import_error, ex.getMessage()));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 0:
            // onPrepareDialog runs on every showDialog(0), so each showing starts the import;
            // importBinder is null once the service is released.
            if (importBinder != null) {
                importBinder.startImport();
            }
        }
    }

    /**
     * This is used to communicate the start mode to the task
     */
    public enum ImportMode {
        /**
         * Shows the result and offers to play the imported puzzle.
         */
        STANDARD,
        /**
         * Shows the result and finishes.
         */
        IMPORT, 
        /**
         * Finishes without showing the result.
         */
        SILENT,
        /**
         * Opens the imported puzzle in the edit activity.
         */
        EDIT, 
        /**
         * Opens the imported puzzle in the play activity.
         */
        PLAY, 
    }

    /** 
     * The import mode, read from the intent.
     */
    ImportMode importMode;

    /**
     * Note: returns an OS ProgressDialog
     */
    protected Dialog onCreateDialogSudokuImportActivity(int id) {
        Dialog result = null;
        switch (id) {
            // progress dialog
            case 0:
                // Kept in a field so the progress callback can update it and releaseService can
                // dismiss it.
                progressDialog = new ProgressDialog(this);

                progressDialog.setIndeterminate(true);

                // With extra puzzles, the dialog cannot be cancelled and has no cancel button,
                // matching releaseService leaving those imports running.
                progressDialog.setCancelable(!extraPuzzles);
                progressDialog.setOnCancelListener(cancelListener);

                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle(VersionInfo.getAppName());
                progressDialog.setMessage(getString(messageResId, 0));

                if (!extraPuzzles) {
                    progressDialog.setButton(getString(ResourceIds.Strings.button_cancel), okListener);
                }

                result = progressDialog;
                break;
        }
        return result;
    }

    /**
     * Holds the activity's lock while starting the next activity, setting the zoom transition and
     * finishing; the transition must follow startActivity to apply to it.
     */
    final void launchThenFinish(Intent intent) {
        synchronized (this) {
            startActivity(intent);
            ActivityUtils.overridePendingTransition(this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit);
            finish();
        }
    }
    
    
    //
    // KiWi stuff follows
    //

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi sees every activity result first, and the platform handler runs only when Kiwi does
        // not consume it.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override runs this activity's helper, which calls the super method, and
        // then the matching Kiwi hook.
        onCreateSudokuImportActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Kiwi may own the dialog id; otherwise id 0 yields the progress dialog and any other id
        // yields null.
        Dialog kiwiDialog = Kiwi.onCreateDialog(this, id);
        if (kiwiDialog != null) {
            return kiwiDialog;
        }
        return onCreateDialogSudokuImportActivity(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog kiwiDialog = Kiwi.onCreateDialog(this, id);
        if (kiwiDialog != null) {
            return kiwiDialog;
        }
        // The platform default for this overload calls onCreateDialog(int), so ids not owned by
        // Kiwi end up in the override above.
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        onDestroySudokuImportActivity();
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
        onStartSudokuImportActivity();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        onStopSudokuImportActivity();
        Kiwi.onStop(this);
    }
}
