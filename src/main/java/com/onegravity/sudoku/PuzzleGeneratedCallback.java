/*
 * The generation task calls this when a new puzzle is ready; it refreshes the owning listener's
 * activity list with invalidate set and updateListener cleared.
 */
package com.onegravity.sudoku;

import com.a.a.solver2.GeneratePuzzleTask;

final class PuzzleGeneratedCallback implements GeneratePuzzleTask.GeneratorCallback {
    final GeneratePuzzleListener owner;

    PuzzleGeneratedCallback(GeneratePuzzleListener generatePuzzleListener) {
        owner = generatePuzzleListener;
    }

    @Override
    public final void onGenerated() {
        owner.activity.updateList(true, false);
    }

}
