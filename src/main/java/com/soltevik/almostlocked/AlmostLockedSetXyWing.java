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
 * Almost Locked Set (ALS) XY-Wing hint, built from three ALS and three candidate values.
 */
public final class AlmostLockedSetXyWing extends BaseHint implements CandidateProvider {

    private static final long serialVersionUID = -3087062061987696929L;

    private final Set cellsOne;
    private final Set cellsTwo;
    private final Set cellsThree;
    private final HouseUnit cellOne;
    private final HouseUnit cellTwo;
    private final HouseUnit cellThree;
    private final int firstValue;
    private final int secondValue;
    private final int sharedValue;
    private final HouseUnit[] orderedCells;

    private Set bigClues = new TreeSet(); // filled in the constructor, returned by getCells(HintLevel)
    private Map cellCandidates = new HashMap(); // filled in the constructor
    private Map eliminations = new HashMap(); // filled in the constructor, returned by getSolutionCandidates(HintLevel, int)
    private Map commonHints = new HashMap(); // filled in the constructor, returned by getCandidateHighlights(HintLevel, int)
    private Map sharedHints = new HashMap(); // filled in the constructor, returned by getWeakCandidates(HintLevel, int)

    /**
     * Constructor class
     *
     * @param alsOne - The first ALS
     * @param alsTwo - The second ALS
     * @param alsThree - The third ALS
     * @param valueOne - The first candidate value
     * @param valueTwo - The second candidate value
     * @param valueThree - The third candidate value
     * @param avoidValueMap Passed on to the base hint
     */
    public AlmostLockedSetXyWing(AlmostLockedSet alsOne, AlmostLockedSet alsTwo, AlmostLockedSet alsThree,
                                 int valueOne, int valueTwo, int valueThree,
                                 Map avoidValueMap) {
        super(avoidValueMap);
        this.cellsOne = alsOne.getCells();
        this.cellsTwo = alsTwo.getCells();
        this.cellsThree = alsThree.getCells();
        this.cellOne = alsOne.getUnit();
        this.cellTwo = alsTwo.getUnit();
        this.cellThree = alsThree.getUnit();
        this.firstValue = valueOne;
        this.secondValue = valueTwo;
        this.sharedValue = valueThree;
        // A TreeSet sorts the three units by their natural ordering and drops duplicates, so
        // orderedCells holds fewer than three entries when two of the ALS share a unit.
        Set ordered = new TreeSet();
        ordered.add(cellOne);
        ordered.add(cellTwo);
        ordered.add(cellThree);
        this.orderedCells = (HouseUnit[]) ordered.toArray(new HouseUnit[ordered.size()]);

        // the bigClue cells are all the cells in each ALS
        bigClues.addAll(alsOne.getCells());
        bigClues.addAll(alsTwo.getCells());
        bigClues.addAll(alsThree.getCells());

        // A single-bit mask for the shared value. The same instance is stored for every cell that
        // holds that value.
        BitSet valueOneMask = BitSets.of(sharedValue);
        // This mask holds the first and second value. For example, values 3 and 7 give {3, 7}.
        BitSet twoMask = new BitSet();
        twoMask.set(firstValue);
        twoMask.set(secondValue);
        // bigClues is a set, so a cell that belongs to more than one ALS is visited and mapped
        // only once.
        for (Iterator it=bigClues.iterator(); it.hasNext(); ) {
            Cell c = (Cell)it.next();
            BitSet candidates = c.getCandidates();
            cellCandidates.put(c, candidates);
            // candidates other than the three values
            BitSet ordinaryEliminations = (BitSet)candidates.clone();
            ordinaryEliminations.clear(firstValue);
            ordinaryEliminations.clear(secondValue);
            ordinaryEliminations.clear(sharedValue);
            // Cells whose candidates are all among the three values get no entry, so the map can
            // be empty.
            if(!ordinaryEliminations.isEmpty())
                eliminations.put(c, ordinaryEliminations);
           
            // candidates among the first and second value
            BitSet valueTwoBits = (BitSet)candidates.clone();
            valueTwoBits.and(twoMask);
            if(!valueTwoBits.isEmpty())
                commonHints.put(c, valueTwoBits);

            // Only cells that still hold the shared value are marked with it.
            if(candidates.get(sharedValue))
            	sharedHints.put(c, valueOneMask);
        }
    }

    @Override
    public final HouseUnit[] getHouses(HintLevel hl) {
        // The same array is returned on every call, so callers see one shared instance.
        return orderedCells; // we ignore hl (HintLevel)
    }

    @Override
    public final Collection getCells(HintLevel hl) {
        // Returns the live set at BIG_CLUE level and null at every other level.
        return (hl == HintLevel.BIG_CLUE)? bigClues : null;
    }

    @Override
    public final Map getCandidateHighlights(HintLevel hl, int avoid) {
        // Only the HINT level gets a map. The avoid argument plays no part.
        return (hl == HintLevel.HINT)? commonHints : null;
    }

	@Override
	public final Map getWeakCandidates(HintLevel difficulty, int avoid) {
		// This map holds the shared value, kept apart from the two values in getCandidateHighlights.
		return (difficulty == HintLevel.HINT)? sharedHints : null;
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
        // This difficulty is fixed and ranks above the 7.5 of the two-set XZ hint.
        return 8.0;
    }

    @Override
    public final String getName() {
        return HintType.ALMOST_LOCKED_SET_XY_WING.getName(new Object[0]);
    }

    @Override
    public final String getDetail(HintLevel hl) {
        // The argument order must match the template's placeholders: three cell lists, three unit
        // labels, then the first, second and shared value.
        return TemplateFormatter.format(
        		TemplateFormatter.wrap(HintType.ALMOST_LOCKED_SET_XY_WING.getStepFileName(hl)),
        		Cell.joinCellList(cellsOne),
        		Cell.joinCellList(cellsTwo),
        		Cell.joinCellList(cellsThree),
        		cellOne.describe(), cellTwo.describe(), cellThree.describe(), firstValue, secondValue, sharedValue);
    }

    @Override
    public final String toString() {
        return getName()+": "
                + cellOne.describe() + "\n" + cellsOne.toString() + "\n"
                + cellTwo.describe() + "\n" + cellsTwo.toString() + "\n"
                + cellThree.describe() + "\n" + cellsThree.toString() + "\n"
                + " on values " + firstValue + "/" + sharedValue;
    }

	@Override
	public final int getCellCount() {
		return 3;
	}
}
