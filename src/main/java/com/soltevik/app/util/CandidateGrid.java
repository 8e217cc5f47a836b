package com.soltevik.app.util;

import com.soltevik.app.model.Grid;
import com.soltevik.app.model.PeerFinder;

import java.util.BitSet;

/**
 * The candidates of each cell worked out from the values of the grid alone: the digits 1 to 9
 * that no peer of the cell holds. Pencil marks are not read.
 **/
public final class CandidateGrid
{
	private final BitSet[] candidates = new BitSet[81];

	public CandidateGrid(Grid grid)
	{
		for (int i = 0; i < 81; i++) {
			BitSet set = new BitSet(10);
			set.set(1, 10);
			for (int peer : PeerFinder.findPeers(grid, i % 9, i / 9))
				set.clear(grid.getCell(peer).getValue());
			candidates[i] = set;
		}
	}

	public BitSet getCandidates(int row, int col)
	{
		return candidates[row * 9 + col];
	}

	public boolean isCandidate(int row, int col, int digit)
	{
		return candidates[row * 9 + col].get(digit);
	}
}
