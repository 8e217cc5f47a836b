package com.a.a.solver2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.onegravity.sudoku.R;
import com.a.a.hint.MultipleSolutionsHint;
import com.soltevik.game.hint.UniqueSolutionHint;
import com.a.a.model.Grid;
import com.a.a.model.Cell;
import com.a.a.model.SudokuGame.Difficulty;
import com.a.a.model.SudokuGame.GameType;
import com.soltevik.game.solver.Solver;
import com.soltevik.game.state.ErrorCheckMode;
import com.soltevik.game.state.GameController;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A task that tries to solve the board and passes the result and the board to a callback
 */
public final class SolverTask extends AsyncTask implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	private Context context;
	
	/**
	 * Result of the solver:
	 * 0 = board couldn't be solved (no solution)
	 * 1 = board can be solved (unique)
	 * 2 = board can be solved (multiple solutions)
	 */
	private int result;
	
	private String tag = getClass().getSimpleName();
	private boolean isUnique;
	
	private SolverCallback callback;
	private Grid board;
	
	private ProgressDialog progressDialog;
	private boolean showProgress;
	private volatile boolean cancelled;

	/** 
	 * Keep track of all running tasks so we don't get two solvers working
	 * on the same board.
	 */
	private static final Set runningBoards = Collections.synchronizedSet(new HashSet());

	
	@Override
	protected final Object doInBackground(final Object... params) {
		// Index 0 clears the user's entries and index 1 updates candidates afterwards; start()
		// always passes {removeNonGivens, false}.
		return solve((Boolean[]) params);
	}
	
	@Override
	protected final void onPostExecute(final Object res) {
		// Any exception from dismissing the dialog is only logged, so the callback below still
		// runs.
		try {
			if (showProgress) {
				progressDialog.dismiss();
			}
		}
		catch (Exception e) {
			AppLog.errorWithCause(tag, e.getMessage(), e);
		}
		// onFinished is called only for a run that was not cancelled and has a board; every other
		// case reports onCancelled.
		if (!cancelled && board != null) {
			callback.onFinished(board, result);
		}
		else {
			callback.onCancelled();
		}
		// Releasing the board lets any other task polling for the same board in solve() go on.
		runningBoards.remove(board);
	}

	// ----------------------------------------------------------------------------------------------------------------

	public static void start(
			final Context context, 
			final Grid board,
			final Difficulty difficulty,
			final boolean removeNonGivens, 
			final boolean showToast, 
			final int toastTextSolved,
			final int toastTextMultipleSolutions,
			final boolean showProgressDialog, 
			final SolverCallback callback) 
	{
		final int toastTextSolvedIfFilled = 0;
		final boolean showSolvedToastOnly = false;
		final ErrorCheckMode errorCheckMode = null;
		final GameController gameController = null;
		
		final SolverCallback solverCallback = new SolverCallback() {
			@Override
			public final void onFinished(final Grid solvedBoard, final int result) {
				if (showSolvedToastOnly && result == 1) { 
					String text = context.getString(board.isSolved() ? toastTextSolvedIfFilled : toastTextSolved);
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				} else if (showToast && result != 1) { 
					int resId = result == 0 ? toastTextSolved : toastTextMultipleSolutions;
					String text = context.getString(resId);
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
				if (errorCheckMode != null && result != 1) { 
					gameController.notifyShowWrongDigits(errorCheckMode);
				}
				if (callback != null) callback.onFinished(solvedBoard, result);
			}

			@Override
			public final void onCancelled() {
				if (callback != null) callback.onCancelled();
			}
		};

		// the second parameter (update candidates) is always false here
		new SolverTask(context, board, difficulty, solverCallback, showProgressDialog)
		.execute(new Boolean[] {removeNonGivens, false});
	}

	// ----------------------------------------------------------------------------------------------------------------

	private SolverTask(Context context, Grid board, Difficulty difficulty, SolverCallback callback, boolean showProgressDialog) {
		this.context = context;
		this.board = board;
		// Unique-solution mode is on only when a difficulty is given and it requires a unique
		// solution; a null difficulty turns it off.
		isUnique = difficulty != null && difficulty.requiresUniqueSolution();
		this.callback = callback;
		this.showProgress = showProgressDialog;
	}
	
	@Override
	protected final void onPreExecute() {
		// Both the cancel button and dismissing the dialog set this flag. solve() reads it only
		// before solving and before copying back, so a solve already running finishes and its
		// result is dropped.
		cancelled = false;
		if (showProgress) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(context.getString(R.string.dialog_solver_running_title));
			progressDialog.setMessage(context.getString(R.string.dialog_solver_running_message));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
			progressDialog.setButton(context.getString(R.string.button_cancel), this);
			progressDialog.show();
		}
	}

	private Void solve(final Boolean... removeNonGivens) {
		// wait while another task is solving the same board
		while (!board.isSolved() && runningBoards.contains(board)) {
			try {
				Thread.sleep(100); 
			} catch (InterruptedException dontCare) {
				// thread was interrupted, don't care, timeout is small anyway
			}
		}
		// An already solved board reports a unique result (1) without running the solver.
		if (board.isSolved()) {
			result = 1;
			if (removeNonGivens[1]) board.pushCheckAction(false, false);
			return null;
		}

		// Registered before any work, so a second task on the same board waits in the loop above.
		runningBoards.add(board);

		final boolean clearUserCells = removeNonGivens[0];
		final boolean setAllCandidates = removeNonGivens[1];

		// work on a copy of the board
		Grid origBoard = board;
		if (origBoard == null) 
			return null;
		// All solving happens on this copy; the caller's board only gets the solution stored,
		// through setSolutionFrom below, after a unique solution.
		Grid copy = origBoard.copy(false, false);
		
		final com.soltevik.app.model.Grid solverBoard;
		GameType gameType = origBoard.getDifficulty();
        solverBoard = new com.soltevik.app.model.Grid(gameType.getSymbol(), gameType.isJigsaw(), board.getBlockCodes());
        
		// Assumes a 9x9 grid.
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				Cell cell = copy.getCell(col, row);
				// Givens are always kept; other values are removed only when clearUserCells is
				// set.
				if (!cell.isGiven() && clearUserCells) cell.clearValue();
				solverBoard.setCell(col, row, cell.getValue(), cell.isGiven());
			}
		}
		
		// solve (but only if it hasn't been cancelled)
		if (cancelled) { return null; }
		Solver solver = new Solver(null, solverBoard, isUnique, null);
		solverBoard.initialize();
		com.soltevik.engine.core.Board solution = solver.solve();
		
		// solver failed 
		result = 0;

		// A unique solution gives 1 and multiple solutions give 2. Any other hint type, or null,
		// leaves 0.
		if (solution != null)
			result = solution instanceof UniqueSolutionHint ? 1 : solution instanceof MultipleSolutionsHint ? 2 : 0;
		
		// only copy the solution in case the SolverTask wasn't stopped 
		// and the solver returned with a result of 1 (unique)
		if (!cancelled && result == 1) {
		    // apply() writes the solution into solverBoard. The loop then copies it cell by cell
		    // into the copy, where a digit of 0 means an empty cell.
		    solution.apply();
		    
			for (int row = 0; row < 9; row++) {
				for (int col = 0; col < 9; col++) {
					int digit = solverBoard.getCell(col,row).getValue();
					Cell cell = copy.getCell(col, row);
					if (digit == 0)
						cell.clearValue();
					else
						cell.setValue(digit);
				}
			}
			board.setSolutionFrom(copy);
			
			// update candidates if requested
			if (setAllCandidates) {
				board.pushCheckAction(false, false);
			}
		}

		return null;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		cancelled = true;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		cancelled = true;
	}
	
	/**
	 * result is 0 for no solution, 1 for unique and 2 for multiple solutions.
	 */
	public interface SolverCallback {
		public void onFinished(final Grid board, final int result);
		public void onCancelled();
	}
}
