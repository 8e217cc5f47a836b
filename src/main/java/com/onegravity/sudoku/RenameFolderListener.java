/*
 * Renames the folder whose id the activity saved in renameFolderId, using the trimmed text of the
 * rename view. onPrepareDialog pre-fills that view with the current name. Success refreshes the
 * list and shows a short toast; failure shows a long one.
 */
package com.onegravity.sudoku;

import android.content.DialogInterface;
import android.widget.Toast;

final class RenameFolderListener implements DialogInterface.OnClickListener {
    final SudokuManageListActivity activity;

    RenameFolderListener(SudokuManageListActivity sudokumanagelistactivity) {
        activity = sudokumanagelistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = activity.folderRenameView.getText().toString().trim();
        boolean saved = activity.folderManager.renameFolder(activity.renameFolderId, name);
        if (saved) {
            activity.updateList(true, false);
            Toast.makeText(activity, activity.getString(R.string.toast_folder_renamed, name), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.toast_folder_not_renamed, name), Toast.LENGTH_LONG).show();
        }
    }

}
