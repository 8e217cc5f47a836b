package com.a.a.solver2;

/**
 * Build-time switches of the app; all off in the regular free release.
 */
public final class AppConfig {

	/** debug build: verbose logging, no crash report upload, strict mode */
	public static final boolean debug = false;

	/** the "upgrade app" start path that builds an empty database (SudokuInitializeActivity) */
	public static final boolean upgradeEnabled = false;

	/** every paid feature unlocked without a purchase */
	public static final boolean allFeaturesUnlocked = false;

	/** no time penalty for hints and checks */
	public static final boolean penaltyDisabled = false;

	/** SudokuDatabaseHelper creates its tables itself instead of copying the database from the assets */
	public static final boolean debugLogging = false;

	private AppConfig() {}

}
