package com.soltevik.core.uniqueness;

import com.soltevik.app.model.BlockRegion;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.core.hint.BaseHint;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import com.a.a.sink.HintSink;
import com.a.a.solver2.BitSetIterator;
import com.soltevik.solver.util.BitSets;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Produce <code>AvoidableRectangles</code> of type 1 and 2. Grids with extra regions are skipped.
 *
 * @see AvoidableRectangleHint
 */
public final class AvoidableRectangleProducer implements HintFinder
{
    public AvoidableRectangleProducer()
    {}

    @Override
    public final void solve(final Grid grid, final HintSink sink)
    {
        // Grids with extra regions yield no avoidable rectangles.
        if (grid.hasExtraRegions()) return;

        final BitSetIterator iterator = new BitSetIterator();
        for (int row = 0; row < 9; row++)
        {
            for (int column = 0; column < 9; column++)
            {
                // the empty corner from which a candidate may be eliminated
                final Cell topLeftCell = grid.getCell(column, row);
                final BitSet candidates = topLeftCell.getCandidates();
                // topLeftCell must be empty with at least two candidates. It ends up as the last
                // entry of the hint's cell list.
                if (!topLeftCell.isEmpty() || candidates.cardinality() < 2) continue;
                iterator.reset(candidates);
                // for each digit we'll loop through the entire grid
                while (iterator.hasNext())
                {
                    // Each candidate of topLeftCell is tried, and a cell holding it is searched
                    // over the whole grid.
                    final int digit = iterator.nextIndex();

                    // in a rectangle there are two blocks involved
                    final int blockContainingTopLeftCell = ((BlockRegion) grid.getRegion(BlockRegion.class, topLeftCell)).getBlockIndex();
                    final int topLeftCellX = topLeftCell.getColumn();
                    final int topLeftCellY = topLeftCell.getRow();
                    // bounds of the block holding topLeftCell
                    final int left = topLeftCellX / 3 * 3;
                    final int right = left + 2;
                    final int top = topLeftCellY / 3 * 3;
                    final int bottom = top + 2;

                    // the business of finding the other cell
                    for (int y = 0; y < 9; y++)
                    {
                        for (int x = 0; x < 9; x++)
                        {
                            // Interruption is checked for every cell visited.
                            if (Thread.interrupted()) throw sneakyThrow(new InterruptedException());

                            // Only cells sharing topLeftCell's band (rows top to bottom) or stack
                            // (columns left to right) can form a rectangle over two blocks.
                            if ((y < top || y > bottom) && (x < left || x > right))
                            {
                                // this cell is neither in the band nor in the stack of topLeftCell's block
                                continue;
                            }

                            final Cell bottomRightCell = grid.getCell(x, y);
                            final int blockContainingBottomRightCell = ((BlockRegion) grid.getRegion(BlockRegion.class, bottomRightCell)).getBlockIndex();
                            final int bottomRightCellValue = bottomRightCell.getValue();

                            // The opposite corner must be solved but not given, hold digit, and
                            // differ from topLeftCell in block, row and column.
                            if (bottomRightCell.isEmpty()
                                            || bottomRightCell.isFixed()
                                            || // reject if this is not the digit candidate
                                            bottomRightCellValue != digit
                                            || // reject if in same block as topLeftCell
                                            (blockContainingBottomRightCell == blockContainingTopLeftCell)
                                            || // reject if in the same row
                                            y == topLeftCellY
                                            || // reject if in the same column
                                            x == topLeftCellX) continue;

                            // the two other corners of the rectangle
                            Cell topRightCell = grid.getCell(topLeftCell.getColumn(), y);
                            // topRightCell takes topLeftCell's column and bottomRightCell's row.
                            // bottomLeftCell takes bottomRightCell's column and topLeftCell's row.
                            Cell bottomLeftCell = grid.getCell(x, topLeftCell.getRow());
                            int blockContainingTopRightCell = ((BlockRegion) grid.getRegion(BlockRegion.class, topRightCell)).getBlockIndex();
                            int blockContainingBottomLeftCell = ((BlockRegion) grid.getRegion(BlockRegion.class, bottomLeftCell)).getBlockIndex();
                            // the rectangle must span exactly two blocks
                            if (!(blockContainingBottomRightCell == blockContainingTopRightCell
                                            && blockContainingBottomLeftCell == blockContainingTopLeftCell
                                            || blockContainingBottomRightCell == blockContainingBottomLeftCell
                                            && blockContainingTopRightCell == blockContainingTopLeftCell)) continue;

                            BaseHint hint;
                            // If either side corner is empty this is a type two candidate; if both
                            // are solved it is type one.
                            if (topRightCell.isEmpty() || bottomLeftCell.isEmpty())
                            {
                                // decide which of the two cells is the empty one
                                Cell emptyCell;
                                Cell notEmpty;
                                if (topRightCell.isEmpty())
                                {
                                    emptyCell = topRightCell;
                                    notEmpty = bottomLeftCell;
                                }
                                else
                                {
                                    // emptyCell is the bottomLeftCell
                                    emptyCell = bottomLeftCell;
                                    notEmpty = topRightCell;
                                }
                                // the candidate of topLeftCell other than digit
                                final BitSet topleft = topLeftCell.getCandidates();
                                // This is the other candidate of topLeftCell: {4,7} gives 7 for
                                // digit 4 and 4 for digit 7. It only holds when topLeftCell has
                                // exactly two candidates, which is checked below.
                                int extraDigit = topleft.nextSetBit(0);
                                if (extraDigit == digit)
                                {
                                    extraDigit = topleft.nextSetBit(digit + 1);
                                }
                                final int notEmptyValue = notEmpty.getValue();
                                final BitSet emptyCandidates = emptyCell.getCandidates();
                                // Type two needs a two-candidate topLeftCell and a solved,
                                // non-given side corner whose value is not a candidate of
                                // topLeftCell. The empty corner must hold exactly that value and
                                // extraDigit.
                                if (topleft.cardinality() != 2
                                                || notEmpty.isEmpty()
                                                || notEmpty.isFixed()
                                                || topleft.get(notEmptyValue)
                                                || !emptyCell.isEmpty()
                                                || emptyCandidates.cardinality() != 2
                                                || !emptyCandidates.get(notEmptyValue)
                                                || !emptyCandidates.get(extraDigit)) continue;

                                // all conditions passed, extraDigit is removed from the common
                                // peers of the empty cell and topLeftCell
                                final Map cellHighlights = buildEliminationMap(emptyCell, topLeftCell, extraDigit);

                                // The order matches AvoidableRectangleHint: digit corner, filled
                                // side, empty side, then the elimination corner.
                                final List cells = Arrays.asList(new Cell[] { bottomRightCell, notEmpty, emptyCell, topLeftCell });
                                // The hint's extraDigit is the filled side's value, and its
                                // altDigit is this method's extraDigit.
                                hint = new AvoidableRectangleHint(cells, digit, notEmptyValue, extraDigit, cellHighlights);
                                hint = hint.isValid() ? hint : null;
                            }
                            else // we have a Type 1 rectangle
                            {
                                int d1 = topRightCell.getValue();
                                int d2 = bottomLeftCell.getValue();

                                if (topRightCell.isEmpty() || topRightCell.isFixed() || bottomLeftCell.isEmpty()
                                                || bottomLeftCell.isFixed() || // both side corners must hold the same value
                                                d1 != d2 || // which must not be a candidate of topLeftCell
                                                topLeftCell.getCandidates().get(d1)) continue;

                                // all conditions passed, digit is removed from topLeftCell
                                final Map cellHint = new HashMap();
                                // Type one removes digit from topLeftCell only.
                                cellHint.put(topLeftCell, BitSets.of(digit));
                                // The order matches the hint: digit corner, both sides, then
                                // topLeftCell.
                                final List cells = Arrays.asList(new Cell[] { bottomRightCell, topRightCell, bottomLeftCell, topLeftCell });
                                hint = new AvoidableRectangleHint(cells, digit, d1, cellHint);
                                hint = hint.isValid() ? hint : null;
                            }

                            if (hint != null && hint.isValid()) sink.add(hint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each common peer of emptyCell and topLeftCell that still holds extraDigit to
     * extraDigit.
     */
    private static Map buildEliminationMap(Cell emptyCell, Cell topLeftCell, int extraDigit)
    {
        final Map cellCandidateMap = new HashMap();
        // cells seen by both the empty cell and topLeftCell
        final Set towerCells = new LinkedHashSet(topLeftCell.getPeers());
        // retainAll leaves the intersection, in topLeftCell's peer order.
        towerCells.retainAll(emptyCell.getPeers());
        // eliminate extraDigit from those that hold it
        final BitSet elimination = BitSets.of(extraDigit);
        for (final Cell towerCell : (Set<Cell>) towerCells)
        {
            // Every entry shares one BitSet instance, so it must not be changed per cell.
            if (towerCell.hasCandidate(extraDigit)) cellCandidateMap.put(towerCell, elimination);
        }
        return cellCandidateMap;
    }

    @Override
    public final String getName()
    {
        return HintType.getLocalizedString(ResourceIds.StringIds.producer_avoidable_rectangles, new Object[0]);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
