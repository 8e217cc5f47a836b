/*
 * Exercises Grid on a standard 9×9 puzzle. One test pushes value, pencil-mark, cell-colour and
 * mark-colour actions, then checks that restoreGrid returns the grid exactly to the state saveGrid
 * bookmarked, comparing state() snapshots. The other test covers the peer and solution checks,
 * validity and applying the solution. SudokuGameTest also uses state() to compare a grid with its
 * reloaded copy.
 */
package com.a.a.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.model.SudokuGame.GameType;
import com.soltevik.game.state.ErrorCheckMode;
import org.junit.Test;

public class GridTest {

	/**
	 * Read cell by cell with column index % 9 and row index / 9, where 0 is an empty cell; (0,0)
	 * is the given 5, and (2,0) is 0, so the tests can write into it.
	 */
	public static final String PUZZLE = "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
	/**
	 * Agrees with every nonzero digit of PUZZLE; its third digit, 4, is the answer the tests
	 * expect for cell (2,0).
	 */
	public static final String SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

	/** values, givens, pencil marks (a given shows none), colours and mark colours of every cell */
	public static String state(Grid grid) {
		StringBuilder sb = new StringBuilder();
		// Row by row: index 12, for example, reads cell (3,1).
		for (int index = 0; index < 81; index++) {
			Cell cell = grid.getCell(index % 9, index / 9);
			sb.append(cell.getValue()).append(cell.isGiven() ? "g" : cell.getCandidates()).append(cell.getColor());
			for (int digit = 1; digit <= 9; digit++)
				sb.append(cell.getMark(digit).getCode());
			// One line per cell, so a failed comparison shows the cell that differs.
			sb.append('\n');
		}
		return sb.toString();
	}

	@Test
	public void keepsValuesPencilMarksAndColours() {
		Grid grid = new Grid(GameType.NORMAL, PUZZLE, null);
		assertTrue(grid.getCell(0, 0).isGiven());
		assertEquals(5, grid.getCell(0, 0).getValue());

		grid.pushValueAction(2, 0, 4, false, true, false, false, false);
		grid.pushCellAction(3, 0, 2, true);
		grid.pushSetAction(true, 3, 0, Color2.COLOR1);
		grid.pushGroupAction(true, 3, 0, 2, Color2.COLOR3);
		Cell cell = grid.getCell(3, 0);
		assertEquals(4, grid.getCell(2, 0).getValue());
		assertFalse(grid.getCell(2, 0).isGiven());
		assertTrue(cell.hasCandidate(2));
		assertEquals(Color2.COLOR1, cell.getColor());
		assertEquals(Color2.COLOR3, cell.getMark(2));

		// the bookmark brings the grid back to the state it saved
		grid.pushCellAction(5, 0, 2, true);
		String saved = state(grid);
		grid.saveGrid();
		grid.pushValueAction(1, 1, 7, false, true, false, false, false);
		grid.pushGroupAction(true, 5, 0, 2, Color2.COLOR3);
		grid.restoreGrid();
		assertEquals(saved, state(grid));
	}

	@Test
	public void checksCellsAgainstPeersAndSolution() {
		Grid grid = new Grid(GameType.NORMAL, PUZZLE, null);
		grid.setSolutionFrom(new Grid(GameType.NORMAL, SOLUTION, null));
		// 5 clashes with the given 5 in its row; 1 is allowed by the peers but is not the solution
		grid.getCell(2, 0).setValue(5);
		assertFalse(grid.checkCell(grid.getCell(2, 0), ErrorCheckMode.ILLOGICAL));
		assertFalse(grid.isValid());
		grid.getCell(2, 0).setValue(1);
		assertTrue(grid.checkCell(grid.getCell(2, 0), ErrorCheckMode.ILLOGICAL));
		// INCORRECT compares the cell with the stored solution, which holds 4 at (2,0).
		assertFalse(grid.checkCell(grid.getCell(2, 0), ErrorCheckMode.INCORRECT));
		grid.getCell(2, 0).setValue(4);
		assertTrue(grid.checkCell(grid.getCell(2, 0), ErrorCheckMode.INCORRECT));

		assertFalse(grid.isSolved());
		// Fills the grid from the solution stored by setSolutionFrom above.
		grid.applySolution();
		assertTrue(grid.isSolved());
		assertTrue(grid.matchesSolution());
	}
}
