/*
 * Saves the text of the activity's note view as the notes of the sudoku in editNoteSudokuId,
 * writes the puzzle back through the database and refreshes the list.
 */
package com.onegravity.sudoku;

import android.content.DialogInterface;

import com.a.a.model.SudokuGame;

final class EditNoteListener implements DialogInterface.OnClickListener {
    final SudokuManageListActivity activity;

    EditNoteListener(SudokuManageListActivity sudokumanagelistactivity) {
        activity = sudokumanagelistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SudokuGame puzzle = activity.folderManager.getPuzzle(activity.editNoteSudokuId);
        // A puzzle that can no longer be found is skipped silently, with no toast.
        if ( null != puzzle ) {
            puzzle.setNotes(activity.noteView.getText().toString());
            activity.folderManager.updatePuzzle(puzzle);
            activity.updateList(false, true);
        }
    }

}
