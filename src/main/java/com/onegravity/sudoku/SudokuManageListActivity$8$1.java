package com.onegravity.sudoku;

import com.a.a.solver2.GeneratePuzzleTask;

/**
 * Called by GeneratePuzzleTask once a puzzle has been generated, so the list shows it.
 */
final class SudokuManageListActivity$8$1 implements GeneratePuzzleTask.GeneratorCallback {
    final SudokuManageListActivity$8 owner;

    SudokuManageListActivity$8$1(SudokuManageListActivity$8 sudokumanagelistactivity$8) {
        owner = sudokumanagelistactivity$8;
    }

    @Override
    public final void onGenerated() {
        owner.activity.updateList2(true, false);
    }

}
