package com.soltevik.core.generator;

import com.a.a.hint.AnalysisHint;
import com.a.a.hint.HintSolver;
import com.a.a.sink.HintSink;
import com.a.a.sink.ListHintSink;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.RegionType;
import com.soltevik.engine.core.Board;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.game.hint.UniqueSolutionHint;
import com.soltevik.game.solver.Solver;
import com.soltevik.res.Localizer;
import com.soltevik.res.SolvingTechniques;
import com.soltevik.solver.hint.HintFinder;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Generates puzzles: a random full grid loses clues by a symmetry while its solution stays
 * unique, and the puzzle is kept once its rating falls within the score range.
 */
public final class PuzzleSolver {

	/** Every technique, so that the rating is the puzzle's own. */
	static final SolvingTechniques ALL_TECHNIQUES = new SolvingTechniques(
			true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true, true, true, true, true);

	private final Random random = new Random();

	/** Set by cancel(), which the UI thread calls while solve() runs. */
	private final AtomicBoolean cancelled = new AtomicBoolean();

	/**
	 * @param symmetries  the symmetries to choose from, one at random for each try
	 * @param minScore  the lowest rating accepted
	 * @param maxScore  the highest rating accepted
	 * @param type  the extra regions of the puzzle
	 * @param timeout  milliseconds after which no new try is started
	 * @return the puzzle, its clues marked as givens, or null if none was found in time or the
	 *         generator was cancelled
	 */
	public Grid solve(List<Symmetry> symmetries, double minScore, double maxScore, RegionType type, int timeout) {
		long end = System.currentTimeMillis() + timeout;
		byte[][] blockCodes = com.a.a.model.Grid.emptyGrid().getBlockCodes();
		do {
			Symmetry symmetry = symmetries.get(random.nextInt(symmetries.size()));
			Grid puzzle = generate(new Grid(type, false, blockCodes), symmetry);
			if (puzzle == null) {
				return null;
			}
			double rating = rate(puzzle, maxScore);
			if (rating >= minScore && rating <= maxScore) {
				return puzzle;
			}
		}
		while (!cancelled.get() && System.currentTimeMillis() < end);
		return null;
	}

	public void cancel() {
		cancelled.set(true);
	}

	/**
	 * Fills the empty grid at random, then takes away clues by the symmetry, in random order,
	 * wherever the solution stays unique.
	 */
	private Grid generate(Grid grid, Symmetry symmetry) {
		UniqueSolutionHint full = (UniqueSolutionHint) new Solver(random, grid, false, cancelled).solve();
		if (full == null) {
			return null;
		}
		full.apply();
		int[] order = new int[81];
		for (int i = 0; i < 81; i++) {
			int j = random.nextInt(i + 1);
			order[i] = order[j];
			order[j] = i;
		}
		for (int index : order) {
			int[] cells = symmetry.getCells(index % 9, index / 9);
			int[] values = new int[cells.length];
			for (int k = 0; k < cells.length; k++) {
				values[k] = grid.getCell(cells[k]).getValue();
			}
			if (values[0] == 0) {
				continue;
			}
			for (int cell : cells) {
				grid.getCell(cell).setValue(0, false);
			}
			Object result = new Solver(null, grid, true, cancelled).solve();
			if (result == null) {
				return null;
			}
			if (!(result instanceof UniqueSolutionHint)) {
				for (int k = 0; k < cells.length; k++) {
					grid.getCell(cells[k]).setValue(values[k], false);
				}
			}
		}
		for (int i = 0; i < 81; i++) {
			grid.getCell(i).setValue(grid.getCell(i).getValue(), grid.getCell(i).getValue() != 0);
		}
		return grid;
	}

	/**
	 * @return the difficulty of the hardest technique that HintSolver needs for the puzzle, 0 if
	 *         it cannot solve it, -1 if a step is harder than maxScore or the generator was
	 *         cancelled
	 */
	private double rate(Grid puzzle, double maxScore) {
		Grid grid = puzzle.copy();
		grid.initialize();
		List finders = new Localizer(ALL_TECHNIQUES, grid, false, null).getFinders();
		for (int i = 0; i < finders.size(); i++) {
			finders.set(i, new BoundedFinder((HintFinder) finders.get(i), maxScore));
		}
		ListHintSink sink = new ListHintSink();
		try {
			new HintSolver(finders, false).solve(grid, sink);
		}
		catch (CancellationException e) {
			return -1;
		}
		Object result = sink.getHints().get(0);
		return result instanceof AnalysisHint ? ((AnalysisHint) result).getMaxDifficulty() : 0;
	}

	/**
	 * Runs a finder for the rating, and ends the rating once the generator is cancelled or the
	 * hint to be applied is harder than the highest score wanted.
	 */
	private final class BoundedFinder implements HintFinder, HintSink {
		private final HintFinder finder;
		private final double maxScore;
		private HintSink sink;

		BoundedFinder(HintFinder finder, double maxScore) {
			this.finder = finder;
			this.maxScore = maxScore;
		}

		@Override
		public void solve(Grid grid, HintSink sink) throws InterruptedException {
			if (cancelled.get()) {
				throw new CancellationException();
			}
			this.sink = sink;
			finder.solve(grid, this);
		}

		@Override
		public String getName() {
			return finder.getName();
		}

		@Override
		public void add(Board hint) {
			if (((CandidateProvider) hint).getDifficulty() > maxScore) {
				throw new CancellationException();
			}
			sink.add(hint);
		}

		@Override
		public List getHints() {
			return sink.getHints();
		}
	}
}
