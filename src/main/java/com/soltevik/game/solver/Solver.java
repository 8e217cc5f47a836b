package com.soltevik.game.solver;

import com.a.a.hint.MultipleSolutionsHint;
import com.a.a.hint.NoSolutionHint;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.engine.core.Board;
import com.soltevik.game.hint.UniqueSolutionHint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Solves a grid by backtracking over all its houses (extra regions included) and tells whether
 * it has no, one or more than one solution.
 */
public final class Solver {

	/** Order in which the digits are tried; null tries them from 1 to 9. */
	private final Random random;
	private final Grid grid;
	/** When set, the search goes on after the first solution to find a second one. */
	private final boolean unique;
	/** Stops the search when set; may be null. */
	private final AtomicBoolean stopped;

	/** The houses of each cell, as indices into used. */
	private int[][] housesOf;
	/** The digits of each house, as bits 1 to 9. */
	private int[] used;
	private int[] values;
	private int[] solution;
	private int count;

	/**
	 * @param random  the order in which digits are tried, or null for 1 to 9
	 * @param grid  the grid to solve; only its values are read
	 * @param unique  whether to look for a second solution
	 * @param stopped  stops the search once set, or null
	 */
	public Solver(Random random, Grid grid, boolean unique, AtomicBoolean stopped) {
		this.random = random;
		this.grid = grid;
		this.unique = unique;
		this.stopped = stopped;
	}

	/**
	 * @return a UniqueSolutionHint carrying the solution (without unique, the first one found), a
	 *         MultipleSolutionsHint, a NoSolutionHint, or null if the search was stopped
	 */
	public Board solve() {
		List houses = new ArrayList();
		for (Object type : grid.getRegionTypes()) {
			Collections.addAll(houses, grid.getRegions((Class) type));
		}
		List[] lists = new List[81];
		for (int i = 0; i < 81; i++) {
			lists[i] = new ArrayList();
		}
		for (int h = 0; h < houses.size(); h++) {
			for (int i = 0; i < 9; i++) {
				lists[((HouseUnit) houses.get(h)).getCell(i).getIndex()].add(h);
			}
		}
		housesOf = new int[81][];
		used = new int[houses.size()];
		values = new int[81];
		boolean valid = true;
		for (int i = 0; i < 81; i++) {
			housesOf[i] = new int[lists[i].size()];
			for (int k = 0; k < housesOf[i].length; k++) {
				housesOf[i][k] = (Integer) lists[i].get(k);
			}
			int value = grid.getCell(i).getValue();
			if (value != 0) {
				// a digit twice in one house: no solution
				valid &= (free(i) & (1 << value)) != 0;
				place(i, value);
			}
		}
		count = 0;
		solution = null;
		if (valid) {
			search();
		}
		if (stopped != null && stopped.get()) {
			return null;
		}
		if (count == 0) {
			return new NoSolutionHint(grid);
		}
		return count == 1 ? new UniqueSolutionHint(grid, solution) : new MultipleSolutionsHint(grid);
	}

	/**
	 * Fills the empty cells, the one with the fewest digits left first.
	 *
	 * @return true once enough solutions are found or the search is stopped
	 */
	private boolean search() {
		if (stopped != null && stopped.get()) {
			return true;
		}
		int best = -1;
		int bestDigits = 0;
		int bestCount = 10;
		for (int i = 0; i < 81 && bestCount > 1; i++) {
			if (values[i] == 0) {
				int digits = free(i);
				int n = Integer.bitCount(digits);
				if (n == 0) {
					return false;
				}
				if (n < bestCount) {
					best = i;
					bestDigits = digits;
					bestCount = n;
				}
			}
		}
		if (best < 0) {
			count++;
			if (solution == null) {
				solution = values.clone();
			}
			return !unique || count > 1;
		}
		int start = random == null ? 0 : random.nextInt(9);
		for (int k = 0; k < 9; k++) {
			int digit = (start + k) % 9 + 1;
			if ((bestDigits & (1 << digit)) != 0) {
				place(best, digit);
				boolean done = search();
				remove(best, digit);
				if (done) {
					return true;
				}
			}
		}
		return false;
	}

	/** The digits that none of the cell's houses holds, as bits 1 to 9. */
	private int free(int cell) {
		int taken = 0;
		for (int h : housesOf[cell]) {
			taken |= used[h];
		}
		return ~taken & 0x3FE;
	}

	private void place(int cell, int digit) {
		values[cell] = digit;
		for (int h : housesOf[cell]) {
			used[h] |= 1 << digit;
		}
	}

	private void remove(int cell, int digit) {
		values[cell] = 0;
		for (int h : housesOf[cell]) {
			used[h] &= ~(1 << digit);
		}
	}
}
