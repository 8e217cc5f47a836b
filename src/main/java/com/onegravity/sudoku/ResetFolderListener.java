/*
 * Confirm button of the reset-folder dialog; it only starts a fresh ResetFolderTask, which reaches
 * the activity through this listener's activity field.
 */
package com.onegravity.sudoku;

import android.content.DialogInterface;

final class ResetFolderListener implements DialogInterface.OnClickListener {
    final SudokuManageListActivity activity;

    ResetFolderListener(SudokuManageListActivity sudokumanagelistactivity) {
        activity = sudokumanagelistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //  run the reset task in the background
        new ResetFolderTask(this).execute(new Void[0]);
    }

}
