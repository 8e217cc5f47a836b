package com.soltevik.game.hint;

import com.a.a.hint.TypedHint;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintType;

/**
 * Reports that the puzzle has one solution and carries it; applying the hint writes it into the
 * grid.
 */
public final class UniqueSolutionHint extends TypedHint {

	private static final long serialVersionUID = 4625312871036455171L;

	/** The solution, indexed row * 9 + column. */
	private final int[] solution;

	public UniqueSolutionHint(Grid grid, int[] solution) {
		super(grid, HintType.SOLUTION);
		this.solution = solution;
	}

	@Override
	public Grid apply() {
		Grid grid = super.apply();
		for (int i = 0; i < 81; i++) {
			grid.getCell(i).setValue(solution[i], grid.getCell(i).isFixed());
		}
		return grid;
	}
}
