package com.a.a.hint;

import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.engine.core.GridHint;
import com.soltevik.engine.core.TerminalHint;
import com.soltevik.app.model.Cell;
import com.soltevik.engine.grid.CellRef;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The IncorrectDigitsHint reports all the digits entered by the user
 * that are incorrect according to the solved grid.
 **/
public final class IncorrectDigitsHint extends GridHint implements TerminalHint, CandidateProvider
{
    /** The ArrayList of invalid cells. **/
    private ArrayList digits;

	/** The list of invalid digits converted to a String suitable for display. **/
	private String description;

    /** The list of cells in error. **/
    private ArrayList highlights;

    /** Flag to set whether to provide detailed or abbreviated error messages. **/
    private boolean detailed;

    //==========================================================================
    // SERIALIZATION

    private static final long serialVersionUID = -4302698125420567427L;

    //==========================================================================

    /**
     * Constructs an IncorrectDigitsHint object.
     *
     * @param grid  the non-solution puzzle that contains the incorrect digits.
     * @param digits2  the cells that contain incorrect digits.
     * @param detailed  set the format of error messages.
     **/
    public IncorrectDigitsHint(Grid grid, ArrayList digits2, boolean detailed)
    {
        super(grid);

        this.digits = digits2;
        this.detailed = detailed;
        this.highlights = new ArrayList();
        // Expects at least one cell. description is built once here and does not change when
        // digits changes later.
        this.description = Cell.joinCells((Cell[])digits.toArray(new Cell[digits.size()]));
    }

    //=========================================================================
    // INTERFACE com.soltevik.engine.core.CandidateProvider
    
    @Override
    public final Grid apply()
    {
        // Each value is cleared to 0 and the cell's fixed flag is kept. highlights is filled only
        // here, so BIG_CLUE highlights are empty before apply and grow again on a second call.
        for (Cell cell : (ArrayList<Cell>)digits) {
			highlights.add(new CellRef(cell));
            cell.setValue(0, cell.isFixed());
        }

        // Returns the board of the first cell; with an empty list, get(0) throws.
        return digits != null ? ((Cell)digits.get(0)).getBoard() : null;
    }

    @Override
    public final String getName()
    {
        // The singular title is used only for exactly one cell; any other count uses the plural.
        return digits.size() != 1 ? HintType.INCORRECT_DIGITS.getName(new Object[0])
			: HintType.INCORRECT_DIGIT.getName(new Object[0]);
    }

    @Override
    public final double getDifficulty()
    {
          return 0;
    }

    //=========================================================================
    // INTERFACE com.soltevik.engine.core.GridHint

    @Override
    public final String toString()
    {
       // detailed affects only the plural form. A single digit is always named.
       return digits.size() != 1 ?
          detailed ? HintType.INCORRECT_DIGITS.getText(description) :
              HintType.INCORRECT_DIGITS_NODETAILS.toString() :
          HintType.INCORRECT_DIGIT.getText(description);
    }

    @Override
    public final String getDetail(HintLevel level)
    {
        // The step file receives the joined cell list and the number of cells.
        return TemplateFormatter.format(
			TemplateFormatter.wrap(digits.size() != 1 ?
				HintType.INCORRECT_DIGITS.getStepFileName(level) :
				HintType.INCORRECT_DIGIT.getStepFileName(level)),
			new Object[] { description, digits.size() });
    }

    @Override
    public final int getSeverity()
    {
        return 2;
    }

    @Override
    public final Collection getRemovedCells(HintLevel level)
    {
        // Highlights exist only at BIG_CLUE; other levels get null.
        return level == HintLevel.BIG_CLUE ? highlights : null;
    }
}
