package com.onegravity.sudoku;

import android.content.DialogInterface;

/**
 * Positive button of the reset-folder dialog (ID 6). Each confirmation starts a new task.
 */
final class SudokuManageListActivity$5 implements DialogInterface.OnClickListener {
    final SudokuManageListActivity activity;

    SudokuManageListActivity$5(SudokuManageListActivity sudokumanagelistactivity) {
        activity = sudokumanagelistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //  run the reset task in the background
        new SudokuManageListActivity$5$1(this).execute(new Void[0]);
    }

}
