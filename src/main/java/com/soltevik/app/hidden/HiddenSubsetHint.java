/*
 * Describes a hidden pair, triple or quad: a set of digits confined to as many cells of one house.
 * The superclass receives the target map of candidates to remove. The constructor also builds
 * candidateMap for highlighting, holding each subset cell's candidates intersected with the digit
 * set. The difficulty, name and step text all key on the number of digits (2, 3, otherwise a
 * quad). getEliminations recomputes removals against a supplied grid.
 */
package com.soltevik.app.hidden;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.core.hint.Elimination;
import com.soltevik.core.hint.EliminationSource;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.ExtraRegion;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HiddenSubsetHint extends BaseHint implements EliminationSource, CandidateProvider {

	private static final long serialVersionUID = -2657042396314409080L;

	// fields ---------------------------------------------------------

	private final Cell[] cells;
	/**
	 * digits holds the subset digits, and its length selects the subset size in every method
	 * below.
	 */
	private final int[] digits;
	private final HouseUnit house;
	private final Map candidateMap; // Map<Cell,BitSet>

	// constructor ----------------------------------------------------

	public HiddenSubsetHint(final Cell[] cells, final int[] digits, final Map eliminationCandidateMap, final Map targetCandidateMap, final HouseUnit house) {
		super(targetCandidateMap);

		this.cells = cells;
		this.digits = digits;
		this.house = house;

		// for each cell, keep those of its candidates that are also in the given set

		final Map<Cell, BitSet> candidateMap = new HashMap<>();
		for (final Cell cell : (Set<Cell>) eliminationCandidateMap.keySet()) {
			// The candidates are cloned before the and, so the BitSet returned by getCandidates is
			// not changed by the intersection.
			final BitSet candidate = (BitSet) cell.getCandidates().clone();
			candidate.and((BitSet) eliminationCandidateMap.get(cell));

			candidateMap.put(cell, candidate);
		}
		this.candidateMap = candidateMap;
	}

	// BaseHint -------------------------------------------------------

	@Override
	public final Collection getCells(final HintLevel level) {
		// This hint exposes no plain cell list at any level.
		return null;
	}

	@Override
	public final Map getRemovedCandidates(final HintLevel level) {
		// Removed candidates are shown only at the HINT level.
		return level == HintLevel.HINT ? super.getRemovedCandidates(level) : null;
	}

	@Override
	public final Map getCandidateHighlights(final HintLevel level, final int index) {
		// The index is ignored, and the same map is returned at every level except SMALL_CLUE.
		return level != HintLevel.SMALL_CLUE ? this.candidateMap : null;
	}

	@Override
	public final HouseUnit[] getHouses(final HintLevel hint) {
		// The level argument is ignored, and the single house is returned in a new array each
		// call.
		return new HouseUnit[]{this.house};
	}

	@Override
	public final double getDifficulty() {
		final int size = this.digits.length;

		// For example, a triple in an extra region rates 4.0 + 0.2 = 4.2, and any size other than
		// 2 or 3 gets 5.4.
		final double baseDifficulty = size == 2 ? 3.4 : size == 3 ? 4.0 : 5.4;

		return baseDifficulty + (this.house instanceof ExtraRegion ? 0.2 : 0.0);
	}

	@Override
	public final String getName() {
		final int size = this.digits.length;

		return (size == 2 ? HintType.HIDDEN_PAIR : size == 3 ? HintType.HIDDEN_TRIPLE : HintType.HIDDEN_QUAD).getName(new Object[0]);
	}

	// EliminationSource interface ------------------------------------

	@Override
	public final Collection getEliminations(final Grid grid, final Grid clone) {
		final Collection<Elimination> result = new ArrayList<>();

		// first, we need a bit set representing the cells of the house that can take one of the digits

		final BitSet all = new BitSet(9);
		// bitSet is reused for each digit and or-ed into all, which gives the house positions
		// where any subset digit may go.
		final BitSet bitSet = new BitSet(9);

		for (int i = 0; i < this.digits.length; i++) {
			this.house.getPositions(bitSet, this.digits[i]);
			all.or(bitSet);
		}

		// so, the second step is: find all elimination candidates

		for (int c = 0; c < 9; c++) {

			// for each cell outside that set

			if(!all.get(c)) {
				// The Elimination records the house cell, while the candidate test uses the grid's
				// cell looked up by that cell's coordinates.
				final Cell houseCell = this.house.getCell(c);
				final Cell gridCell = grid.getCell(houseCell.getColumn(), houseCell.getRow());

				for (int j = 0; j < this.digits.length; j++) {
					final int digit = this.digits[j];

					// if the digit is still a candidate of that cell in the given grid

					if(gridCell.hasCandidate(digit)) {
						result.add(new Elimination(houseCell, digit, false));
					}
				}
			}
		}

		return result;
	}

	@Override
	public final String getDetail(final HintLevel stepNumber) {
		final String resId;

		final int size = digits.length;
		final HintType type = size == 2 ? HintType.HIDDEN_PAIR : size == 3 ? HintType.HIDDEN_TRIPLE : HintType.HIDDEN_QUAD;

		final String step = TemplateFormatter.wrap(type.getStepFileName(stepNumber));

		// prepare substitution parameters

		resId = size == 2 ? "Hidden_Pair" : size == 3 ? "Hidden_Triple" : "Hidden_Quad";
		// The size word comes from a three-entry array indexed by length minus 2, so only lengths
		// 2, 3 and 4 are in range; any other length throws ArrayIndexOutOfBoundsException.
		final String template = HintType.getLocalizedString(new int[]{ResourceIds.StringIds.two, ResourceIds.StringIds.three, ResourceIds.StringIds.four}[digits.length-2], new Object[0]);
		final String cellStr = Cell.joinCells(this.cells);
		final String digitStr = TemplateFormatter.join(this.digits);

		// format description string

		return TemplateFormatter.format(step, template, cellStr, digitStr, this.house.describe(), this.getName(), resId);
	}

	// Object interface -----------------------------------------------

	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();

		builder.append(this.getName());
		builder.append(": ");

		// More than four cells are shortened to "Cells [...]". A sample result is the name, then
		// the cells, then "3,7 in " followed by the house.
		if(this.cells.length <= 4) {
			builder.append(Cell.formatCells(this.cells));
		} else {
			builder.append("Cells [...]");
		}
		builder.append(": ");

		for (int i = 0; i < this.digits.length; i++) {
			if(i > 0) {
				builder.append(",");
			}
			builder.append(Integer.toString(this.digits[i]));
		}
		builder.append(" in ");
		builder.append(this.house.toString());

		return builder.toString();
	}

}
