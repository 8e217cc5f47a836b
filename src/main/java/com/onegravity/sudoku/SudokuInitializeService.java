/*
 * Builds and fills the puzzle database on the IntentService worker thread, reporting progress and
 * completion to listeners registered through InitializeBinder. onHandleIntent polls every 200 ms
 * until a bound client calls startInit. It then creates the database with the requested count,
 * records the outcome in SettingsStore and calls onFinished on each listener. Progress arrives
 * through accept, which the database helper calls as an IntCallback, and is fanned out to the same
 * listeners. The stored initialized flag, read under lock, also answers hasTerminated, so a client
 * that binds after completion sees the work as finished.
 */
package com.onegravity.sudoku;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.a.a.solver2.AppLog;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.soltevik.stats.ChainedException;
import com.soltevik.stats.IntCallback;
import com.soltevik.stats.SudokuDatabase;
import com.soltevik.stats.SudokuDatabaseHelper;

import java.util.Vector;

/**
 * This service handles the basic initialization of the Sudoku database.
 */
public class SudokuInitializeService extends IntentService implements IntCallback {

    public interface InitializeListener {
        void onProgress(int progress);
        void onFinished(boolean success, Exception exception);
    }

    private static final String TAG = SudokuInitializeService.class.getSimpleName();

    public static final String EXTRA_NR_OF_SUDOKUS = SudokuInitializeService.class.getPackage().getName() + "_nr_of_sudokus";

    /**
     * Written by startInit on the binder caller's thread and polled by the worker, hence volatile;
     * the shown code never sets it back to false.
     */
    private volatile boolean ready;
    private boolean success;

    private ChainedException lastError;
    private Object lock = new Object();

    private SudokuDatabase dbFactory;
    private SudokuDatabaseHelper database;

    // A class providing access to the service
    public final class InitializeBinder extends Binder {

        public final boolean hasTerminated() {
            AppLog.debug(TAG, "hasTerminated() called");
            return isInitialized();
        }

        public final void addListener(InitializeListener listener) {
            AppLog.debug(TAG, "addListener() called");
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        public final void startInit() {
            AppLog.debug(TAG, "startService() called");
            ready = true;
        }

        public final void removeListener(InitializeListener listener) {
            AppLog.debug(TAG, "removeListener() called");
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Every traversal and change holds this vector's monitor, so a registration cannot interleave
     * with a callback loop.
     */
    private Vector<InitializeListener> listeners = new Vector<InitializeListener>();
    private InitializeBinder binder = new InitializeBinder();

    public SudokuInitializeService() {
        super(TAG);
        ActivityUtils.setUpActivity(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        AppLog.debug(TAG, "onHandleIntent() called");

        int sudokuCount = intent.getIntExtra(EXTRA_NR_OF_SUDOKUS, 0);
        // A missing, zero or negative count, or an already set flag, ends the intent without
        // notifying any listener.
        if (isInitialized() || sudokuCount <= 0) {
            return;
        }

        success = false;
        // wait until the activity has shown its progress dialog
        while (!ready) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {
                // nothing to do, just keep waiting
            }
        }

        try {
            dbFactory = new SudokuDatabase();
            database = dbFactory.getDatabaseHelper();
            // This service is passed as the progress callback. The flag stores the returned
            // result, while the version and extras-imported settings are written whatever the
            // result.
            success = database.createAndInitDb(this, sudokuCount);
            lastError = null;
            synchronized(lock) {
                SettingsStore.putInt(AppSetting.DB_VERSION, VersionInfo.getFlavorCode(), false);
                SettingsStore.putBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED, success, true);
                SettingsStore.putBoolean(AppSetting.EXTRA_PUZZLES_IMPORTED, true, true);
            }
        } catch (ChainedException e) {
            success = false;
            // After an exception no settings are written, so the flag stays false and the activity
            // will take the creation branch again.
            lastError = e;
        }

        synchronized (listeners) {
            for (InitializeListener listener : listeners) {
                listener.onFinished(success, lastError);
            }
        }
    }

    @Override
    public void onDestroy() {
        AppLog.debug(TAG, "onDestroy() called");
        try {
            if (database != null) {
                database.cancel();
            }
        } catch (Exception e) {
            // ignore
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.debug(TAG, "onBind() called");
        return binder;
    }

    // callback for IntCallback
    @Override
    public final void accept(int progress) {
        AppLog.debug(TAG, "onProgress() called: " + progress);
        synchronized (listeners) {
            for (InitializeListener listener : listeners) {
                listener.onProgress(progress);
            }
        }
    }

    /**
     * Reads under the same lock as the three settings writes, so it never sees them half done.
     */
    public final boolean isInitialized() {
        synchronized (lock) {
            return SettingsStore.getBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED);
        }
    }
}
