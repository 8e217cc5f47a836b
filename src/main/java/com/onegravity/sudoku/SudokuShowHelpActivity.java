/*
 * Shows the main help page as an HTML dialog whose cancel or dismiss finishes the activity, so the
 * activity exists only to host that dialog. The dialog is requested on every resume, and
 * onPrepareDialog loads help_main.html from the help assets path into the dialog's WebView.
 * Lifecycle methods call the platform first and then the matching Kiwi hook.
 */
package com.onegravity.sudoku;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.VersionInfo;
import com.amazon.android.Kiwi;

public class SudokuShowHelpActivity extends Activity {

	protected void onResumeSudokuShowHelpActivity() {
	  super.onResume();
	  ActivityUtils.setUpActivity(this);
	  // Dialog 0 is built once through onCreateDialog and then reused; each showing passes through
	  // onPrepareDialog.
	  showDialog(0);
	}

	// workaround for bug 19917
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes a constant entry before the superclass saves state; nothing in this class reads
		// it back.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	protected Dialog onCreateDialogSudokuShowHelpActivity(int id) {
		 return ActivityUtils.showHtmlDialog(this, R.string.help_main_title,
		           new DialogInterface.OnCancelListener() {
		            @Override
		            public void onCancel(DialogInterface dialog) {
		             finish();
		            }
		           },
		           new DialogInterface.OnDismissListener() {
		            @Override
		            public void onDismiss(DialogInterface dialog) {
		             finish();
		            }
		           }
		 );
		}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	  super.onPrepareDialog(id, dialog);
	  WebView webView = (WebView) dialog.findViewById(R.id.webView);
	  // Ties the dialog to this activity each time it is prepared.
	  dialog.setOwnerActivity(SudokuShowHelpActivity.this);
	  if (webView != null) {
	   // The load is skipped when the dialog layout has no webView view.
	   webView.loadUrl(VersionInfo.getHelpAssetsPath() + "help_main.html");
	  }
	}

 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
	  if (!Kiwi.onActivityResult(this, requestCode, resultCode, returnedIntent)) {
	   super.onActivityResult(requestCode, resultCode, returnedIntent);
	  }
	 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  Kiwi.onCreate(this, true);
 }

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog d = Kiwi.onCreateDialog(this, id);
		
		return null != d ? 
              d : 
             onCreateDialogSudokuShowHelpActivity(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog d = Kiwi.onCreateDialog(this, id);
		
		// The platform's two-argument default delegates to the one-argument onCreateDialog, so ids
		// not claimed by Kiwi still reach the help dialog.
		return null != d ? 
             d : 
             super.onCreateDialog(id, args);
	}

	@Override
 public void onDestroy() {
  super.onDestroy();
  Kiwi.onDestroy(this);
 }

 @Override
 public void onPause() {
  super.onPause();
  Kiwi.onPause(this);
 }

 @Override
 public void onResume() {
  onResumeSudokuShowHelpActivity();
  Kiwi.onResume(this);
 }
 @Override
 public void onStart() {
  super.onStart();
  Kiwi.onStart(this);
 }

 @Override
 public void onStop() {
  super.onStop();
  Kiwi.onStop(this);
 }
}
