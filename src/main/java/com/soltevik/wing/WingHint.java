/*
 * Holds one wing found by WingFinder: a pivot cell, its wing cells, the digit that every wing
 * shares, and the eliminations map handed to BaseHint. The display methods turn these fields into
 * cell, candidate, link and house highlights that vary by HintLevel, and several return null below
 * HINT. allCells lists the wings and then the pivot, and equals, getEliminations, getDetail and
 * toString all follow that order. getDifficulty and getMessageKey both switch on wingSize, and
 * their default branches cover the XY-Wing (size 2).
 */
package com.soltevik.wing;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.core.hint.Elimination;
import com.soltevik.core.hint.EliminationSource;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.a.a.solver2.BitSetIterator;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents the hints XY/WxYz-Wings.
 * 
 */
public final class WingHint extends BaseHint implements EliminationSource, CandidateProvider {

    private static final long serialVersionUID = 6877263990019256831L;

    /**
     * Width passed in by WingFinder: 2 for an XY-Wing, 3 for an XYZ-Wing and so on. It selects
     * both the difficulty step and the message key.
     */
    private final int wingSize;
    private final Cell pivot;
    private final List wings;
    /**
     * Digit found in every wing cell, taken from the intersection in
     * WingFinder.findEliminationDigit. It is removed from cells that see the pattern and is left
     * out of the "other candidates" sets.
     */
    private final int targetDigit;
    /**
     * Grid flags passed by WingFinder from grid.hasRestriction and grid.hasExtraRegions. Each flag
     * adds 0.2 to the difficulty and takes part in equals.
     */
    private final boolean hasRestriction, hasLinkedUnit;
    private final List allCells;

    public WingHint(final Map eliminations, final int wingSize, final Cell pivot, final List wings,
        final int targetDigit, final boolean hasRestriction, final boolean hasLinkedUnit) {
        super(eliminations);
        this.wingSize = wingSize;
        this.pivot = pivot;
        this.wings = wings;
        this.targetDigit = targetDigit;
        this.hasRestriction = hasRestriction;
        this.hasLinkedUnit = hasLinkedUnit;
        // A new list, so adding the pivot leaves the caller's wings list unchanged. The hint keeps
        // that list as given and reads it for links and highlights.
        this.allCells = new ArrayList(wings);
        this.allCells.add(pivot);
    }

    @Override
    public final Collection getCells(final HintLevel forDetailLevel) {
        List cells;
        // SMALL_CLUE shows the whole pattern, while every other level points only at the pivot.
        switch (forDetailLevel) {
            case SMALL_CLUE:
                cells = this.allCells;
                break;
            default:
                cells = Collections.singletonList(this.pivot);
        }
        
        return cells;
    }

    @Override
    public final Map getCandidateHighlights(final HintLevel forDetailLevel, final int alpha) {
        Map pivotHighlights;
        // Only HINT marks the target digit. The pivot is marked only when it holds that digit,
        // which an XY-Wing pivot never does, because WingFinder rejects a target that the pivot
        // contains when wingSize is 2.
        if (forDetailLevel == HintLevel.HINT) {
            pivotHighlights = new HashMap();
            final BitSet pivotDigits = BitSets.of(this.targetDigit);
            for (final Iterator wingIter = this.wings.iterator(); wingIter.hasNext();) {
                pivotHighlights.put(wingIter.next(), pivotDigits);
            }
            if (this.pivot.hasCandidate(this.targetDigit)) {
                pivotHighlights.put(this.pivot, pivotDigits);
            }
        } else {
            pivotHighlights = null;
        }
        
        return pivotHighlights;
    }

    @Override
    public final Map getWeakCandidates(final HintLevel forDetailLevel, final int alpha) {
        Map pivotClueHighlights;
        if (forDetailLevel != HintLevel.HINT) {
            pivotClueHighlights = null;
        } else {
            // At HINT the pivot's non-target candidates are shown as weak; for example, a pivot
            // {2,5,7} with target 7 shows {2,5}.
            pivotClueHighlights = new HashMap();
            pivotClueHighlights.put(this.pivot, getOtherCandidates(this.pivot));
        }
        
        return pivotClueHighlights;
    }

