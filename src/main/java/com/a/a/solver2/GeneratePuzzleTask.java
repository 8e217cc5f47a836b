/*
 * Runs puzzle generation as an AsyncTask: onPreExecute shows a cancelable indeterminate dialog,
 * doInBackground builds an empty NORMAL game, asks a PuzzleSolver for a grid scored within the
 * difficulty's range, copies it in and stores it through SudokuDatabase.insertPuzzle, and
 * onPostExecute closes the dialog and calls the callback. The dialog's back press, its cancel
 * button and cancel() all go through onCancelled, which stops the solver and sets a volatile flag
 * that the background thread checks before storing anything.
 */
package com.a.a.solver2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.soltevik.app.model.RegionType;
import com.soltevik.core.generator.PuzzleSolver;
import com.soltevik.core.generator.Symmetry;
import com.a.a.model.Grid;
import com.a.a.model.SudokuGame;
import com.onegravity.sudoku.ResourceIds;
import com.soltevik.stats.SudokuDatabase;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * This class generates a puzzle in the background while showing a cancelable progress dialog
 * and stores the generated puzzle in the database.
 */
public final class GeneratePuzzleTask extends AsyncTask
        implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private PuzzleSolver solver;

    /** the generator will call this once it has finished */
    public interface GeneratorCallback {
        void onGenerated();
    }

    private Context context;
    private ProgressDialog progressDialog;

    private SudokuGame.Difficulty difficulty;
    private SudokuDatabase listener;
    private GeneratorCallback callback;
    private long seed;
    /**
     * Written on the UI thread and read by the background thread, so it is volatile.
     */
    private volatile boolean cancelled = false;

    @Override
    protected Object doInBackground(Object... params) {
        SudokuGame sudoku = new SudokuGame.Builder()
                .setDifficulty(difficulty)
                .setType(SudokuGame.GameType.NORMAL)
                .build();
        Grid grid = sudoku.getGrid();

        /* use all symmetries */
        EnumSet<Symmetry> symmetryEnum = EnumSet.noneOf(Symmetry.class);
        symmetryEnum.add(Symmetry.AntiDiagonal);
        symmetryEnum.add(Symmetry.BiDiagonal);
        symmetryEnum.add(Symmetry.Orthogonal);
        symmetryEnum.add(Symmetry.Rotational180);
        symmetryEnum.add(Symmetry.Rotational90);
        symmetryEnum.add(Symmetry.Full);
        // All six listed symmetries are offered to the solver as a list built from the EnumSet, in
        // the enum's declaration order.
        List<Symmetry> symmetries = new ArrayList<Symmetry>(symmetryEnum);

        solver = new PuzzleSolver();

        // Harder difficulties get larger timeouts; a difficulty not listed in the switch keeps 0.
        int timeout = 0;
        // the timeout depends on the difficulty and how long you are willing to wait for a puzzle
        switch (difficulty) {
            case VERY_EASY: timeout = 500; break;
            case EASY: timeout = 500; break;
            case MODERATE: timeout = 1000; break;
            case ADVANCED: timeout = 1000; break;
            case HARD: timeout = 2000; break;
            case VERY_HARD: timeout = 2000; break;
            case FIENDISH: timeout = 5000; break;
            case NIGHTMARE: timeout = 5000; break;
        };

        com.soltevik.app.model.Grid j = solver.solve(symmetries, difficulty.getMinScore(), difficulty.getMaxScore(), RegionType.NONE, timeout);

        // Nothing is stored when the solver returns null or the flag was set meanwhile;
        // onPostExecute still runs the callback in both cases.
        if (!cancelled && j != null) {
            //convert grid into a sudoku game
            for (int y=0; y < 9; y++) {
                for (int x=0; x < 9; x++) {
                    int value = j.getValue(x,y);
                    // Only values 1 to 9 are copied into the grid; any other value leaves the cell
                    // untouched.
                    if (value > 0 && value <= 9) {
                        grid.getCell(x, y).setValue(value, true);
                    }
                }
            }
            // The seed is not used for generation; it is only handed to insertPuzzle along with
            // the filled game.
            listener.insertPuzzle(seed, sudoku);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // After a cancel the dialog is already gone and dismissDialog skips it, yet the callback
        // is still invoked.
        dismissDialog();
        if (callback != null) {
            callback.onGenerated();
        }
    }

    public GeneratePuzzleTask(Context context, long seed, SudokuGame.Difficulty difficulty, SudokuDatabase listener, GeneratorCallback callback) {
        super();
        this.context = context;
        this.seed = seed;
        this.difficulty = difficulty;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(ResourceIds.Strings.dialog_generator_running_title));
        progressDialog.setMessage(context.getString(ResourceIds.Strings.dialog_generator_running_message));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.setButton(context.getString(ResourceIds.Strings.button_cancel), this);
        progressDialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        onCancelled();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onCancelled();
    }

    public void cancel() {
        onCancelled();
    }

    /**
     * The flag makes repeated cancels act once. solver is still null when cancelling before
     * doInBackground creates it, and then only the flag keeps the result from being stored.
     * dismissDialog must run before the flag is set, since it does nothing once cancelled is true.
     */
    protected void onCancelled() {
        if (!cancelled) {
            if (solver != null) {
                solver.cancel();
            }
            dismissDialog();
            cancelled = true;
        }
    }

    private void dismissDialog() {
        if (!cancelled) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // do nothing, the activity is probably gone already
            }
        }

    }
}
