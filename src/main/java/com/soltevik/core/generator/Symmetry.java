package com.soltevik.core.generator;

/**
 * The symmetries a generated puzzle's clues can keep. Each one maps a cell to the cells that are
 * kept or removed together with it.
 */
public enum Symmetry {
	/** Mirrored across the diagonal from top right to bottom left. */
	AntiDiagonal,
	/** Mirrored across both diagonals. */
	BiDiagonal,
	/** Mirrored across the middle row and the middle column. */
	Orthogonal,
	/** Unchanged by a half turn. */
	Rotational180,
	/** Unchanged by a quarter turn. */
	Rotational90,
	/** All of the above at once. */
	Full;

	/**
	 * @return the indices (row * 9 + column) of the cell at (x, y) and of its images; the same
	 *         index may occur more than once
	 */
	public int[] getCells(int x, int y) {
		switch (this) {
			case AntiDiagonal:
				return new int[] { index(x, y), index(8 - y, 8 - x) };
			case BiDiagonal:
				return new int[] { index(x, y), index(y, x), index(8 - y, 8 - x), index(8 - x, 8 - y) };
			case Orthogonal:
				return new int[] { index(x, y), index(8 - x, y), index(x, 8 - y), index(8 - x, 8 - y) };
			case Rotational180:
				return new int[] { index(x, y), index(8 - x, 8 - y) };
			case Rotational90:
				return new int[] { index(x, y), index(8 - y, x), index(8 - x, 8 - y), index(y, 8 - x) };
			default:
				return new int[] { index(x, y), index(8 - y, x), index(8 - x, 8 - y), index(y, 8 - x),
						index(y, x), index(8 - x, y), index(x, 8 - y), index(8 - y, 8 - x) };
		}
	}

	private static int index(int x, int y) {
		return y * 9 + x;
	}
}
