/*
 * Describes one almost-locked-candidates deduction between two cell groups that share a single
 * digit set, each group lying in its own house. The removal map goes to the base class, and the
 * constructor builds a separate highlight map from the first house and the second group. The
 * HintLevel accessors choose what is shown: both groups' cells at SMALL_CLUE, houses and
 * highlights above it, and removals only at HINT. Difficulty, name and detail text all branch on
 * order, and 2 is treated as the pair case.
 */
package com.soltevik.almostlocked;

import com.soltevik.app.model.Cell;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.a.a.solver2.BitSetIterator;
import com.soltevik.engine.util.TemplateFormatter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AlmostLockedCandidates extends BaseHint
        implements CandidateProvider {

    private static final long serialVersionUID = -3087062061987696929L;

    /**
     * Cells of the group whose house holds the digits elsewhere; the finder passes that group
     * first, so its removals lie in firstUnit.
     */
    private final Set firstCells;
    private final Set secondCells;
    /**
     * Digits shared by both groups; used to mask the highlights and to fill the detail text.
     */
    private final BitSet potentials;
    private final HouseUnit firstUnit;
    private final HouseUnit secondUnit;
    /**
     * Group size from the finder; 2 selects the pair name, the pair detail template and the lowest
     * difficulty.
     */
    private final int order;
    /**
     * Highlight map built once in the constructor, from cell to the candidate bits to mark.
     */
    private Map eliminations;

    /**
     * cells is the removal map handed to the base class; the highlight loop below reads it so that
     * cells losing candidates get no highlight entry from firstUnit.
     */
    public AlmostLockedCandidates(int order, AlmostLockedSet firstSet, AlmostLockedSet secondSet, Map cells) {
        super(cells);
        this.order = order;
        firstCells = firstSet.getCells();
        secondCells = secondSet.getCells();
        potentials = firstSet.getPotentials();
        firstUnit = firstSet.getUnit();
        secondUnit = secondSet.getUnit();

        //make eliminations
        eliminations = new HashMap();
        for (Iterator i = firstUnit.getCells().iterator(); i.hasNext();) {
            Cell cell = (Cell) i.next();
            // Every other cell of firstUnit, firstCells included, gets its candidates masked to
            // potentials, which can leave an empty BitSet; e.g. candidates {2,5,8} with potentials
            // {5,8} give {5,8}.
            if (!cells.containsKey(cell)) {
                // Cloned because and() changes the receiver in place, and the cell's own candidate
                // bits must stay as they are.
                final BitSet toRemove = (BitSet) cell.getCandidates().clone();
                toRemove.and(potentials);
                eliminations.put(cell, toRemove);
            }
        }
        // Cells of the second group are marked with all their candidates and replace any entry the
        // loop above put for the same cell.
        for (Iterator i = secondCells.iterator(); i.hasNext();) {
            Cell cell = (Cell) i.next();
            eliminations.put(cell, cell.getCandidates());
        }
    }

    @Override
    public final HouseUnit[] getHouses(HintLevel level) {
        // At SMALL_CLUE no houses are shown; at other levels both houses are returned, first then
        // second.
        return (level == HintLevel.SMALL_CLUE) ?
               null : new HouseUnit[]{
                   firstUnit, secondUnit
               };
    }

    @Override
    public final Collection getCells(HintLevel level) {
        // Only the small clue lists cells, with the first group before the second; other levels
        // get an empty list and rely on houses and highlights.
        if (level == HintLevel.SMALL_CLUE) {
            List result = new ArrayList();
            result.addAll(firstCells);
            result.addAll(secondCells);
            return result;
        }
        return Collections.emptyList();
    }

    @Override
    public final Map getCandidateHighlights(HintLevel level, int step) {
        // Highlights are withheld at SMALL_CLUE, where only the cells are given.
        return level != HintLevel.SMALL_CLUE ? eliminations : null;
    }

    @Override
    public final Map getRemovedCandidates(HintLevel level) {
        // Removals are exposed only at HINT; every other level gets null.
        if (level == HintLevel.HINT) {
            return super.getRemovedCandidates(level);
        } else {
            return null;
        }
    }

    @Override
    public final double getDifficulty() {
        // Order 2 rates 4.5, order 3 rates 5.2, and any other order, such as 4, rates 5.8.
        return (order == 2) ? 4.5 : (order == 3) ? 5.2 : 5.8;
    }

    @Override
    public final String getName() {
        return (order == 2) ?
                HintType.ALMOST_LOCKED_CANDIDATES_2.getName(Integer.valueOf(order)) :
                HintType.ALMOST_LOCKED_CANDIDATES_N.getName(Integer.valueOf(order));
    }

    @Override
    public final boolean equals(Object o) {
        // order is not compared, so hints with the same cells, houses and digits but a different
        // order are equal; hashCode uses the same five fields, which keeps the two consistent.
        boolean eq = false;
        if (o instanceof AlmostLockedCandidates) {
            AlmostLockedCandidates other = (AlmostLockedCandidates) o;
            eq = this.firstCells.equals(other.firstCells) &&
                 this.secondCells.equals(other.secondCells) &&
                 this.firstUnit.equals(other.firstUnit) &&
                 this.secondUnit.equals(other.secondUnit) &&
                 this.potentials.equals(other.potentials);
        }
        return eq;
    }

    @Override
    public final int hashCode() {
        // XOR of the five field hashes; swapping the groups and houses gives the same hash, while
        // equals still tells the two apart.
        return (potentials.hashCode() ^
                firstCells.hashCode() ^
                secondCells.hashCode() ^
                firstUnit.hashCode() ^
                secondUnit.hashCode());
    }

    @Override
    public final String getDetail(HintLevel level) {
        // Sizes other than 2 use the general template with a comma-joined digit list, the group
        // word and two counts; the pair case passes its two digits separately.
        if (order != 2) {
            StringBuffer values = new StringBuffer();
            BitSetIterator iter = new BitSetIterator(potentials);
            boolean first = true;
            while (iter.hasNext()) {
                // The separator goes before every value but the first, so if the iterator yields
                // 1, 4 and 6 the text is "1, 4, 6".
                values.append((first ? "" : ", ") + iter.nextIndex());
                first = false;
            }
            // Order 3 selects the triple word, and any higher order selects the quad word.
            final int item = (order == 2) ? ResourceIds.StringIds.hint_pair :
                             (order == 3) ? ResourceIds.StringIds.hint_triple :
                                            ResourceIds.StringIds.hint_quad;
            return TemplateFormatter
                    .format(TemplateFormatter
                       .wrap(HintType.ALMOST_LOCKED_CANDIDATES_N.getStepFileName(level)),
                       Cell.joinCellList(firstCells),
                       Cell.joinCellList(secondCells),
                       values,
                       firstUnit.describe(),
                       secondUnit.describe(),
                       HintType.getLocalizedString(item),
                       Integer.valueOf(firstCells.size()),
                       Integer.valueOf(potentials.cardinality()));
        } else {
            // The two lowest set bits are taken; for potentials {3,7} that gives 3 and 7.
            int value1 = potentials.nextSetBit(0);
            int value2 = potentials.nextSetBit(value1 + 1);
            return TemplateFormatter
                    .format(TemplateFormatter
                       .wrap(HintType.ALMOST_LOCKED_CANDIDATES_2.getStepFileName(level)),
                       Cell.joinCellList(firstCells),
                       Cell.joinCellList(secondCells),
                       Integer.valueOf(value1),
                       Integer.valueOf(value2),
                       firstUnit.describe(),
                       secondUnit.describe());
        }
    }

    @Override
    public final String toString() {
        // Debug text: the name, then both cell sets and both houses joined without separators,
        // then the digits.
        return (getName() +
                ": " + firstCells.toString() +
                secondCells.toString() +
                firstUnit.toString() +
                secondUnit.toString() +
                " on values " +
                potentials.toString());
    }
}
