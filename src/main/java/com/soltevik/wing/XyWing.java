/*
 * Holds one pattern found by XyWingFinder: two bi-value cells with the same candidate pair that do
 * not see each other (pivot and wingThree), joined by a chain on wingDigit. In that chain, wingOne
 * sees the pivot, wingOne and wingTwo are the only places for wingDigit in unit, and wingTwo sees
 * wingThree. The map of targetDigit eliminations goes to BaseHint, and the display methods draw
 * the chain at chosen detail levels. equals and hashCode use the four cells and both digits but
 * not the house.
 */
package com.soltevik.wing;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.solver.util.BitSets;
import com.soltevik.core.util.CandidateLink;
import com.soltevik.engine.util.TemplateFormatter;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a W-Wing hint.
 */
public final class XyWing extends BaseHint implements CandidateProvider {

    private static final long serialVersionUID = 2849078683155611034L;

    /**
     * First bi-value cell.
     */
    private final Cell pivot;
    /**
     * Strong link cells and the second bi-value cell.
     */
    private final Cell wingOne, wingTwo, wingThree;
    /**
     * Eliminated digit and strong link digit.
     */
    private final int targetDigit, wingDigit;
    /**
     * House holding the strong link.
     */
    private final HouseUnit unit;
    
    /**
     * clueCandidates is the map of cells to digits to remove. XyWingFinder builds it from the
     * cells that see both pivot and wingThree and still hold targetDigit.
     */
    public XyWing(final Cell pivot, final Cell wingOne, final Cell wingTwo, final Cell wingThree,
        final int targetDigit, final int wingDigit, final HouseUnit unit, final Map clueCandidates) {
        super(clueCandidates);
        this.pivot = pivot;
        this.wingOne = wingOne;
        this.wingTwo = wingTwo;
        this.wingThree = wingThree;
        this.targetDigit = targetDigit;
        this.wingDigit = wingDigit;
        this.unit = unit;
    }

    @Override
    public final HouseUnit[] getHouses(final HintLevel forDetailLevel) {
        // Only HINT draws the house that holds the strong link.
        return forDetailLevel == HintLevel.HINT ? new HouseUnit[] { this.unit } : null;
    }

    @Override
    public final Collection getCells(final HintLevel forDetailLevel) {
        List wings;
        // Below HINT the two strong-link cells are listed, wingTwo first. At HINT an empty list is
        // returned.
        if (forDetailLevel != HintLevel.HINT) {
            wings = new ArrayList();
            wings.add(this.wingTwo);
            wings.add(this.wingOne);
        } else {
            wings = Collections.emptyList();
        }
        
        return wings;
    }

    @Override
    public final Map getCandidateHighlights(final HintLevel forDetailLevel, final int alpha) {
        Map highlights;
        // At HINT the target digit is marked in the two bi-value end cells.
        if (forDetailLevel == HintLevel.HINT) {
            highlights = new HashMap();
            final BitSet digits = BitSets.of(this.targetDigit);
            highlights.put(this.pivot, digits);
            highlights.put(this.wingThree, digits);
        } else {
            highlights = null;
        }
        
        return highlights;
    }

    @Override
    public final Map getWeakCandidates(final HintLevel forDetailLevel, final int alpha) {
        Map highlights;
        // Every level except SMALL_CLUE fills this map, so BIG_CLUE shows it as well as HINT.
        if (forDetailLevel == HintLevel.SMALL_CLUE) {
            highlights = null;
        } else {
            highlights = new HashMap();
            // The pivot and the far end of the strong link are marked on wingDigit.
            // getSolutionCandidates marks the other two cells, so together all four cells show that
            // digit.
            final BitSet digitToSpot = BitSets.of(this.wingDigit);
            highlights.put(this.pivot, digitToSpot);
            highlights.put(this.wingTwo, digitToSpot);
        }
        
        return highlights;
    }

    @Override
    public final Map getSolutionCandidates(final HintLevel forDetailLevel, final int alpha) {
        Map highlights;
        if (forDetailLevel == HintLevel.SMALL_CLUE) {
            highlights = null;
        } else {
            highlights = new HashMap();
            final BitSet digitToSpot = BitSets.of(this.wingDigit);
            highlights.put(this.wingOne, digitToSpot);
            highlights.put(this.wingThree, digitToSpot);
        }
        
        return highlights;
    }

    @Override
    public final Map getRemovedCandidates(final HintLevel forDetailLevel) {
        return forDetailLevel == HintLevel.HINT ? super.getRemovedCandidates(forDetailLevel) : null;
    }

    @Override
    public final Collection getLinks(final HintLevel forDetailLevel, final int alpha) {
        Collection links;
        if (forDetailLevel != HintLevel.HINT) {
            links = null;
        } else {
            links = new ArrayList();
            // Three links form the chain on wingDigit: pivot to wingOne, then the strong link
            // wingOne to wingTwo inside unit, then wingTwo to wingThree.
            links.add(new CandidateLink(this.pivot, this.wingDigit, this.wingOne, this.wingDigit));
            links.add(new CandidateLink(this.wingOne, this.wingDigit, this.wingTwo, this.wingDigit));
            links.add(new CandidateLink(this.wingTwo, this.wingDigit, this.wingThree, this.wingDigit));
        }
        
        return links;
    }

    @Override
    public final double getDifficulty() {
        // Fixed value, equal to what WingHint gives a size-3 wing with neither grid flag.
        return 4.4;
    }

    @Override
    public final String getName() {
        return HintType.WWING.getName(new Object[0]);
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean equals = false;
        if (obj instanceof XyWing) {
            final XyWing other = (XyWing) obj;
            // unit is not compared, so two hints that differ only in the house of their strong
            // link count as equal.
            if (this.pivot.equals(other.pivot) && this.wingOne.equals(other.wingOne)
                && this.wingTwo.equals(other.wingTwo) && this.wingThree.equals(other.wingThree)
                && this.targetDigit == other.targetDigit && this.wingDigit == other.wingDigit) {
                equals = true;
            }
        }

        return equals;
    }

    @Override
    public final int hashCode() {
        // Uses only fields that equals compares, so equal hints hash alike. The digits are summed
        // before the XOR; for example, digits 3 and 7 contribute 10.
        return (this.wingDigit + this.targetDigit) ^ this.pivot.hashCode() ^ this.wingOne.hashCode()
            ^ this.wingTwo.hashCode() ^ this.wingThree.hashCode();
    }

    @Override
    public final String getDetail(final HintLevel detailLevel) {
        final String template = TemplateFormatter.wrap(HintType.WWING.getStepFileName(detailLevel));
        
        // The template arguments are the four cells in chain order, the target digit, the wing
        // digit, and then the house description.
        return TemplateFormatter.format(template, this.pivot.toString(), this.wingOne.toString(), this.wingTwo.toString(),
            this.wingThree.toString(), this.targetDigit, this.wingDigit, this.unit.describe());
    }

    @Override
    public final String toString() {
        // Ends with the target and wing digits joined by a slash, such as 5/3 for target 5 on wing
        // digit 3.
        return getName() + ": " + this.pivot.toString() + this.wingOne.toString() + this.wingTwo.toString() + this.wingThree.toString() +
            HintType.getLocalizedString(ResourceIds.StringIds.hint_wwing_onvalue, new Object[0]) + this.targetDigit + "/" + this.wingDigit;
    }

    @Override
    public final int getCellCount() {
        return 3;
    }
}
