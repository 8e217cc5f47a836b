/*
 * Confirms deletion of the sudoku whose id the context menu stored in deleteSudokuId before
 * showing the dialog. A successful delete refreshes the list with both flags set and shows a short
 * toast; a failed one only shows a longer toast.
 */
package com.onegravity.sudoku;

import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteSudokuListener implements DialogInterface.OnClickListener {
    final SudokuManageListActivity activity;

    DeleteSudokuListener(SudokuManageListActivity sudokumanagelistactivity) {
        activity = sudokumanagelistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean deleted = activity.folderManager.deletePuzzle(activity.deleteSudokuId);
        if (deleted) {
            activity.updateList(true, true);
            Toast.makeText(activity, activity.getString(R.string.toast_sudoku_deleted), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.toast_sudoku_not_deleted), Toast.LENGTH_LONG).show();
        }
    }

}
