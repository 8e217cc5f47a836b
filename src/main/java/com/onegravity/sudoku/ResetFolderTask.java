/*
 * Resets the progress of the folder in the activity's resetFolderId off the UI thread.
 * onPreExecute shows a spinner stored in the activity's progressDialog. doInBackground calls the
 * database reset. onPostExecute refreshes the list or reports failure, then dismisses that dialog
 * through the activity.
 */
package com.onegravity.sudoku;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

final class ResetFolderTask extends AsyncTask {
    final ResetFolderListener owner;

    ResetFolderTask(ResetFolderListener resetFolderListener) {
        super();
        owner = resetFolderListener;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return owner.activity.folderManager.resetFolderProgress(owner.activity.resetFolderId);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast relies on doInBackground passing on the Boolean from resetFolderProgress.
        if ((Boolean) result) {
            owner.activity.updateList(true, true);
            Toast.makeText(owner.activity, R.string.toast_folder_reset, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.activity, R.string.toast_folder_not_reset, Toast.LENGTH_LONG).show();
        }
        // Dismissed on both paths; dismissProgressDialog swallows exceptions, so a dialog already
        // gone does not throw here.
        owner.activity.dismissProgressDialog();
    }

    @Override
    protected final void onPreExecute() {
        //  create and show a progress dialog
        owner.activity.progressDialog = new ProgressDialog(owner.activity);
        owner.activity.progressDialog.setTitle(R.string.dialog_reset_folder_progress_title);
        owner.activity.progressDialog.setMessage(owner.activity.getString(R.string.dialog_reset_folder_progress_message));
        owner.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.activity.progressDialog.setIndeterminate(true);
        // The spinner cannot be cancelled by the user; it closes only in onPostExecute or when the
        // activity is destroyed.
        owner.activity.progressDialog.setCancelable(false);
        owner.activity.progressDialog.show();
    }
 
}
