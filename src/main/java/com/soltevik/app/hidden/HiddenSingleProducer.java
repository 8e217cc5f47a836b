package com.soltevik.app.hidden;

import com.soltevik.solver.hint.HintFinder;
import com.soltevik.app.model.BlockRegion;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.ColumnRegion;
import com.soltevik.app.model.ExtraRegion;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.app.model.RegionType;
import com.soltevik.app.model.RowRegion;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.a.a.sink.HintSink;
import com.soltevik.app.util.CandidateGrid;
import lombok.SneakyThrows;

import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;

/**
 * Finds full houses and hidden singles; colorEnabled controls full-house hints and monoEnabled
 * controls hidden-single hints.
 */
public final class HiddenSingleProducer implements HintFinder {

	// fields ---------------------------------------------------------

	private boolean colorEnabled;
	private boolean monoEnabled;
	private CandidateGrid grid;

	// constructor ----------------------------------------------------

	public HiddenSingleProducer(final boolean colorEnabled, final boolean monoEnabled) {
		this.colorEnabled = colorEnabled;
		this.monoEnabled = monoEnabled;
	}

	// HintProducer interface -----------------------------------------

	@Override
	public final synchronized void solve(final Grid grid, final HintSink sink) {
		// With both flags off, nothing is searched and the sink gets nothing.
		if(this.colorEnabled || this.monoEnabled) {

			// Rebuilt on every call and kept in a field for collectHints, which is why produce is
			// synchronized.
			this.grid = new CandidateGrid(grid);

			// Extra regions that are not of COLOR type are searched before the standard houses,
			// and COLOR ones after them, which sets the order hints reach the sink.
			if(grid.hasExtraRegions() && !grid.getExtraRegionType().equals(RegionType.COLOR)) {
				this.collectHints(grid, ExtraRegion.class, sink);
			}

			this.collectHints(grid, BlockRegion.class, sink);
			this.collectHints(grid, ColumnRegion.class, sink);
			this.collectHints(grid, RowRegion.class, sink);

			if(grid.hasExtraRegions() && grid.getExtraRegionType().equals(RegionType.COLOR)) {
				this.collectHints(grid, ExtraRegion.class, sink);
			}
		}
	}

	@Override
	public final String getName() {
		return HintType.getLocalizedString(ResourceIds.StringIds.producer_hidden_singles, new Object[0]);
	}

	// private --------------------------------------------------------

	@SneakyThrows
	private void collectHints(final Grid grid, final Class clazz, final HintSink sink) {
		for (final HouseUnit house : grid.getRegions(clazz)) {
			// Thread.interrupted clears the flag; the checked exception is rethrown through
			// @SneakyThrows.
			if(Thread.interrupted()) {
				throw new InterruptedException();
			}

			final boolean fullHouse = house.getEmptyCellCount() == 1;

			for (int i = 1; i <= 9; i++) {
				final Cell cell;
				final Collection cellsToHighlight;

				if(house.countCandidates(i) == 1) {
					cell = house.getCell(house.getPositions(new BitSet(), i).nextSetBit(0));
					cellsToHighlight = getHighlightedCells(grid, cell, i, cell.getCandidates().cardinality(), fullHouse);
				} else {
					// look for the only empty cell of the house that can take the digit

					Cell s = null;
					int count = 0;
					for (final Object element : house.getCells()) {
						final Cell c = (Cell) element;
						// ++count runs only for an empty cell that can take the digit, so the loop
						// stops as soon as a second such cell is seen.
						if(c.isEmpty() && this.grid.isCandidate(c.getRow(), c.getColumn(), i) && ++count == 1) {
							s = c;
						} else if(count == 2) {
							break;
						}
					}

					if(count == 1) {
						cell = s; // a hidden single has been detected

						cellsToHighlight = getHighlightedCells(grid, cell, i, this.grid.getCandidates(cell.getRow(), cell.getColumn()).cardinality(), fullHouse);
					} else {
						// there is no hidden single

						cell = null;
						cellsToHighlight = null;
					}
				}


				// A null highlight set means the cell holds only this digit and the house is not
				// full, so no hint is made.
				if(cell != null && cellsToHighlight != null) {
					// && binds tighter than ||, so each flag controls only its own kind of hint.
					if(this.colorEnabled && fullHouse || this.monoEnabled && !fullHouse) {
						final HiddenSingleHint hint = new HiddenSingleHint(house, cell, i, fullHouse, cellsToHighlight);
						sink.add(hint);
					}

				}
			}
		}
	}

	/**
	 * Full house highlights just the cell; otherwise the cells already holding the digit, but only
	 * when the cell still has more than one candidate, else null.
	 */
	private static Collection getHighlightedCells(final Grid grid, final Cell cell, final int candidate, final int candidatesCount, final boolean fullHouse) {
		final Collection cellsToHighlight;

		if(fullHouse) {
			cellsToHighlight = Collections.singletonList(cell);
		} else {
			if(candidatesCount > 1) {
				cellsToHighlight = grid.getCellsForValue(candidate);
			} else {
				cellsToHighlight = null;
			}
		}

		return cellsToHighlight;
	}

}
