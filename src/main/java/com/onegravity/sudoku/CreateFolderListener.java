/*
 * Handles the create-folder dialog's positive button. It reads the trimmed name from the
 * activity's folder-name view and inserts a folder stamped with the current time, normal type and
 * unknown difficulty. It then refreshes the list and toasts the outcome.
 */
package com.onegravity.sudoku;

import android.content.DialogInterface;
import android.widget.Toast;

import com.soltevik.stats.PuzzleGroup;
import com.a.a.model.SudokuGame;

final class CreateFolderListener implements DialogInterface.OnClickListener {
    final SudokuManageListActivity activity;

    CreateFolderListener(SudokuManageListActivity sudokumanagelistactivity) {
        activity = sudokumanagelistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = activity.folderNameView.getText().toString().trim();
        PuzzleGroup newFolder = activity.folderManager.insertFolder(
                name, 
                Long.valueOf(System.currentTimeMillis()), 
                SudokuGame.GameType.NORMAL, 
                SudokuGame.Difficulty.UNKNOWN
            );
        // insertFolder reports failure with null, so the list is only refreshed after a real
        // insert; failure gets a longer toast.
        if (newFolder != null) {
            activity.updateList(false, false);
            Toast.makeText(activity, activity.getString(R.string.toast_folder_created, name), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.toast_folder_not_created, name), Toast.LENGTH_LONG).show();
        }
    }

}
