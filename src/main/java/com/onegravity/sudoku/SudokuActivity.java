/*
 * Runs the start screen: it sizes four image buttons that open the puzzle list, resume the last
 * puzzle, open settings or show help, and serves menu dialogs for statistics, about, release notes
 * and upgrades. Each lifecycle override first runs its onXxxSudokuActivity body and then forwards
 * to Kiwi, and those bodies do their work only if onCreateSudokuActivity managed to set a layout.
 * In the free build, onStart creates a BillingService and registers billingObserver. Its callbacks
 * decide whether the upgrade menu shows, open upgrade dialogs requested through intent extras, and
 * restart the app after a purchase change. Upgrade dialogs host a WebView whose purchase links
 * start purchase requests.
 */
package com.onegravity.sudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ImageButton;
import android.widget.TextView;

import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameState;
import com.a.a.model.SudokuGame.GameType;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.VersionInfo;
import com.a.a.solver2.WebViewSetup;
import com.soltevik.stats.SolveStats;
import com.soltevik.stats.StatsManager;
import com.soltevik.stats.SudokuDatabase;
import com.soltevik.engine.util.TemplateFormatter;
import com.amazon.android.Kiwi;
import com.onegravity.sudoku.billing.BillingConstants.PurchaseState;
import com.onegravity.sudoku.billing.BillingConstants.ResponseCode;
import com.onegravity.sudoku.billing.BillingObserver;
import com.onegravity.sudoku.billing.BillingRegistry;
import com.onegravity.sudoku.billing.BillingService;
import com.onegravity.sudoku.game.SudokuPlayActivity;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Vector;

public class SudokuActivity extends Activity {

	private static final String TAG = SudokuActivity.class.getSimpleName();

	/**
	 * Ids passed to showDialog; onCreateDialogSudokuActivity builds the dialog for each id and
	 * onPrepareDialog fills its WebView. onOptionsItemSelected uses -1 to mean "no dialog", so
	 * that value must stay outside this set.
	 */
	private static final int ACTION_ABOUT = 0;
	private static final int ACTION_STATISTICS = 1;
	private static final int ACTION_UPGRADE_SUDOKU_10K = 50;
	private static final int ACTION_UPGRADE_MORE_PUZZLES = 51;
	private static final int ACTION_UPGRADE_NO_ADS = 52;
	private static final int ACTION_BILLING_NOT_SUPPORTED = 60;
	private static final int ACTION_RELEASE_NOTES = 98;
	private static final int ACTION_HELP = 99;

	// the database
	private SudokuDatabase sudokuStore;

	/**
	 * Result of trySetContentViewWithFallback. When false, every lifecycle body skips its view,
	 * ad, billing and store work, so no code looks up views that are not there.
	 */
	private boolean initialized;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The body calls super.onCreate itself, so the activity is fully created before it is
		// handed to Kiwi.
		onCreateSudokuActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	protected void onCreateSudokuActivity(Bundle savedInstanceState) {
		AppLog.verbose(TAG, "onCreate() called");
		super.onCreate(savedInstanceState);

		// configure and initialize the activity
		ActivityUtils.setUpActivity(this);
		Intent intent = getIntent();
		// When the launching intent carries the out-of-memory extra, the layout without a
		// background image is tried first. The same layout is always the fallback.
		int layout = intent.getBooleanExtra(ActivityUtils.outOfMemoryExtra, false) ? R.layout.startscreen_nobgimage : R.layout.startscreen;
		initialized = ActivityUtils.trySetContentViewWithFallback(this, layout, R.layout.startscreen_nobgimage, null);

		// App name and version information
		if (initialized) 
			setTitle(VersionInfo.getAppName() + " V" + VersionInfo.getAppVersion());
	}

