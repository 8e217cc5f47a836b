package com.onegravity.sudoku.game;

import android.content.DialogInterface;

/**
 * Restores the backup so the later onPause finds equal grids and writes nothing, and suppresses
 * the "saved" toast.
 */
final class CancelConfirmListener implements DialogInterface.OnClickListener {
   final SudokuEditActivity activity;

   CancelConfirmListener( SudokuEditActivity sudokuEditActivity )
{
      activity = sudokuEditActivity;
   }

@Override
   public void onClick(final DialogInterface dialog, final int button) {
      // restore backup
      activity.currentGrid.copyFrom( activity.savedGrid, false);

      // don't show the "sudoku saved" hint
      activity.showSaveToast = false;

      // and finish the activity
      activity.finish();
   }
}
