package com.soltevik.almostlocked;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.solver.util.BitSets;
import com.soltevik.engine.util.TemplateFormatter;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Almost Locked Set (ALS) XZ hint, built from a pair of ALS and two candidate values.
 */
public final class AlmostLockedSetXzRule extends BaseHint implements CandidateProvider {

    private static final long serialVersionUID = -3087062061987696929L;

    private final Set cellsOne;
    private final Set cellsTwo;
    private final HouseUnit cellOne;
    private final HouseUnit cellTwo;
    private final int valueOne;
    private final int valueTwo;
    private final HouseUnit[] orderedCells;

    private Set bigClues = new TreeSet(); // filled in the constructor, returned by getCells(HintLevel)
    private Map cellCandidates = new HashMap(); // filled in the constructor
    private Map eliminations = new HashMap(); // filled in the constructor, returned by getSolutionCandidates(HintLevel, int)
    private Map hintsOne = new HashMap(); // filled in the constructor, returned by getCandidateHighlights(HintLevel, int)
    private Map hintsTwo = new HashMap(); // filled in the constructor, returned by getWeakCandidates(HintLevel, int)

    /**
     * Constructor class
     *
     * @param alsPair - The pair of the tested ALS XZ Rule
     * @param xValue - The first candidate value of the tested XZ Rule
     * @param zValue - The second candidate value of the tested XZ Rule
     * @param avoidValueMap Passed on to the base hint
     */
    public AlmostLockedSetXzRule(AlmostLockedSetPair alsPair, int xValue, int zValue, Map avoidValueMap) {
        super(avoidValueMap);
        AlmostLockedSet alsOne = alsPair.getFirstSet();
        AlmostLockedSet alsTwo = alsPair.getSecondSet();
        this.cellsOne = alsOne.getCells();
        this.cellsTwo = alsTwo.getCells();
        this.cellOne = alsOne.getUnit();
        this.cellTwo = alsTwo.getUnit();
        this.valueOne = xValue;
        this.valueTwo = zValue;
        // A TreeSet sorts the two units and merges them when both ALS share a unit, leaving a
        // one-element array.
        Set ordered = new TreeSet();
        ordered.add(cellOne);
        ordered.add(cellTwo);
        this.orderedCells = (HouseUnit[]) ordered.toArray(new HouseUnit[ordered.size()]);

        // the bigClue cells are all the cells in each ALS
        bigClues.addAll(alsPair.getFirstSet().getCells());
        bigClues.addAll(alsPair.getSecondSet().getCells());

        // Each mask is one shared instance, stored for every cell that holds its value.
        BitSet valueOneMask = BitSets.of(valueOne);
        BitSet valueTwoMask = BitSets.of(valueTwo);
        // bigClues is a set, so a cell found in both ALS is processed only once.
        for (Iterator it=bigClues.iterator(); it.hasNext(); ) {
            Cell c = (Cell)it.next();
            BitSet candidates = c.getCandidates();
            cellCandidates.put(c, candidates);
            // candidates other than the two values
            BitSet ordinaryEliminations = (BitSet)candidates.clone();
            ordinaryEliminations.clear(valueOne);
            ordinaryEliminations.clear(valueTwo);
            // Cells holding nothing beyond the two values get no elimination entry.
            if(!ordinaryEliminations.isEmpty())
                eliminations.put(c, ordinaryEliminations);
           
            // A cell holding both values appears in both hintsOne and hintsTwo.
            if(candidates.get(valueOne))
                hintsOne.put(c, valueOneMask);
            if(candidates.get(valueTwo))
                hintsTwo.put(c, valueTwoMask);
        }
    }

    @Override
    public final HouseUnit[] getHouses(HintLevel hl) {
        // The same array is returned whatever the level.
        return orderedCells; // we ignore hl (HintLevel)
    }

    @Override
    public final Collection getCells(HintLevel hl) {
        // Returns the live set at BIG_CLUE level, null otherwise.
        return (hl == HintLevel.BIG_CLUE)? bigClues : null;
    }

	@Override
	public final Map getCandidateHighlights(HintLevel difficulty, int avoid) {
		// Only HINT level yields the first value's map. The avoid argument is ignored.
		return (difficulty == HintLevel.HINT)? hintsOne : null;
	}

	@Override
	public final Map getWeakCandidates(HintLevel difficulty, int avoid) {
		return (difficulty == HintLevel.HINT)? hintsTwo : null;
	}

    @Override
    public final Map getSolutionCandidates(HintLevel hl, int avoid) {
        return (hl == HintLevel.HINT ? eliminations : null);
    }

    @Override
    public final Map getRemovedCandidates(HintLevel hl) {
        return (hl == HintLevel.HINT ? super.getRemovedCandidates(hl) : null);
    }

    @Override
    public final double getDifficulty() { 
        // This difficulty is fixed, below the 8.0 of the three-set XY-Wing.
        return 7.5;
    }

    @Override
    public final String getName() {
        return HintType.ALMOST_LOCKED_SET_XZ.getName(new Object[0]);
    }

    @Override
    public final String getDetail(HintLevel hl) {
        // The argument order must match the template: two cell lists, two unit labels, then the
        // two values.
        return TemplateFormatter.format(
        		TemplateFormatter.wrap(HintType.ALMOST_LOCKED_SET_XZ.getStepFileName(hl)),
        		Cell.joinCellList(cellsOne),
                Cell.joinCellList(cellsTwo),
                cellOne.describe(),
                cellTwo.describe(),
                valueOne, valueTwo);
    }

    @Override
    public final String toString() {
        return getName()+": "
                + cellOne.describe() + "\n" + cellsOne.toString() + "\n"
                + cellTwo.describe() + "\n" + cellsTwo.toString() + "\n"
                + " on values " + valueOne + "/" + valueTwo;
    }

	@Override
	public final int getCellCount() {
		return 3;
	}
}
