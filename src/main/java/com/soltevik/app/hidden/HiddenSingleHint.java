/*
 * Describes one placement found in a house: either the house's last empty cell (a full house) or
 * the only cell of the house that can still take a digit. The house, cell, digit and cells to
 * highlight go to the CellHint superclass. This class chooses the difficulty, the name, which hint
 * levels expose cells and highlights, and the step text. The fullHouse flag set in the constructor
 * decides the difficulty, the name and the step template.
 */
package com.soltevik.app.hidden;

import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.core.hint.CellHint;
import com.soltevik.app.model.BlockRegion;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.ColumnRegion;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.app.model.RowRegion;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.Collection;

public final class HiddenSingleHint extends CellHint implements CandidateProvider {

	private static final long serialVersionUID = -637211617441619733L;

	// fields ---------------------------------------------------------

	private final boolean fullHouse;

	// constructor ----------------------------------------------------

	public HiddenSingleHint(final HouseUnit house, final Cell cell, final int digit, final boolean fullHouse, final Collection cells) {
		super(house, cell, digit, cells, null);

		this.fullHouse = fullHouse;
	}

	// SingleValueHint ------------------------------------------------

	@Override
	public final double getDifficulty() {
		// Ratings: a full house gives 1.0, a block gives 1.2, and a row or column keeps the
		// default 1.5. Any other house type gives 1.8. The fullHouse test comes first, so a full
		// house rates 1.0 whatever its house type.
		double difficulty = 1.5;

		final HouseUnit house = getHouses(HintLevel.HINT)[0];
		if(this.fullHouse) {
			difficulty = 1.0;
		} else if(house instanceof BlockRegion) {
			difficulty = 1.2;
		} else if(!(house instanceof RowRegion) && !(house instanceof ColumnRegion)) {
			difficulty = 1.8;
		}

		return difficulty;
	}

	@Override
	public final String getName() {
		// A full-house name carries no house, while a hidden-single name appends the first
		// HINT-level house in parentheses.
		return this.fullHouse ? HintType.FULL_HOUSE.getName(new Object[0]) : HintType.HIDDEN_SINGLE.getName(new Object[0]) + " (" + super.getHouses(HintLevel.HINT)[0] + ")";
	}

	@Override
	public final Collection getCells(final HintLevel level) {
		// Cells are withheld at SMALL_CLUE; every other level defers to the superclass.
		return level == HintLevel.SMALL_CLUE ? null : super.getCells(level);
	}

	@Override
	public final Cell getCellHighlights(final HintLevel level) {
		// The target cell is highlighted only at the HINT level.
		return level == HintLevel.HINT ? super.getCellHighlights(level) : null;
	}

	@Override
	public final String getDetail(final HintLevel level) {
		final HintType hintType = this.fullHouse ? HintType.FULL_HOUSE : HintType.HIDDEN_SINGLE;
		final String stepFileName = hintType.getStepFileName(level);

		// Calls super.getCellHighlights so the step text can name the cell at every level, which
		// the override above would return as null.
		return TemplateFormatter.format(TemplateFormatter.wrap(stepFileName), super.getCellHighlights(level).toString(), Integer.toString(super.getValue()), super.getHouses(HintLevel.HINT)[0].describe());
	}

	@Override
	public final String toString() {
		return this.getName() + ": " + super.toString();
	}

	@Override
	public final int getSeverity() {
		return 3;
	}
}
