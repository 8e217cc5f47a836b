/*
 * Runs the cloud-sync setup as a sequence of fragments: provider settings, then instructions
 * (possibly after asking for the GET_ACCOUNTS permission), then a connected screen. mStep records
 * which screen is current; it is saved with the instance state, and onCreate and onResume use it
 * to decide what to show. Setup, permission and connection events drive navigation on the main
 * thread. Every lifecycle callback is passed on to CloudSyncManager. mRequestPermissionsInProcess,
 * which is also saved, blocks a second permission request while one is still pending.
 */
package com.onegravity.sudoku.cloudsync.setup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lib.core.cloud.CloudSyncManager;
import com.lib.core.cloud.ConnectionEvent;
import com.lib.core.cloud.ProviderSelection;
import com.lib.core.google.GoogleService;
import com.lib.core.onedrive.OneDriveService;
import com.lib.core.util.Logger;
import com.lib.core.util.Utils;
import com.onegravity.sudoku.BaseActivity;
import com.onegravity.sudoku.sudoku10kplus.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudSyncActivity extends BaseActivity {

	/**
	 * Request_Permission marks a return from the system's app details screen, and Connecting marks
	 * a connect call that is still in flight.
	 */
	private enum Step { Settings, Request_Permission, Instructions, Connecting, Connected }
	
	/**
	 * These request codes tell the permission result and the activity result of the settings
	 * screen apart from results meant for CloudSyncManager.
	 */
	private static final int REQUEST_PERMISSION_ACCOUNTS = 662;
	private static final int REQUEST_APPLICATION_DETAILS = 456;
	/**
	 * Prefix of the preference key; the permission name is appended to it, giving one flag per
	 * permission.
	 */
	private static final String PREFERENCE_PERMISSION_DENIED = "PREFERENCE_PERMISSION_DENIED";
	
	private Fragment mInstructionsFragment;
	private Fragment mConnectedFragment;
	private SettingsFragment mSettingsFragment;

	
	/**
	 * These shared instances carry no data, so one of each is enough; only the event type selects
	 * the handler method below.
	 */
	private static final RationaleEvent rationaleEvent = new RationaleEvent(); 
	private static final PermissionGrantedEvent permissionGrantedEvent = new PermissionGrantedEvent();

	/**
	 * Tested and set in one step by getAndSet(true) in showInstructions, so only the first of
	 * several quick calls starts a request.
	 */
	private AtomicBoolean mRequestPermissionsInProcess = new AtomicBoolean();
	
	private Step mStep;

	
	/* ------------------------------------------------------ *\
	 * Activity lifecycle
	\* ------------------------------------------------------ */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.setContentView(this, R.layout.generic_fragment_layout, R.layout.generic_fragment_layout);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		
		// Step.valueOf throws on a null or unknown name; the exception is swallowed, mStep stays
		// null, and the next block falls back to Settings.
		if (savedInstanceState != null) {
			String step = savedInstanceState.getString("mStep");
			try {
				mStep = Step.valueOf(step);
			} catch (Exception e) {
			}
			boolean requestPermissionsInProcess = savedInstanceState.getBoolean("mRequestPermissionsInProcess", false);
			mRequestPermissionsInProcess.set(requestPermissionsInProcess);
		}
		
		if (mStep == null) {
			mStep = Step.Settings;
		}
		
		// A restored Request_Permission checks the permission again, whereas Connecting only shows
		// the instructions without asking for it.
		switch (mStep) {
		case Settings:
			showSettings(false);
			break;
		case Request_Permission:
			showInstructions(true);
			break;
		case Instructions:
			showInstructions(false);
			break;
		case Connecting:
			showInstructions(false);
			break;
		case Connected:
			showConnected();
			break;
		}
		
		CloudSyncManager.onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		CloudSyncManager.onStart();
	}

	/** When the Activity resumes */
	@Override
	protected void onResume() {
		super.onResume();
		
		EventBus.getDefault().a(this);
		
		CloudSyncManager.onResume();
		
		// While either provider is connecting, the current screen is left alone; the
		// ConnectionEvent handler moves on once the connection is up.
		if (CloudSyncManager.isConnecting(ProviderSelection.SELECTED) || CloudSyncManager.isConnecting(ProviderSelection.ACTIVE)) {
			// if we're in the connecting state
		} else if (mStep == Step.Request_Permission) {
			// The step is set to Settings first, so if showInstructions returns early (request
			// pending, or dialog shown), the next resume does not run this branch again. If the
			// user granted the permission in the app settings, the check now passes and the step
			// becomes Instructions.
			mStep = Step.Settings;
			showInstructions(true);
		} else if (mStep == Step.Instructions && CloudSyncManager.isConnected(ProviderSelection.SELECTED)) {
			showConnected();
		}
	}

	/** When the Activity pauses */
	@Override
	protected void onPause() {
		super.onPause();

		CloudSyncManager.onPause();
		
		EventBus.getDefault().c(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		CloudSyncManager.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloudSyncManager.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// CloudSyncManager sees every result first; the request code of the app details screen is
		// checked only when the manager did not consume the result.
		if (CloudSyncManager.handleActivityResult(this, requestCode, resultCode, intent)) {
			// the cloud sync manager handled the result
		} else if (requestCode == REQUEST_APPLICATION_DETAILS) {
			mStep = Step.Request_Permission;
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mStep is never null here, because onCreate always assigns it.
		outState.putString("mStep", mStep.name());
		outState.putBoolean("mRequestPermissionsInProcess", mRequestPermissionsInProcess.get());
	}

	@Override
	public void onBackPressed() {
		// From the instructions screen, Back returns to settings. From Settings, Connecting or
		// Connected it falls through to the default behaviour.
		if (mStep == Step.Instructions || mStep == Step.Request_Permission) {
			showSettings(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			showSettings(true);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}


	/* ------------------------------------------------------ *\
	 * EventBus callbacks
	\* ------------------------------------------------------ */

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SetupEvent event) {
		if (event == SetupEvent.SETTINGS_NEXT) {
			// Skips the instructions when the selected provider is the active one and is already
			// connected.
			if (CloudSyncManager.isSameProvider(ProviderSelection.ACTIVE, ProviderSelection.SELECTED) && CloudSyncManager.isConnected(ProviderSelection.SELECTED)) {
				showConnected();
			} else {
				showInstructions(true);
			}
		} else if (event == SetupEvent.INSTRUCTIONS_BACK) {
			showSettings(true);
		} else if (event == SetupEvent.INSTRUCTIONS_CONNECT) {
			// The step moves to Connected only when a ConnectionEvent reports a connected state.
			mStep = Step.Connecting;
			CloudSyncManager.connect(this, ProviderSelection.SELECTED, true);
		} else if (event == SetupEvent.CLOSE) {
			finish();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ConnectionEvent event) {
		// Any connected state shows the connected screen; the event's provider is not checked.
		if (event.getState().isConnected()) {
			showConnected();
		}
	}

	
	/* ------------------------------------------------------ *\
	 * Navigation
	\* ------------------------------------------------------ */
	
	private void showSettings(boolean animate) {
		// Passing -1 tells replaceFragment not to set custom animations; this is used for the
		// first display in onCreate.
		if (animate) {
			mSettingsFragment = (SettingsFragment) replaceFragment(SettingsFragment.class, 
					R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		} else {
			mSettingsFragment = (SettingsFragment) replaceFragment(SettingsFragment.class, -1, -1);
		}
		d().a(false);
		mStep = Step.Settings;
	}

	@SuppressLint("NewApi") 
	private void showInstructions(boolean requestPermissionIfNeeded) {
		// Stays true only when a permission request or dialog has been started; the method then
		// returns, and the permission callbacks continue the flow.
		boolean handlePermissionCheck = false;
		if (requestPermissionIfNeeded && mRequestPermissionsInProcess.get()) {
			// the permission request is in process, don't do anything, we need to wait until it returns
			return;
		} else if (requestPermissionIfNeeded && !hasAccountsPermission()) {
			String selectedProvider = CloudSyncManager.getProviderName(ProviderSelection.SELECTED);
			GoogleService.getInstance();
			OneDriveService.getInstance();
			// The permission path applies only to providers named GOOGLE_DRIVE or ONE_DRIVE and
			// only when Utils.hasRuntimePermissions() is true; any other case goes straight to the
			// instructions.
			boolean isGoogleDrive = selectedProvider.equals("GOOGLE_DRIVE");
			boolean isOneDrive = selectedProvider.equals("ONE_DRIVE");
			
			// Google Drive and OneDrive ask for the accounts permission first
			if ((isGoogleDrive || isOneDrive) && Utils.hasRuntimePermissions()) {
				// If a permission event earlier stored a denial, the settings dialog is shown in
				// place of the system request.
				if (!hasAccountsPermission() && !mRequestPermissionsInProcess.getAndSet(true)) {
					if (!isPermissionDenied()) {
						requestPermissions(new String[] {Manifest.permission.GET_ACCOUNTS}, REQUEST_PERMISSION_ACCOUNTS);
					} else {
						showAccountsFragment();
					}
					handlePermissionCheck = true;
				}
			}
			if (handlePermissionCheck) {
				return;
			}
		}
		
		mInstructionsFragment = (InstructionsFragment) replaceFragment(InstructionsFragment.class,
				R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		d().a(true);
		mStep = Step.Instructions;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PermissionEvent event) {
		// The guard is cleared first, so that RETRY can start a new request.
		resetPermissionState();
		if (event.getAction() == PermissionEvent.Action.RETRY) {
			showInstructions(true);
		} else if (event.getAction() == PermissionEvent.Action.DENY) {
			// This file name and key must match isPermissionDenied; once stored, later checks go
			// to the settings dialog.
			SharedPreferences settings = getSharedPreferences("CloudSyncActivity.class", Context.MODE_PRIVATE);
			settings.edit().putBoolean(PREFERENCE_PERMISSION_DENIED + Manifest.permission.GET_ACCOUNTS, true).commit();
		} else if (event.getAction() == PermissionEvent.Action.OPEN_SETTINGS) {
			// Returns through onActivityResult with REQUEST_APPLICATION_DETAILS, which sets
			// Request_Permission so that onResume checks again.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, REQUEST_APPLICATION_DETAILS);
		}
	}

	private void showConnected() {
		mConnectedFragment = (ConnectedFragment) replaceFragment(ConnectedFragment.class, 
				R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		d().a(false);
		mStep = Step.Connected;
	}

	
	/* ------------------------------------------------------ *\
	 * Utils
	\* ------------------------------------------------------ */
	
	private Fragment replaceFragment(Class<? extends Fragment> fragmentClazz, int enterAnimation, int exitAnimation) {
		// The simple class name is the tag. A fragment already held by the manager, for example
		// after recreation, is returned without a new transaction.
		String tag = fragmentClazz.getSimpleName();
		FragmentManager fm = c();
		android.support.v4.app.Fragment fragment = fm.findFragmentByTag(tag);

		if (fragment == null) {
			// Reflection needs an accessible no-argument constructor; on failure null is returned,
			// and callers store it as it is.
			try {
				//this can potentially throw instantiation exceptions
				fragment = fragmentClazz.newInstance();
			} catch (InstantiationException e) {
				Logger.error("CloudSync", "This should never happen: " + e.getMessage());
				return null;
			} catch (IllegalAccessException e) {
				Logger.error("CloudSync", "This should never happen: " + e.getMessage());
				return null;
			}

			FragmentTransaction fragmentTransaction = fm.a();
			if (enterAnimation != -1 && exitAnimation != -1) {
				fragmentTransaction.setCustomAnimations(enterAnimation, exitAnimation);
			}
			fragmentTransaction.b(fragment, tag)
					.b();
		}
		return fragment;
	}

	
	
	private boolean hasAccountsPermission() {
		// True only when the check for GET_ACCOUNTS returns PERMISSION_GRANTED.
		return android.support.v4.content.c.a(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
	}
	
	private void resetPermissionState() {
		mRequestPermissionsInProcess.set(false);
		// mSettingsFragment is null until showSettings has run, for example when the activity was
		// restored into another step.
		if (mSettingsFragment != null) {
			mSettingsFragment.resetPermissionState();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION_ACCOUNTS) {
			// The arrays are parallel, so the index matches a permission to its result. An
			// interrupted request delivers empty arrays and only the guard is cleared.
			if (grantResults.length == 0) {
				resetPermissionState();
			}
			for (int i=0, size=permissions.length; i<size; i++) {
				if (Manifest.permission.GET_ACCOUNTS.equals(permissions[i])) {
					// When granted, the guard is cleared and showInstructions now passes the
					// check. When denied, the guard stays set until a PermissionEvent arrives, so
					// no new request can start in the meantime.
					switch (grantResults[i])  {
					case PackageManager.PERMISSION_GRANTED:
						resetPermissionState();
						showInstructions(true);
						break;
					case PackageManager.PERMISSION_DENIED:
						// The rationale dialog appears only if the system asks for a rationale and
						// no denial has been stored; otherwise the settings dialog is shown.
						if (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS) && !isPermissionDenied()) {
							EventBus.getDefault().e(rationaleEvent);
						} else {
							EventBus.getDefault().e(permissionGrantedEvent);
						}
						break;
					}
				}
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(RationaleEvent event) {
		EventBus.getDefault().f(event);
		showDialogFragment(124, RationaleDialog.newInstance());
	}
	
	@Subscribe(threadMode=ThreadMode.MAIN, sticky=true)
	public void onEventMainThread(PermissionGrantedEvent event) {
		EventBus.getDefault().f(event);
		showAccountsFragment();
	}

	private void showAccountsFragment() {
		showDialogFragment(123, PermissionSettingsDialog.newInstance());
	}

	private boolean isPermissionDenied() {
		// A missing key reads as false, so a first run counts as not denied.
		SharedPreferences settings = getSharedPreferences("CloudSyncActivity.class", Context.MODE_PRIVATE);
		return settings.getBoolean(PREFERENCE_PERMISSION_DENIED + Manifest.permission.GET_ACCOUNTS, false);
	}

	private static final class RationaleEvent {
	}
	
	private static final class PermissionGrantedEvent {
	}


}
