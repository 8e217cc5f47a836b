/*
 * Handles a pick in the difficulty list: it maps the chosen row to a difficulty, starts a
 * background generation task for the folder in addSudokuFolderId and closes the dialog. The task
 * receives a PuzzleGeneratedCallback wrapping this listener, through which the activity's list is
 * refreshed once a puzzle is ready.
 */
package com.onegravity.sudoku;

import android.content.DialogInterface;

import com.a.a.model.SudokuGame;
import com.a.a.solver2.GeneratePuzzleTask;

final class GeneratePuzzleListener implements DialogInterface.OnClickListener {
    final SudokuManageListActivity activity;

    GeneratePuzzleListener(SudokuManageListActivity sudokumanagelistactivity) {
        activity = sudokumanagelistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        SudokuGame.Difficulty difficulty = SudokuGame.Difficulty.UNKNOWN;
        // Row positions must match the order of the difficulty strings in the activity's pick
        // dialog, e.g. item 3 becomes ADVANCED; any other position keeps UNKNOWN.
        switch (item) {
            case 0:
                difficulty = SudokuGame.Difficulty.VERY_EASY;
                break;
            case 1:
                difficulty = SudokuGame.Difficulty.EASY;
                break;
            case 2:
                difficulty = SudokuGame.Difficulty.MODERATE;
                break;
            case 3:
                difficulty = SudokuGame.Difficulty.ADVANCED;
                break;
            case 4:
                difficulty = SudokuGame.Difficulty.HARD;
                break;
            case 5:
                difficulty = SudokuGame.Difficulty.VERY_HARD;
                break;
            case 6:
                difficulty = SudokuGame.Difficulty.FIENDISH;
                break;
            case 7:
                difficulty = SudokuGame.Difficulty.NIGHTMARE;
                break;
        }

        // The task is kept on the activity so that onStop can cancel it while it runs.
        activity.generateTask = new GeneratePuzzleTask(
                activity, 
                activity.addSudokuFolderId, 
                difficulty, 
                activity.folderManager, 
                new PuzzleGeneratedCallback(this)
            );
        activity.generateTask.execute(new Void[0]);
        try {
            dialog.cancel();
        } catch (Exception e) {
        }
    }

}
