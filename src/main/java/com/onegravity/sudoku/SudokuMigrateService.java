/*
 * Runs a one-time database migration on the IntentService worker thread once a bound client calls
 * startMigration through MigrateBinder. A migration is needed when the app's flavor code exceeds
 * the stored DB_VERSION; on success the flavor code is written back as DB_VERSION under the same
 * lock isMigrationNeeded reads with. Each registered MigrateListener then receives the result and
 * any ChainedException.
 */
package com.onegravity.sudoku;

import static com.onegravity.sudoku.setting.AppSetting.DB_VERSION;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.setting.SettingsStore;
import com.soltevik.stats.ChainedException;
import com.soltevik.stats.SudokuDatabase;
import com.soltevik.stats.SudokuDatabaseHelper;

import java.util.Vector;

public class SudokuMigrateService extends IntentService {

	private static final String logTag = SudokuMigrateService.class.getSimpleName();

	public interface MigrateListener {
		 void onMigrationFinished(boolean result, Exception e);
	}

 public SudokuMigrateService() {
  super(logTag);
  ActivityUtils.setUpActivity(this);
 }

 @Override
	public void onHandleIntent(Intent intent) {
  AppLog.debug(logTag, "onHandleIntent() called");

  // Returns at once when the stored version already equals or exceeds the flavor code, e.g. stored
  // 5 with flavor 5, and then no listener is notified.
  if (!isMigrationNeeded()) {
   return;
  }

  int dbVersion = SettingsStore.getInt(DB_VERSION);
  int flavor = VersionInfo.getFlavorCode();

  // figure out whether or not a migration is necessary
  boolean performMigration = dbVersion != flavor;

  // wait for a successful bind before migrating
  migrationSucceeded = false;
  // Polls every 200 ms until a client calls startMigration; an interrupt only cuts one sleep
  // short. The flag is volatile so this thread sees the binder's write.
  while (!migrationReady) {
   try {
    Thread.sleep(200);
   } catch (InterruptedException e) {
    // ignore InterruptedException
   }
  }
  
  try {
   database = new SudokuDatabase();
   dbConnection = database.getDatabaseHelper();
   // migrate unless the versions already match
   if (performMigration) {
    // Example: stored 3 with flavor 5 calls migrateDb(3, 5), and its boolean result decides
    // whether DB_VERSION is advanced.
    migrationSucceeded = dbConnection.migrateDb(dbVersion, flavor);
   } else {
    migrationSucceeded = true;
   }
   migrationError = null;

   synchronized (lock) {
    // store the current application version
    if (migrationSucceeded)
     SettingsStore.putInt(DB_VERSION, flavor, true);
   }
  } catch (ChainedException e) {
   migrationSucceeded = false;
   migrationError = e;
  }

  // return the migration result to the service listener
  synchronized(listeners) {
		  // Listeners are called while the list lock is held, so addListener and removeListener
		  // block until notification ends.
		  for (MigrateListener migrateListener : listeners) {
    migrateListener.onMigrationFinished(migrationSucceeded, migrationError);
   }
  }
 }
 
  @Override
	public void onDestroy() {
  AppLog.debug(logTag, "onDestroy() called");
  try {
   if (dbConnection != null) {
    // Cancels work on the helper when the service is torn down; any error here is swallowed so the
    // superclass teardown still runs.
    dbConnection.cancel();
   }
  } catch (Exception e) {
   // ignore exceptions
  }
  super.onDestroy();
 }
 
 /**
  * Guards the DB_VERSION read in isMigrationNeeded against the write made after a migration.
  */
 private Object lock =  new Object();

 private SudokuDatabase database;
 private SudokuDatabaseHelper dbConnection;

 private Vector<MigrateListener> listeners = new Vector<MigrateListener>();
 private volatile boolean migrationReady;
 private boolean migrationSucceeded;
 private ChainedException migrationError;

 private MigrateBinder binder = new MigrateBinder();
 
 public final class MigrateBinder extends Binder {
  public final void startMigration() {
   AppLog.debug(logTag, "startService() called");
   // Releases the waiting loop in onHandleIntent.
   migrationReady = true;
  }
  
  public final boolean hasTerminated() {
   AppLog.debug(logTag, "hasTerminated() called");
   // True once DB_VERSION has caught up with the flavor code.
   return !isMigrationNeeded();
  }
  
  public final void addListener(MigrateListener migrateListener) {
   AppLog.debug(logTag, "addListener() called");
   synchronized (listeners) {
    listeners.add(migrateListener);
   }
  }
  
  public final void removeListener(MigrateListener migrateListener) {
   AppLog.debug(logTag, "removeListener() called");
   synchronized (listeners) {
    listeners.remove(migrateListener);
   }
  }
 }
 
 @Override
	public IBinder onBind(Intent intent) {
  AppLog.debug(logTag, "onBind() called");
  return binder;
 }
 
 public final boolean isMigrationNeeded() {
  synchronized (lock) {
   int dbVersion = SettingsStore.getInt(DB_VERSION);
   int flavor = VersionInfo.getFlavorCode();
   return  flavor > dbVersion;
  }
 }
}
