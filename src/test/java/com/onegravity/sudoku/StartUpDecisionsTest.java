/*
 * Robolectric tests of the choices SudokuInitializeActivity makes once the database exists. setUp
 * reuses StartScreenTest's fresh database and marks it as initialized at version 2. launch() runs
 * the launcher through setup and idles, and next() returns the intent it started. Each test
 * changes a setting before launching and checks where the launcher went.
 */
package com.onegravity.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;

import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's decisions once the database has been built. */
@RunWith(RobolectricTestRunner.class)
public class StartUpDecisionsTest {

	/**
	 * The same extra key that StartScreenTest puts on its intent to open the upgrade offer.
	 */
	private static final String GOLD_OFFER = "SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_GOLD";

	@Before
	public void setUp() {
		new StartScreenTest().setUp();
		SettingsStore.putBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED, true, false);
		// Tests set a lower version or damage the database after this to steer the launcher off
		// the plain path.
		SettingsStore.putInt(AppSetting.DB_VERSION, 2, true);
	}

	private static SudokuInitializeActivity launch(Intent intent) {
		SudokuInitializeActivity activity = Robolectric.buildActivity(SudokuInitializeActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static Intent next(Intent intent) {
		return shadowOf(launch(intent)).getNextStartedActivity();
	}

	@Test
	public void aPlainStartOpensTheStartScreenWithTheUpgradeOfferEveryFourthTime() {
		// A countdown of 0 makes this launch carry the offer and reset the countdown to 3.
		SettingsStore.putInt(AppSetting.SUDOKU10K_UPDATE_COUNTDOWN, 0, true);
		Intent next = next(null);
		assertEquals(SudokuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(GOLD_OFFER, false));
		assertEquals(3, SettingsStore.getInt(AppSetting.SUDOKU10K_UPDATE_COUNTDOWN));
		// The default of true means the extra must be present and false: with the countdown at 3,
		// the second launch sends the start screen without the offer.
		assertFalse(next(null).getBooleanExtra(GOLD_OFFER, true));
	}

	@Test
	public void anOlderDatabaseIsMigratedAndACorruptOneOffersANewStart() {
		SettingsStore.putInt(AppSetting.DB_VERSION, 1, true);
		// the service is not bound here, so the launcher gives up after starting it
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), SudokuMigrateService.class));
		// Version 1 is older than the database's, so the launcher starts the migration service
		// instead of a screen.
		assertEquals(SudokuMigrateService.class.getName(), shadowOf(launch(null)).getNextStartedService().getComponent().getClassName());

		SettingsStore.putInt(AppSetting.DB_VERSION, 2, true);
		// Dropping the puzzle table leaves a database the launcher cannot read, and it then shows
		// the dialog offering a new start.
		new com.soltevik.stats.SudokuDatabase().getDatabaseHelper().getWritableDatabase().execSQL("drop table sudoku");
		SudokuInitializeActivity activity = launch(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting the new start clears the initialized flag, and the launcher restarts itself so
		// that it builds the database again.
		assertFalse(SettingsStore.getBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED));
		assertEquals(SudokuInitializeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