    @Override
    public final Map getSolutionCandidates(final HintLevel forDetailLevel, final int alpha) {
        Map wingClueHighlights;
        // HINT shows each wing's non-target digit, BIG_CLUE shows the full candidates of the wings
        // and the pivot, and any other level returns null.
        if (forDetailLevel == HintLevel.HINT) {
            wingClueHighlights = new HashMap();
            for (final Iterator wingIter = this.wings.iterator(); wingIter.hasNext();) {

                final Cell wing = (Cell) wingIter.next();
                wingClueHighlights.put(wing, getOtherCandidates(wing));
            }
        } else if (forDetailLevel == HintLevel.BIG_CLUE) {

            wingClueHighlights = new HashMap();

            for (final Iterator keys = this.wings.iterator(); keys.hasNext();) {
                final Cell key = (Cell) keys.next();
                wingClueHighlights.put(key, key.getCandidates());
            }
            wingClueHighlights.put(this.pivot, this.pivot.getCandidates());
        } else {
            wingClueHighlights = null;
        }
        
        return wingClueHighlights;
    }

    @Override
    public final Map getRemovedCandidates(final HintLevel forDetailLevel) {
        // Removed candidates come from the eliminations map given to the constructor and are
        // returned only at HINT.
        return forDetailLevel == HintLevel.HINT ? super.getRemovedCandidates(forDetailLevel) : null;
    }

    @Override
    public final Collection getLinks(final HintLevel forDetailLevel, final int alpha) {

        final List linkList = new ArrayList();
        
        for (final Iterator wingIter = this.wings.iterator(); wingIter.hasNext();) {
            final Cell wing = (Cell) wingIter.next();
            // Every wing is bi-value and holds targetDigit, so clearing the target leaves the
            // single digit that ties the wing to the pivot; a wing {4,7} with target 7 is linked
            // on 4.
            final BitSet wingCandidates = getOtherCandidates(wing);
            
            int wingDigit = wingCandidates.nextSetBit(0);
            linkList.add(new CandidateLink(this.pivot, wingDigit, wing, wingDigit));
        }
        
        // The list is built at every level but returned only at HINT.
        return forDetailLevel == HintLevel.HINT ? linkList : null;
    }

    @Override
    public final double getDifficulty() {

        // For example, a WXYZ-Wing (size 4) on a grid with both flags scores 0.2 + 0.2 + 4.6 =
        // 5.0. Any size outside 3 to 9, such as the XY-Wing's 2, gets the 4.2 base.
        double difficulty = this.hasRestriction ? 0.2d : 0;
        difficulty += this.hasLinkedUnit ? 0.2d : 0;
        
        switch (this.wingSize) {
            case 3:
                difficulty += 4.4;
                break;
            case 4:
                difficulty += 4.6;
                break;
            case 5:
                difficulty += 4.8;
                break;
            case 6:
                difficulty += 5.0;
                break;
            case 7:
                difficulty += 5.2;
                break;
            case 8:
                difficulty += 5.4;
                break;
            case 9:
                difficulty += 5.6;
                break;
            default:
                difficulty += 4.2;
        }

        return difficulty;
    }

    @Override
    public final String getName() {

        // The name comes from the HintType that getMessageKey picks, so it follows wingSize.
        return getMessageKey().getName(new Object[0]);
    }