	protected void onStartSudokuActivity() {
		AppLog.verbose(TAG, "onStart() called");
		super.onStart();
		if (initialized) {
			ActivityUtils.setUpActivity(this);

	   		// Cleared on every start. The upgrade menu stays hidden until onBillingSupported
	   		// reports support, and a purchase change can trigger one restart again.
	   		billingSupported = false;
	   		purchaseHandled = false;

			// we need our private version of billing service only if we are in the free version
			Resources resources = SudokuApplication.getAppContext().getResources();
	   		boolean isPremiumVersion = resources.getBoolean(R.bool.IS_PLUS_VERSION) || resources.getBoolean(R.bool.IS_BRANDED_VERSION);
			// A service is created only when the build is neither plus nor branded and
			// VersionInfo.isAmazon() is false. Otherwise billingSupported stays false, which hides
			// the upgrade menu.
			if (!isPremiumVersion && !VersionInfo.isAmazon()) {
				// Create the billing service
				billingService = new BillingService(this);
				BillingRegistry.register(billingObserver);
				// The answer comes back through billingObserver.onBillingSupported, which is why
				// the observer is registered before this call.
				billingService.checkBillingSupported();
			}
			
			// A new store handle on each start. onResume, the button listener and the statistics
			// page all read from it, so they rely on onStart having run first.
			sudokuStore = new SudokuDatabase();

			// START: set up the layout of the start screen
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			boolean isPortrait = width < height;
			
			// Screen Buttons: button and text size depend on the screen size and orientation
			float f1 = (isPortrait ? (float)width/3.5f : (float)width/6.5f);
			int buttonSize = Math.round(f1);
			f1 = isPortrait ? width : height;
			// Uses the shorter side in both orientations. For example, 720 gives 14 + 720*5/240 =
			// 29.
			float textSize = 14f + f1*5f/240f;

			setupStartButton(R.id.startscreen_play, buttonSize, R.id.startscreen_play_text, textSize);
			setupStartButton(R.id.startscreen_resume, buttonSize, R.id.startscreen_resume_text, textSize);
			setupStartButton(R.id.startscreen_setting, buttonSize, R.id.startscreen_setting_text, textSize);
			setupStartButton(R.id.startscreen_help, buttonSize, R.id.startscreen_help_text, textSize);
			// END: set up the layout of the start screen
		}
	}

	/**
	 * Attaches the shared click listener and caps the image at the computed square size. The
	 * caption gets the computed size in scaled pixels, the unit setTextSize(float) uses.
	 */
	private void setupStartButton(int buttonId, int buttonSize, int textId, float textSize) {
		ImageButton button = (ImageButton)findViewById(buttonId);
		button.setOnClickListener(startButtonClickListener);
		button.setMaxWidth(buttonSize);
		button.setMaxHeight(buttonSize);
		TextView text = (TextView)findViewById(textId);
		text.setTextSize(textSize);
	}

	protected void onResumeSudokuActivity() {
		AppLog.verbose(TAG, "onResume() called");
		super.onResume();
		if (initialized) {
			ActivityUtils.setUpActivity(this);
			// Pairs with pauseAd in onPauseSudokuActivity.
			ActivityUtils.loadAd(this);

			ImageButton resume_button = (ImageButton)findViewById(R.id.startscreen_resume);
			TextView resume_text = (TextView)findViewById(R.id.startscreen_resume_text);
			// The resume button and its caption are shown only when the last played puzzle is
			// found and is in PLAYING state. INVISIBLE keeps their layout space, so the other
			// buttons do not shift.
			long id = SettingsStore.getLong(AppSetting.LAST_PLAYED_SUDOKU);
			SudokuGame sudokuGame = sudokuStore.getPuzzleWithoutData(id);
			boolean visible = sudokuGame != null && sudokuGame.getState() == GameState.PLAYING; 
			resume_button.setVisibility(visible ? ImageButton.VISIBLE : ImageButton.INVISIBLE);
			resume_text.setVisibility(visible ? TextView.VISIBLE : TextView.INVISIBLE);
		} 
	}

	protected void onPauseSudokuActivity() {
		AppLog.verbose(TAG, "onPause() called");
		super.onPause();
		if (initialized) 
			ActivityUtils.pauseAd(this);
	}

	protected void onStopSudokuActivity() {
		AppLog.verbose(TAG, "onStop() called");
		super.onStop();
		if (initialized) {
	        // Unregister the observer used to make in-app billing calls
			BillingRegistry.unregister(billingObserver);
		} 
	}

    protected void onDestroySudokuActivity() {
    	AppLog.verbose(TAG, "onDestroy() called");
    	super.onDestroy();
    	if (initialized) 
    		ActivityUtils.unbindDrawables2(this, R.id.startscreen);
    }

