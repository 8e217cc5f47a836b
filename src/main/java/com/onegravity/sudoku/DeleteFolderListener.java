/*
 * Confirms deletion of the folder whose id the activity stored in deleteFolderId before opening
 * the dialog. On success it refreshes the list with both flags set; either way it toasts the
 * result.
 */
package com.onegravity.sudoku;

import android.content.DialogInterface;
import android.widget.Toast;

import com.soltevik.stats.PuzzleGroup;

final class DeleteFolderListener implements DialogInterface.OnClickListener {
    final SudokuManageListActivity activity;

    DeleteFolderListener(SudokuManageListActivity sudokumanagelistactivity) {
        activity = sudokumanagelistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PuzzleGroup folder = activity.folderManager.getFolderById(activity.deleteFolderId);
        // The name is fetched before deleteFolder runs so the toast can still show it; a missing
        // folder gives an empty name.
        String name = (folder == null) ? "" : folder.getName();
        boolean deleted = activity.folderManager.deleteFolder(activity.deleteFolderId);
        if (deleted) {
            activity.updateList(true, true);
            Toast.makeText(activity, activity.getString(R.string.toast_folder_deleted, name), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.toast_folder_not_deleted, name), Toast.LENGTH_LONG).show();
        }
    }

}