    @Override
    public final Collection getEliminations(final Grid startGrid, final Grid endGrid) {

        final List eliminations = new ArrayList();

        // Only the pattern's own cells are checked. For each digit 1 to 9, a candidate present in
        // the start grid's cell at the same column and row, but missing from the hint's cell, is
        // reported.
        for (final Iterator cellIter = this.allCells.iterator(); cellIter.hasNext();) {
            final Cell cell = (Cell) cellIter.next();
            Cell startCell = startGrid.getCell(cell.getColumn(), cell.getRow());
            for (int i = 1; i <= 9; i++) {
                if (startCell.hasCandidate(i) && !cell.hasCandidate(i)) {
                    eliminations.add(new Elimination(cell, i, false));
                }
            }
        }
        
        return eliminations;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj instanceof WingHint) {
            final WingHint other = (WingHint) obj;

            // The scalar fields and the list lengths are checked first, so the element loop below
            // can index both lists safely.
            if (this.wingSize != other.wingSize || this.targetDigit != other.targetDigit
                || this.hasRestriction != other.hasRestriction
                || this.hasLinkedUnit != other.hasLinkedUnit
                || this.allCells.size() != other.allCells.size()) {
                
                return false;
            }
            // Cells are compared in order, wings then pivot, so the same cells collected in a
            // different wing order are not equal.
            for (int i = 0; i < this.allCells.size(); i++) {
                if (!this.allCells.get(i).equals(other.allCells.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        
        int hash = 0;
        // XOR of the cell hashes ignores order and uses only the cells, so hints that equals
        // accepts always get the same hash.
        for (final Iterator iter = this.allCells.iterator(); iter.hasNext();) {
            hash ^= ((Cell) iter.next()).hashCode();
        }
        
        return hash;
    }

    @Override
    public final String getDetail(final HintLevel detailLevel) {
        
        String description = TemplateFormatter.wrap(getMessageKey().getStepFileName(detailLevel));
        StringBuffer reasoning = new StringBuffer();
        
        // The pivot
        BitSet pivotCandidates = this.pivot.getCandidates();
        
        // For each pivot digit other than the target, the loop finds the first wing holding that
        // digit. The reasoning line names that wing, or null if no wing holds it.
        for (final BitSetIterator bit = new BitSetIterator(pivotCandidates); bit.hasNext();) {
            int candidate = bit.nextIndex();
            if (candidate != this.targetDigit) {
                Cell wingCell = null;
                for (final Iterator wingIter = this.wings.iterator(); wingIter.hasNext();) {
                    wingCell = (Cell) wingIter.next();
                    if (wingCell.hasCandidate(candidate)) {
                        break;
                    }
                    // Reset here so that, if no wing matches, wingCell ends as null rather than as
                    // the last wing checked.
                    wingCell = null;
                }

                reasoning.append(HintType.getLocalizedString(
                    ResourceIds.StringIds.hint_wing_reasoning,
                    new Object[] { Integer.valueOf(candidate), wingCell, Integer.valueOf(this.targetDigit) }));
            }
        }

        // The template arguments, in order, are the hint name, the pivot, the target digit, the
        // pivot's candidate count, all cells (wings then pivot), the wings alone, and the
        // reasoning text.
        return TemplateFormatter.format(description, getName(), this.pivot.toString(), Integer.valueOf(
            this.targetDigit), Integer.valueOf(this.pivot.getCandidates().cardinality()), Cell
            .joinCells((Cell[]) this.allCells.toArray(new Cell[this.allCells.size()])), Cell
            .joinCells((Cell[]) this.wings.toArray(new Cell[this.wings.size()])), reasoning);
    }

    @Override
    public final String toString() {
        // The text is the name, the formatted cells, the localized "on value" text and then the
        // target digit.
        return getName()
                + ": "
                + Cell.formatCells((Cell[]) this.allCells.toArray(new Cell[this.allCells.size()]))
                + HintType.getLocalizedString(ResourceIds.StringIds.hint_wing_onvalue, new Object[0])
                + this.targetDigit;
    }

    @Override
    public final int getCellCount() {
        return 3;
    }

    /**
     * Find candidates in cell, except the target digit.
     */
    private BitSet getOtherCandidates(final Cell cell) {

        // Cloned so that clearing the target does not alter the cell's own candidate set.
        final BitSet copiedSet = (BitSet) cell.getCandidates().clone();
        copiedSet.clear(this.targetDigit);
        
        return copiedSet;
    }

    private HintType getMessageKey() {

        HintType messageKey;
        // Size 2, and any size outside 3 to 9, maps to XYWING, the same fallback that
        // WingFinder.getName uses.
        switch (this.wingSize) {
            case 3:
                messageKey = HintType.XYZWING;
                break;
            case 4:
                messageKey = HintType.WXYZWING;
                break;
            case 5:
                messageKey = HintType.VWXYZ_WING;
                break;
            case 6:
                messageKey = HintType.UVWXYZ_WING;
                break;
            case 7:
                messageKey = HintType.TUVWXYZ_WING;
                break;
            case 8:
                messageKey = HintType.STUVWXYZ_WING;
                break;
            case 9:
                messageKey = HintType.RSTUVWXYZ_WING;
                break;
            default:
                messageKey = HintType.XYWING;
        }
        
        return messageKey;
    }
}