	/**
	 * Adds a dummy entry so the saved state bundle is never empty.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(bundle);
	}

	/** Creates the options menu for the start screen. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main_screen, menu);
		return true;
	}

	/** Prepares the options menu for the start screen. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// only show upgrade menu if in-app billing is supported and not all puzzles exist 
		boolean show = billingSupported && (!VersionInfo.isPremium() || !VersionInfo.hasExtraPuzzles()); 
		MenuItem item = menu.findItem(R.id.menu_item_upgrade);
		item.setVisible(show);
		item.setEnabled(show);

		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;

        if (item.getItemId() == R.id.menu_item_statistics)
        	showDialog(ACTION_STATISTICS);
        else if (item.getItemId() == R.id.menu_item_help) {
        	showDialog(ACTION_HELP);
        	// The help dialog is shown, and the item is still passed to super, whose return value
        	// becomes the result.
        	processed = super.onOptionsItemSelected(item);
        }
        else if (item.getItemId() == R.id.menu_item_about)
        	showDialog(ACTION_ABOUT);
        else if (item.getItemId() == R.id.menu_item_release_notes)
        	showDialog(ACTION_RELEASE_NOTES);
        else if (item.getItemId() == R.id.menu_item_upgrade) {
    		// Neither premium nor extras gives the full upgrade dialog, extras only gives the
    		// no-ads offer, and premium only gives the more-puzzles offer. Having both gives -1
    		// and no dialog; the menu item is hidden in that case anyway.
    		int action = !VersionInfo.isPremium() && !VersionInfo.hasExtraPuzzles() ? ACTION_UPGRADE_SUDOKU_10K : 
    					 !VersionInfo.isPremium() && VersionInfo.hasExtraPuzzles() ? ACTION_UPGRADE_NO_ADS : 
    					 VersionInfo.isPremium() && !VersionInfo.hasExtraPuzzles() ? ACTION_UPGRADE_MORE_PUZZLES :
    					 -1;
    		if (action != -1)
    			showDialog(action);
        }
        else {
        	// If we did not handle any commands above, let the super class 
        	// have a chance.
        	processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }

	/**
	 * Called once per id, because showDialog caches managed dialogs. Upgrade dialogs are also kept
	 * in upgradeDialog so that purchase handlers can dismiss them. Unknown ids return null.
	 */
	protected Dialog onCreateDialogSudokuActivity(int id) {
		Dialog dialog = null;
		switch (id) {
		case ACTION_ABOUT: 
			dialog = ActivityUtils.createAboutDialog(this);
			break;
		case ACTION_STATISTICS: 
			dialog = ActivityUtils.createHtmlDialog(this, R.string.statistics_title, true, sudokuStore, statisticsLoader, null, null);
			break;
		case ACTION_RELEASE_NOTES: 
			dialog = ActivityUtils.showHtmlDialog(this, R.string.releasenotes_main_title, null, null);
			break;
		case ACTION_HELP: 
			dialog = ActivityUtils.showHtmlDialog(this, R.string.help_main_title, null, null);
			break;
		case ACTION_UPGRADE_SUDOKU_10K:
			// productId -1 means the dialog gets no upgrade button; the offer is chosen only
			// through purchase links in its page.
			upgradeDialog = createUpgradeDialog(false, -1);
			dialog = upgradeDialog;
			break;
		case ACTION_UPGRADE_NO_ADS:
			// The gold product applies when the extra puzzles are already owned.
			upgradeDialog = createUpgradeDialog(true, VersionInfo.hasExtraPuzzles() ? PRODUCT_ID_NO_ADS_GOLD : PRODUCT_ID_NO_ADS);
			dialog = upgradeDialog;
			break;
		case ACTION_UPGRADE_MORE_PUZZLES:
			// The gold product applies when the premium version is already owned.
			upgradeDialog = createUpgradeDialog(true, VersionInfo.isPremium() ? PRODUCT_ID_MORE_PUZZLES_GOLD : PRODUCT_ID_MORE_PUZZLES);
			dialog = upgradeDialog;
			break;
		case ACTION_BILLING_NOT_SUPPORTED:
			dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setTitle(getString(R.string.billing_not_supported_title))
				.setMessage(getString(R.string.billing_not_supported_message))
				.setPositiveButton(android.R.string.ok, null)
				.create();
			break;
		};
		return dialog;
	}

