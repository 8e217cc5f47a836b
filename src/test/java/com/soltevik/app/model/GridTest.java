/*
 * Checks how Grid builds regions and peer sets for standard, jigsaw and X layouts, and that
 * assigning a value removes it as a candidate only from that cell's peers. Every grid starts with
 * all candidates set, so each elimination shows up as a missing candidate. copy and restore are
 * checked on the standard grid.
 */
package com.soltevik.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GridTest {

	/** block code of every cell [column][row]: standard 3x3 blocks, or the broken diagonal (column + row) % 9 */
	private static byte[][] blocks(boolean jigsaw) {
		byte[][] codes = new byte[9][9];
		// The codes are indexed [column][row]. Standard blocks: cell (4, 4) gets 4/3*3 + 4/3 = 4.
		// Diagonal blocks: (0, 0) and (1, 8) both get code 0.
		for (int c = 0; c < 9; c++)
			for (int r = 0; r < 9; r++)
				codes[c][r] = (byte) (jigsaw ? (c + r) % 9 : r / 3 * 3 + c / 3);
		return codes;
	}

	/** a grid with every candidate in every cell */
	private static Grid grid(RegionType type, boolean jigsaw) {
		Grid grid = new Grid(type, jigsaw, blocks(jigsaw));
		for (int i = 0; i < 81; i++)
			grid.getCell(i).getCandidates().set(1, 10);
		return grid;
	}

	@Test
	public void normalGrid() {
		Grid grid = grid(RegionType.NONE, false);
		Cell centre = grid.getCell(4, 4);
		assertEquals(3, grid.getRegions(centre).size());
		assertEquals(4, ((BlockRegion) grid.getRegion(BlockRegion.class, centre)).getBlockIndex());
		// 8 in the row, 8 in the column and the 4 block cells outside both.
		assertEquals(20, centre.getPeers().size());
		assertTrue(centre.isPeer(grid.getCell(3, 5)));
		// (3, 5) lies in the centre block; (2, 5) shares no row, column or block with the centre.
		assertFalse(centre.isPeer(grid.getCell(2, 5)));

		centre.assign(5, false);
		assertFalse(grid.getCell(4, 0).hasCandidate(5));
		assertFalse(grid.getCell(3, 3).hasCandidate(5));
		assertTrue(grid.getCell(0, 0).hasCandidate(5));
		// Only the centre holds 5.
		assertEquals(1, grid.getCellsForValue(5).size());

		// restore writes the copy's cells back
		Grid copy = grid.copy();
		grid.getCell(0, 0).assign(1, false);
		copy.restore(grid);
		assertEquals(0, grid.getValue(0, 0));
		// The assign removed candidate 1 from (0, 1); restoring from the copy brings it back and
		// clears (0, 0).
		assertTrue(grid.getCell(0, 1).hasCandidate(1));
	}

	@Test
	public void jigsawGrid() {
		Grid grid = grid(RegionType.NONE, true);
		Cell corner = grid.getCell(0, 0);
		HouseUnit block = grid.getRegion(BlockRegion.class, corner);
		assertTrue(block.indexOf(grid.getCell(1, 8)) >= 0);
		// Block 0 holds the 9 cells with c + r = 9 or 0, and none of them besides (0, 0) lies in
		// row 0 or column 0, so the count is 8 + 8 + 8 = 24.
		assertEquals(24, corner.getPeers().size());
		assertTrue(corner.isPeer(grid.getCell(8, 1)));
		assertFalse(corner.isPeer(grid.getCell(1, 1)));
		corner.assign(3, false);
		// 5 + 4 = 9, so (5, 4) is in the corner's block.
		assertFalse(grid.getCell(5, 4).hasCandidate(3));
		assertTrue(grid.getCell(1, 1).hasCandidate(3));
	}

	@Test
	public void xGrid() {
		Grid grid = grid(RegionType.X, false);
		// Row, column, block and both diagonals.
		assertEquals(5, grid.getRegions(grid.getCell(4, 4)).size());
		// Each diagonal adds its 8 other cells minus the 2 already in the centre block, so the
		// count is 20 + 6 + 6 = 32.
		assertEquals(32, grid.getCell(4, 4).getPeers().size());
		// The main diagonal adds 8 cells minus (1, 1) and (2, 2), already in the block, so the
		// count is 20 + 6 = 26.
		assertEquals(26, grid.getCell(0, 0).getPeers().size());
		assertEquals(9, grid.getRegions(ExtraRegion.class)[1].getCells().size());
		assertTrue(grid.getRegions(ExtraRegion.class)[1].getCells().contains(grid.getCell(8, 0)));
		grid.getCell(0, 0).assign(9, false);
		// (7, 7) shares the main diagonal with (0, 0), while (7, 6) shares no region with it.
		assertFalse(grid.getCell(7, 7).hasCandidate(9));
		assertTrue(grid.getCell(7, 6).hasCandidate(9));
	}
}
