/*
 * Runs one import per intent on the IntentService worker thread. It picks an Importer from the
 * intent, waits until a bound client calls startImport(), runs the importer and reports the
 * outcome to every registered ImportListener. Clients reach the running service only through
 * ServiceBinder, so the started and terminated flags and the listener list are shared between
 * client threads and the worker thread. For the bundled extra puzzles it also records the first
 * and last imported IDs and a settings flag, so that set is not imported twice.
 */
package com.onegravity.sudoku.importer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.onegravity.sudoku.SudokuApplication;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public class SudokuImportService extends IntentService {
    
    /**
     * onImportFinished() receives either a result or an error; a refused duplicate extra import
     * passes two nulls.
     */
    public interface ImportListener {
        
        public void onProgress(int progress);

        public void onImportFinished(ImportResult result, Exception error);
        
    }
    
    private static final String TAG = SudokuImportService.class.getSimpleName();
    
    private Importer importer;
    private boolean extraPuzzles;
    
    private volatile boolean started;
    private volatile boolean terminated;
    
    // IDs of the first and last imported puzzle, stored in the settings after importing the extra puzzles
    private Object lock = new Object();
    private long firstExtraId = -1;
    private long lastExtraId = -1;

    /**
     * Relays importer events. Progress goes out to every listener, and each reported game ID
     * updates the extra range: the first ID is kept and the last one is overwritten.
     */
    private Importer.Listener progressListener = new Importer.Listener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
            // Iteration holds the Vector's own monitor, the same one addListener() and
            // removeListener() take, so the list cannot change in the middle of the loop.
            synchronized (listeners) {
                for (ImportListener listener : listeners) {
                    listener.onProgress(progress);
                }
            }
        }

        @Override
        public void onGameImported(long puzzleId) {
            if (firstExtraId == -1) firstExtraId = puzzleId;
            lastExtraId = puzzleId;
            
            synchronized (listeners) {
                for (ImportListener listener : listeners) {
                }
            }
        }

        public void onFinished() {
            // listeners get the result from onHandleIntent()
            synchronized (listeners) {
                for (ImportListener listener : listeners) {
                }
            }
        }
    };
    
    private Vector<ImportListener> listeners = new Vector<ImportListener>();
    
    private ServiceBinder binder = new ServiceBinder();
    
    public SudokuImportService() {
        super(TAG);
        ActivityUtils.enableIntentRedelivery(this);
        started = false;
        terminated = false;
    }

    /*
     * Binder handed to clients to register listeners and to start or stop the import
     */
    public final class ServiceBinder extends Binder {
        
        /**
         * Lets a client that binds late find out that the import for the current intent has
         * already ended.
         */
        public boolean hasTerminated() {
            AppLog.debug(TAG, "hasTerminated() called");
            return terminated;
        }
        
        public void addListener(ImportListener listener) {
            AppLog.debug(TAG, "addListener() called");
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
        
        public void removeListener(ImportListener listener) {
            AppLog.debug(TAG, "removeListener() called");
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
        
        /**
         * Releases the wait loop in onHandleIntent(); the importer does not run before this call.
         */
        public void startImport() {
            AppLog.debug(TAG, "startService() called");
            started = true;
        }
        
        /**
         * Setting terminated before stopSelf() ends a pending wait without running the importer.
         * An importer that is already running is cancelled only when the service reaches
         * onDestroy().
         */
        public void stopImport() {
            AppLog.debug(TAG, "stopService() called");
            terminated = true;
            SudokuImportService.this.stopSelf();
        }
    }
    
    @Override
    public void onHandleIntent(Intent intent) {
        AppLog.debug(TAG, "onHandleIntent() called");
        // Flags and the extra-ID range belong to one intent. A start or stop request made before
        // this reset is cleared, so each intent waits for its own startImport().
        started = false;
        terminated = false;
        firstExtraId = -1;
        lastExtraId = -1;
        
        Uri dataUri = intent.getData();
        String mimeType = intent.getType();
        String data = intent.getStringExtra("import_data");
        String assetData = intent.getStringExtra("import_asset_data");
        extraPuzzles = intent.getBooleanExtra("import_extrapuzzles", false);

        importer = null;

        if (assetData != null) {
            try {
                Context ctx = SudokuApplication.getAppContext();
                InputStream in = ctx.getAssets().open(assetData);
                ZipInputStream zin = new ZipInputStream(in);
                // Moves the stream to the first zip entry, which is the only entry read as XML.
                zin.getNextEntry();
                importer = new XmlImporter(zin, progressListener);
            } catch (IOException ignore) {
            }
        } else if (dataUri != null) {
            if ("application/x-opensudoku".equals(mimeType) || dataUri.toString().endsWith(".opensudoku")) {
                importer = new OpenSudokuImporter(dataUri, progressListener);
            } else if ("application/x-1gsudoku".equals(mimeType) || dataUri.toString().endsWith(".1gsudoku")) {
                importer = new XmlImporter(dataUri, progressListener);
            } else if (dataUri.toString().endsWith(".sdk")) {
                importer = new PuzzleTextImporter(dataUri, progressListener);
            } else if (dataUri.toString().endsWith(".adk")) {
                importer = new AdkImporter(dataUri, progressListener);
            } else if (dataUri.toString().endsWith(".sdm")) {
                importer = new PlainTextImporter(dataUri, progressListener);
            } else {
                AppLog.error(TAG, String.format(
                        "Unknown type of data provided (mime-type=%s; uri=%s), exiting.", intent.getType(), dataUri));
            }
        } else if ("application/x-1gsudoku".equals(mimeType) && data != null) {
            importer = new XmlImporter(data, progressListener);
        }
        
        // An IOException on the asset, an unknown type or missing data leaves importer null. That
        // is reported to the listeners as an IllegalArgumentException without waiting for a start.
        if (terminated || importer == null) {
            terminated = true;
            synchronized (listeners) {
                for (ImportListener listener : listeners) {
                    listener.onImportFinished(null, new IllegalArgumentException(
                            "Import didn't run. Please check the parameters (dataUri=" + dataUri + ", mimeType=" + mimeType + ")."));
                }
            }
            return;
        } 
        
        // The flag is read under lock so the read cannot interleave with the update made after a
        // completed extra import.
        synchronized (lock) {
            boolean extraPuzzlesImported = SettingsStore.getBoolean(AppSetting.EXTRA_PUZZLES_IMPORTED);
            if (extraPuzzles && extraPuzzlesImported) {
                AppLog.warn(TAG, "extra puzzles are not supposed to be imported twice");
                terminated = true;
                synchronized (listeners) {
                    for (ImportListener listener : listeners) {
                        listener.onImportFinished(null, null);
                    }
                }
                return;
            }
        }

        // Polls every 200 ms. Interrupts are swallowed, so only startImport() or stopImport() ends the wait.
        // Parameter and duplicate checks above are reported before any client starts the import.
        while (!started && !terminated) {
            // wait until a client calls startImport()
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignore) {
            }
        }
        // Reached after stopImport(). Listeners get no callback here, but hasTerminated() already
        // returns true.
        if (!started) return;
        
        try {
            ImportResult result = importer.execute();
            
            synchronized (lock) {
                // Settings change only when an extra import ran to completion. A cancelled run
                // returns a null result and leaves the flag unset.
                if (extraPuzzles && result != null && result.isComplete()) {
                    if (firstExtraId != -1 && lastExtraId != -1) {
                        // The range is written only if at least one game ID was reported.
                        SettingsStore.putLong(AppSetting.ID_OF_1ST_EXTRA_SUDOKU, firstExtraId, false);
                        SettingsStore.putLong(AppSetting.ID_OF_LAST_EXTRA_SUDOKU, lastExtraId, false);
                    }
                    SettingsStore.resetFilterSettings();
                    SettingsStore.putBoolean(AppSetting.EXTRA_PUZZLES_IMPORTED, true, true);
                }
            }
            
            // Set before the callbacks, so a listener that calls hasTerminated() from inside them
            // sees true.
            terminated = true;
            synchronized (listeners) {
                for (ImportListener listener : listeners) {
                    listener.onImportFinished(result, null);
                }
            }
        } catch (ImportException e) {
            terminated = true;
            synchronized (listeners) {
                for (ImportListener listener : listeners) {
                    listener.onImportFinished(null, e);
                }
            }
        }
    }
    
    @Override
    public void onDestroy() {
        AppLog.debug(TAG, "onDestroy() called");
        // Any failure in cancel() is swallowed so super.onDestroy() always runs.
        try {
            if (importer != null) {
                importer.cancel();
            }
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.debug(TAG, "onBind() called");
        // Every client gets the same binder, so all clients share one listener list.
        return binder;
    }
    
}