	private ButtonOnClickListener startButtonClickListener = new ButtonOnClickListener();
	/**
	 * Request code 0 (play, resume) and 1 (settings) select what onActivityResultSudokuActivity
	 * does when the user returns.
	 */
	private class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v.getId() == R.id.startscreen_play) {
				intent.setClass(SudokuActivity.this, SudokuManageActivity.class);
				startActivityForResult(intent, 0);
				ActivityUtils.overridePendingTransition(SudokuActivity.this, R.anim.zoom_enter, R.anim.zoom_exit);
			} else if (v.getId() == R.id.startscreen_resume) {
				long id = SettingsStore.getLong(AppSetting.LAST_PLAYED_SUDOKU);
				// Looks the puzzle up again at click time and only checks that it exists, not its
				// state.
				SudokuGame sudokuGame = sudokuStore.getPuzzleWithoutData(id);
				if (sudokuGame != null) {
					intent.setClass(SudokuActivity.this, SudokuPlayActivity.class);
					intent.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, sudokuGame.getId());
					startActivityForResult(intent, 0);
					ActivityUtils.overridePendingTransition(SudokuActivity.this, R.anim.zoom_enter, R.anim.zoom_exit);
				}
			} else if (v.getId() == R.id.startscreen_setting) {
				intent.setClass(SudokuActivity.this, SudokuSettingsActivity.class);
				startActivityForResult(intent, 1);
				ActivityUtils.overridePendingTransition(SudokuActivity.this, R.anim.zoom_enter, R.anim.zoom_exit);
			} else if (v.getId() == R.id.startscreen_help) 
	        	showDialog(ACTION_HELP);
		}
	}

    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		WebView view = (WebView)dialog.findViewById(R.id.webView);

		switch (id) { 
		case ACTION_STATISTICS: 
			statisticsLoader.configure(view);			
			break;
		case ACTION_HELP: 
			dialog.setOwnerActivity(this); 
			// Before loading the help page, the dialog is given this activity as its owner.
			view.loadUrl(VersionInfo.getHelpAssetsPath() + "help_main.html");
			break;
		case ACTION_RELEASE_NOTES: {
			String assets = SudokuApplication.getAppContext().getString(R.string.RELEASENOTES_ASSETS); 
			String asset = VersionInfo.isPremium() ? "release_notes_plus.html" : "release_notes_free.html";
			view.loadUrl(assets + asset);
			// Records the current app version as the version whose release notes were shown.
			SettingsStore.putString(AppSetting.RELEASE_NOTES_SHOWN, VersionInfo.getAppVersion(), true);
			break;
		}
		case ACTION_UPGRADE_SUDOKU_10K:
			view.loadUrl(VersionInfo.getAdsAssetsPath() + "adtext_sudoku10k_gold.html");
			break;
		case ACTION_UPGRADE_MORE_PUZZLES:
			view.loadUrl(VersionInfo.getAdsAssetsPath() + "adtext_sudoku10k_silver.html");
			break;
		case ACTION_UPGRADE_NO_ADS:
			view.loadUrl(VersionInfo.getAdsAssetsPath() + "adtext_sudoku10k_bronze.html");
			break;
		}
	}

	/**
	 * Builds the statistics page as HTML: one overall row, then one row per difficulty and game
	 * type, merged into the page template and loaded with the app website as base URL.
	 */
	private WebViewSetup statisticsLoader = new WebViewSetup() {
		@Override
		public void configure(WebView view) {
			Map<Difficulty,Map<GameType,SolveStats>> stats = StatsManager.getAll(sudokuStore);
			SolveStats totalStats = StatsManager.getTotals(sudokuStore);
			String neverPlayed = getString(R.string.statistics_never_played);

			// Statistics page template and template for one row
			String html = loadAsset(VersionInfo.getStatisticsAssetsPath() + "StatisticsOverall.html");
			String detail = loadAsset(VersionInfo.getStatisticsAssetsPath() + "StatisticsOneLevel.html"); 
			String oneDetail;

			// no puzzles solved yet (totalStats.getCount() == 0)
			if (totalStats.getCount() == 0)
				// use template with zero values
				oneDetail = TemplateFormatter.format(
						detail, 
						getString(R.string.statistics_overall), 
						(Integer)0, 
						neverPlayed, neverPlayed, neverPlayed, neverPlayed);
			// the user has actually solved puzzles
			else
				// overall statistics: use template with overall values 
				oneDetail = TemplateFormatter.format(
						detail, 
						getString(R.string.statistics_overall), 
						totalStats.getCount(), 
						totalStats.getFormattedBest(), 
						totalStats.getFormattedAverage(), 
						totalStats.getFormattedWorst(), 
						totalStats.getFormattedTotal());

			// overall row followed by one row per difficulty and game type
			Vector<String> content = new Vector<String>();
			content.add(oneDetail);
			// Always yields 1 + (number of difficulties × number of game types) rows. Combinations
			// with nothing solved contribute empty strings.
			for (Difficulty difficulty : Difficulty.values()) {
				for (GameType type : GameType.values()) {
					content.add(formatLevelStatistics(stats, difficulty, type));
				}
			}

			// merge page template and rows
			html = TemplateFormatter.merge(html, content);

			// The page is loaded from a string, and the app website serves as its base URL.
			view.loadDataWithBaseURL(getString(R.string.app_website), html, "text/html", "utf-8", null);
		}
	};

	/** Returns the statistics row for one difficulty and game type, or an empty string if none were solved. */
	private String formatLevelStatistics(Map<Difficulty,Map<GameType,SolveStats>> stats, Difficulty difficulty, GameType type) {
		// Requires that the stats map holds an inner map for every difficulty; a missing inner map
		// throws here. A missing or zero-count entry yields "".
		SolveStats solveStats = stats.get(difficulty).get(type); 
		return solveStats != null && solveStats.getCount() > 0
				? TemplateFormatter.format(
						loadAsset(VersionInfo.getStatisticsAssetsPath() + "StatisticsOneLevel.html"), 
						solveStats.getDifficulty().getLabel() + " - " + solveStats.getMode().getLabel(), 
						solveStats.getCount(), 
						solveStats.getFormattedBest(), 
						solveStats.getFormattedAverage(), 
						solveStats.getFormattedWorst(), 
						solveStats.getFormattedTotal())
				: "";
	}

    //*********************************************************************************************
	//******** Sudoku10k! advertisement & in-app billing **********************************
	//*********************************************************************************************

	private BillingService billingService;

	/**
	 * The upgrade dialog most recently built by onCreateDialogSudokuActivity. Both purchase paths
	 * dismiss it before requesting a purchase.
	 */
	private Dialog upgradeDialog;

	/**
	 * Set only by onBillingSupported. It gates the upgrade menu in onPrepareOptionsMenu.
	 */
	private boolean billingSupported; 

	/**
	 * Ensures that a burst of purchase-change callbacks restarts the app once per onStart.
	 */
	private boolean purchaseHandled; 

	/**
	 * The Handler is created during field initialization, so it is bound to the thread that
	 * creates the activity.
	 */
	private BillingObserver billingObserver = new BillingObserver(this, new Handler()) {
		@Override
		public void onBillingSupported(boolean supported) {
			AppLog.debug(TAG, "onBillingSupported(): " + supported);
			billingSupported = supported;
			if (supported) 
				SudokuActivity.this.billingService.restoreTransactions();

			// Each upgrade extra is switched off on the activity's intent once used, so a later
			// billing-supported callback does not show the dialog again. Only the first extra that
			// is set, checked in the order gold, silver, bronze, opens a dialog.
			Intent intent = getIntent();
			WebViewDatabase db = WebViewDatabase.getInstance(SudokuActivity.this);
			if (supported && db != null) {
				if (intent.getBooleanExtra("SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_GOLD", false)) {
					intent.putExtra("SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_GOLD", false);	
					showDialog(ACTION_UPGRADE_SUDOKU_10K);
				}
				else if (intent.getBooleanExtra("SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_SILVER", false)) {
					intent.putExtra("SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_SILVER", false);	
					showDialog(ACTION_UPGRADE_MORE_PUZZLES);
				}
				else if (intent.getBooleanExtra("SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_BRONZE", false)) {
					intent.putExtra("SudokuActivity.EXTRA_SHOW_SUDOKU10K_UPGRADE_BRONZE", false);	
					showDialog(ACTION_UPGRADE_NO_ADS);
				}
			}
		}

		@Override
		public void onRestoreTransactionsResponse(ResponseCode responseCode) {
			AppLog.debug(TAG, "onRestoreTransactionsResponse(): " + responseCode);
		}

		@Override
		public void onPurchaseStateChange(
				PurchaseState purchaseState,
				String itemId, 
				String orderId,
				boolean itemHasChanged) {
			AppLog.debug(TAG, "onPurchaseStateChange() itemId: " + itemId + " purchaseState: " + purchaseState + " itemHasChanged: " + itemHasChanged + "\n\t" + orderId);
			// a changed purchase restarts the app, but only once
			if (itemHasChanged) {
				// Checks and sets the flag under the class lock, so two callbacks cannot both
				// pass. The restart itself runs outside the lock.
				synchronized (SudokuActivity.class) {
					if (purchaseHandled) return;
					purchaseHandled = true;
				}
				// Relaunches through SudokuInitializeActivity and closes this screen.
				Intent i = new Intent(SudokuActivity.this, SudokuInitializeActivity.class);
				startActivity(i);
				ActivityUtils.overridePendingTransition(SudokuActivity.this, R.anim.zoom_enter, R.anim.zoom_exit);
				finish();
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode) {
			AppLog.debug(TAG, request.productId + ": " + responseCode);
			if (responseCode == ResponseCode.RESULT_OK)
				AppLog.debug(TAG, "purchase was successfully sent to server");
			else if (responseCode == ResponseCode.RESULT_USER_CANCELED)
				AppLog.debug(TAG, "user canceled purchase");
			else 
				AppLog.debug(TAG, "purchase failed");
		}
	};

	/**
	 * Internal product codes. VersionInfo.getProductId maps them to the SKU strings sent to the
	 * billing service; -1 marks an unknown product.
	 */
	private static final int PRODUCT_ID_NO_ADS = 1;
	private static final int PRODUCT_ID_NO_ADS_GOLD = 2;
	private static final int PRODUCT_ID_MORE_PUZZLES = 3;
	private static final int PRODUCT_ID_MORE_PUZZLES_GOLD = 4;
	private static final int PRODUCT_ID_ALL = 5;

	/**
	 * Builds the upgrade dialog around a new WebView, given the id R.id.webView so onPrepareDialog
	 * can find it and load the offer page. When show_upgrade is true and productId is not -1, an
	 * upgrade button requests that product directly. The neutral button simply closes the dialog,
	 * and the negative button stores Integer.MAX_VALUE as the countdown setting.
	 */
	private Dialog createUpgradeDialog(boolean show_upgrade, int productId) {
		final WebView view = new WebView(SudokuActivity.this);
		view.setId(R.id.webView);

		view.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            	// A null url becomes "", which fails the purchase check and falls through to
            	// default handling.
            	String link = url != null ? url.toLowerCase().trim() : "";
            	if (link.startsWith("purchase")) {
            		// purchase links name the product after the last colon
            		int pos = link.lastIndexOf(":") + 1;
            		String product = pos == 0 ? "" : link.substring(pos).toLowerCase().trim();
            		int productId = 
            			product.equals("buynoads") ? PRODUCT_ID_NO_ADS :
            			product.equals("buynoads_gold") ? PRODUCT_ID_NO_ADS_GOLD :
            			product.equals("buyextra") ? PRODUCT_ID_MORE_PUZZLES :
            			product.equals("buyextra_gold") ? PRODUCT_ID_MORE_PUZZLES_GOLD :
            			product.equals("buyall") ? PRODUCT_ID_ALL :
            			-1;
            		// Unknown products, or builds without a billing service, do nothing. If
            		// requestPurchase returns false, the billing-not-supported notice is shown.
            		if (productId != -1 && billingService != null) {
            			dismissSafely(upgradeDialog);
            			if (!billingService.requestPurchase(VersionInfo.getProductId(productId)))
                        	showDialog(ACTION_BILLING_NOT_SUPPORTED);
            		}
            		
            		// Every link starting with "purchase" counts as handled, so the WebView never
            		// tries to navigate to it.
            		return true;
            	} else
            		return super.shouldOverrideUrlLoading(view, url);
        	}
		});

		DialogInterface.OnClickListener startGooglePlay = null;
		final String sku;
		// sku is fixed when the dialog is built, so the button always requests the product chosen
		// at that moment.
		if (show_upgrade && productId != -1) {
			sku = VersionInfo.getProductId(productId);
			startGooglePlay = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (sku != null && billingService != null) {
						dismissSafely(upgradeDialog);
						if (!billingService.requestPurchase(sku))
							showDialog(ACTION_BILLING_NOT_SUPPORTED);
					}
				}
			};
		}

		DialogInterface.OnClickListener neverUpgrade = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
            	// Storing Integer.MAX_VALUE as the countdown is how "never" is recorded.
            	SettingsStore.putInt(AppSetting.SUDOKU10K_UPDATE_COUNTDOWN, Integer.MAX_VALUE, true);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_sudoku10kad_title))
			.setView(view)
			.setNeutralButton(getString(R.string.dialog_sudoku10kad_later), null)
			.setNegativeButton(getString(R.string.dialog_sudoku10kad_never), neverUpgrade);
		// Without a product, the dialog gets no upgrade button.
		if (startGooglePlay != null)
			builder.setPositiveButton(getString(R.string.dialog_sudoku10kad_upgrade), startGooglePlay);

		return builder.create();
	}

	/** Dismisses the dialog, ignoring any failure. */
	private static void dismissSafely(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (Throwable t) {}
	}

	/**
	 * Reads the whole asset as UTF-8 in 4096-character chunks until read returns -1 (or 0). If
	 * opening or reading fails, or open returns null, it returns a small HTML page naming the
	 * asset instead.
	 */
	private String loadAsset(String asset) {
		String result;
		try {
			InputStream input = getAssets().open(asset);
			if (input != null) {
			    InputStreamReader reader = new InputStreamReader(input, "utf-8");
			    BufferedReader in = new BufferedReader(reader, 4096);
			    char[] buffer = new char[4096];
			    StringBuilder b = new StringBuilder();
			    int n = in.read(buffer);
			    while (n > 0) {
			    	b.append(buffer, 0, n);
			    	n = in.read(buffer);
			    }
			    in.close();
			    return b.toString();
			}
			result = "<html><body>Error while loading resource: {0}</body></html>".replace("{0}", asset);
		} catch (IOException e) {
			// Logs under the TemplateFormatter tag rather than this activity's tag.
			AppLog.errorWithCause(TemplateFormatter.class.getSimpleName(), e.getMessage(), e);
			result = "<html><body>Error while loading resource: {0}</body></html>".replace("{0}", asset);
		}
		return result;
	}
	
    protected void onActivityResultSudokuActivity(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with code 0 replays the zoom transition. Code 1 restarts this screen with its
        // own intent and then finishes, so layout and billing are rebuilt after settings changes.
        switch (requestCode) {
        case 0: ActivityUtils.overridePendingTransition(SudokuActivity.this, R.anim.zoom_enter, R.anim.zoom_exit); break; // SudokuManageActivity, SudokuPlayActivity
        case 1: // SudokuSettingsActivity
        	startActivity(getIntent()); 
        	ActivityUtils.overridePendingTransition(SudokuActivity.this, R.anim.zoom_enter, R.anim.zoom_exit); 
        	finish(); 
        	break;
		}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the result first; this activity handles it only when Kiwi does not consume it.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
			onActivityResultSudokuActivity(requestCode, resultCode, data);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		// Kiwi gets the first chance to supply the dialog; only when it returns null does this
		// activity build its own.
		return dialog != null ? dialog : onCreateDialogSudokuActivity(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		// Falls back to super, which in Activity delegates to onCreateDialog(int). So this
		// activity's own dialogs are still built, after Kiwi has been asked.
		return dialog != null ? dialog : super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		// As in every lifecycle override below, the activity's own body runs before Kiwi is
		// notified.
		onDestroySudokuActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		onPauseSudokuActivity();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		onResumeSudokuActivity();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		onStartSudokuActivity();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		onStopSudokuActivity();
		Kiwi.onStop(this);
	}
}
