/*
 * Searches houses for hidden subsets of a fixed size and sends each valid HiddenSubsetHint to a
 * HintSink. solve visits extra regions (when present), then blocks, columns and rows. For each
 * house, collectSubsets enumerates digit combinations and gathers each digit's positions, then
 * asks SetCombiner.combine for a BitSet of positions. buildHint turns a non-null BitSet into a
 * hint listing the other candidates of those cells as removals.
 */
package com.soltevik.app.hidden;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.app.model.BlockRegion;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.ColumnRegion;
import com.soltevik.app.model.ExtraRegion;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.app.model.RowRegion;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.a.a.sink.HintSink;
import com.soltevik.core.util.SetCombiner;
import com.soltevik.solver.util.Combinations;
import lombok.SneakyThrows;

import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HiddenSubsetProducer implements HintFinder {

	// fields ---------------------------------------------------------

	private final int size;

	// constructor ----------------------------------------------------

	public HiddenSubsetProducer(final int size) {
		this.size = size;
	}

	// HintFinder interface -------------------------------------------

	@Override
	public final void solve(final Grid grid, final HintSink sink) {
		if(grid.hasExtraRegions()) {
			this.collectSubsets(grid, ExtraRegion.class, sink);
		}

		this.collectSubsets(grid, BlockRegion.class, sink);
		this.collectSubsets(grid, ColumnRegion.class, sink);
		this.collectSubsets(grid, RowRegion.class, sink);
	}

	@Override
	public final String getName() {
		final int resId;

		switch (size) {
			case 2:
				resId = ResourceIds.StringIds.producer_hidden_pair;
				break;

			case 3:
				resId = ResourceIds.StringIds.producer_hidden_triple;
				break;

			case 4:
				resId = ResourceIds.StringIds.producer_hidden_quad;
				break;

			default:
				// Any size other than 3 or 4 falls back to the pair name.
				resId = ResourceIds.StringIds.producer_hidden_pair;
		}

		return HintType.getLocalizedString(resId, new Object[0]);
	}

	// private --------------------------------------------------------

	@SneakyThrows
	private void collectSubsets(final Grid grid, final Class houseTypeClazz, final HintSink sink) {
		final BitSet[] permutations;
		final HouseUnit[] houses;

		houses = grid.getRegions(houseTypeClazz);
		// One Combinations object serves all houses of this type and is reset per house. Each
		// next() yields size 0-based indices below 9.
		final Combinations c = new Combinations(size, 9);
		// permutations holds one position BitSet per combination digit. Its sets are created
		// lazily and reused for every combination and house.
		permutations = new BitSet[size];

		for (final HouseUnit house : houses) {

			// only houses with more than twice 'size' empty cells are searched

			if(house.getEmptyCellCount() > this.size * 2) {
				c.reset(); // reset the combinations for another run

				while(c.hasNext()) {
					// The interrupt check runs once per combination so that long searches can be
					// cancelled.
					if(Thread.interrupted()) {
						throw new InterruptedException();
					}

					final int[] candidateCombination = c.next();
					for (int i = 0; i < candidateCombination.length; i++) {
						// Shifts each index to a digit, so {0,4} becomes digits {1,5}.
						candidateCombination[i] = candidateCombination[i] + 1;
					}

					for (int i = 0; i < this.size; i++) {
						if(permutations[i] == null) {
							permutations[i] = new BitSet(9+1);
						}
						house.getPositions(permutations[i], candidateCombination[i]);
					}

					final BitSet cardinality = SetCombiner.combine(permutations, this.size);

					if(cardinality != null) {
						final BaseHint hint = this.buildHint(house, candidateCombination, cardinality);

						// buildHint returns null when the subset cells have no candidate outside
						// the digits; isValid is the hint's own check before it is sent.
						if(hint != null && hint.isValid()) {
							sink.add(hint);
						}
					}
				}
			}
		}
	}

	/**
	 * Walks house positions 0-8. For each position set in currentCandidate, it maps the cell to
	 * the digit set, stores the cell's other candidates as targets and adds the cell to
	 * subsetCells. For example, digits {2,5} on a cell with candidates 2, 5 and 8 give the target
	 * {8}.
	 */
	private BaseHint buildHint(final HouseUnit house, final int[] digits, final BitSet currentCandidate) {
		final BitSet solutionBitSet = new BitSet(9+1);
		for (int i = 0; i < digits.length; i++) {
			solutionBitSet.set(digits[i], true);
		}

		final Cell[] subsetCells = new Cell[this.size];

		int count = 0;
		// LinkedHashMap keeps the subset cells in house order.
		final Map<Cell, BitSet> thisCandidateMap = new LinkedHashMap<>(); // Map<Cell,BitSet>
		final Map<Cell, BitSet> targetCandidateMap = new HashMap<>(); // Map<Cell,BitSet>

		for (int i = 0, n = 9; i < n; i++) {
			final Cell cell = house.getCell(i);
			BitSet targetCandidates = null;

			if(currentCandidate.get(i)) {
				// All subset cells share one solutionBitSet instance, and HiddenSubsetHint
				// intersects it into new sets without modifying it.
				thisCandidateMap.put(cell, solutionBitSet);

				for (int j = 1; j <= 9; j++) {
					if(!solutionBitSet.get(j) && cell.hasCandidate(j)) {
						if(targetCandidates == null) {
							targetCandidates = new BitSet(9+1);
						}
						targetCandidates.set(j);
					}
				}

				if(targetCandidates != null && !targetCandidates.isEmpty()) {
					targetCandidateMap.put(cell, targetCandidates);
				}
				subsetCells[count++] = cell;
			}
		}

		// With nothing to remove the subset makes no progress, so no hint is built.
		if(!targetCandidateMap.isEmpty()) {
			return new HiddenSubsetHint(subsetCells, digits, thisCandidateMap, targetCandidateMap, house);
		}

		return null;
	}

}
