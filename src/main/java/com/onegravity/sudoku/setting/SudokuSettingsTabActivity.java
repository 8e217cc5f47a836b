/*
 * Base activity for one settings tab. onCreate loads a preference screen whose XML resource id
 * comes from the intent, then writes each title setting's current list entry into its title.
 * Between resume and pause it listens for preference changes and refreshes the affected titles. On
 * destroy it releases the color picker preferences named by the subclass's color list, and the
 * subclass supplies both lists.
 */
package com.onegravity.sudoku.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.ResultListener;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.setting.colorpicker.ColorPickerPreference;

import java.util.List;

public abstract class SudokuSettingsTabActivity extends PreferenceActivity
						implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
 
	protected abstract List getTitleSettings();

	protected abstract List getColorSettings();

	protected static final String logTag = SudokuSettingsTabActivity.class.getSimpleName();
	
	private static final String packageName = SudokuSettingsTabActivity.class.getPackage().getName();
	
	/**
	 * Intent extra keys are prefixed with this package name, e.g. the preference screen id is read
	 * under the package name followed by _setting_preference.
	 */
	public static final String settingPreferenceExtra = packageName + "_setting_preference";
	public static final String actionExecutorExtra = packageName + "_action_executor";
	
	protected ResultListener actionExecutor;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	AppLog.verbose(logTag, "onCreate() called");
        super.onCreate(savedInstanceState);
    	
        ActivityUtils.setUpActivity(this);
        
        // get intent parameters
        Intent intent = getIntent();
        // Null when the extra is missing; it is passed on to the content view setup.
        actionExecutor = (ResultListener) intent.getSerializableExtra(actionExecutorExtra);
        
		ActivityUtils.trySetContentView(this, ResourceIds.Layout.tab_content, actionExecutor);

        // load specific preferences
        int preference = intent.getIntExtra(settingPreferenceExtra, ResourceIds.Integer.settings_general);       
        // Without the extra the general settings screen is loaded. The title update below needs
        // these preferences to exist, so it must come after this call.
        addPreferencesFromResource(preference);
        
        // add state to all "setting titles" (e.g. selected font for font settings, currently chosen background color, ...)
        for (Object setting : getTitleSettings()) {
        	updatePreferenceTitle((AppSetting) setting); 
        }
    }

	@Override
	protected void onResume() {
		AppLog.verbose(logTag, "onResume() called");
		super.onResume();
		ActivityUtils.loadAd(this);
		// Registering here and unregistering in onPause keeps the listener active only while the
		// activity is resumed.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		AppLog.verbose(logTag, "onPause() called");
		super.onPause();
		ActivityUtils.pauseAd(this);
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		AppLog.verbose(logTag, "onDestroy() called");
		super.onDestroy();
		
		// cleanup all color picker
		for (Object color : getColorSettings()) {
        	Preference pref = findPreference(((AppSetting) color).getKey());
        	// Only color picker preferences get the destroy callback; keys not found return null
        	// and are skipped.
        	if (pref != null && pref instanceof ColorPickerPreference) {
        		((ColorPickerPreference) pref).onActivityDestroy();
        	}
        }
		
		ActivityUtils.unbindDrawables2(this, ResourceIds.Id.rootlayout);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	     outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	     super.onSaveInstanceState(outState);
	}

	private void updatePreferenceTitle(AppSetting setting) {
        // The cast requires every title setting to be a ListPreference; a missing key yields null
        // and nothing is updated.
        ListPreference font = (ListPreference) findPreference(setting.getKey());
        if (font != null) {
        	String title = font.getTitle().toString();
        	CharSequence valueTitle = font.getEntry();
        	
        	// cut off a previously appended value after the last colon (e.g. "Grid Color: ...") and append the current entry
        	int index = title.lastIndexOf(":");
        	// Example: title Font: Serif with entry Sans becomes Font: Sans. A title without a
        	// colon is kept whole, and a null entry leaves just the prefix, e.g. Font.
        	String prefix = index != -1 ? title.substring(0, index) : title;
        	String valueString = valueTitle == null ? "" : ": " + valueTitle;
        	font.setTitle(prefix + valueString);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)  {
			case 0:
				// Only request code 0 gets the zoom transition; other results reach only the
				// superclass.
				ActivityUtils.overridePendingTransition(this, ResourceIds.Anim.zoom_enter, ResourceIds.Anim.zoom_exit);
				break;
			default:
				break;
		}
    }	
	
    @Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false leaves click handling to the preference's default behavior.
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// check if the changed settings is used in the title
		for (Object title : getTitleSettings()) {
			// Compares the changed key with every title setting's key; changes to keys outside the
			// title list leave the titles alone.
			if (key.equals(((AppSetting) title).getKey())) { 
				updatePreferenceTitle((AppSetting) title);
			}
		}
	}

}
