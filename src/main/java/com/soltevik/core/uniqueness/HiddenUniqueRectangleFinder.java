/*
 * Searches the grid for hidden unique rectangles and adds each valid one to the sink. The outer
 * scan picks an empty cell holding exactly two candidates. The inner scan picks an opposite corner
 * holding both digits, derives the other two corners from the shared rows and columns, and
 * requires the four corners to lie in exactly two blocks. findLinks then checks that each side
 * corner shares a house with the opposite corner in which one digit appears exactly twice. The
 * hint removes the other digit from that opposite corner.
 */
package com.soltevik.core.uniqueness;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.app.model.BlockRegion;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.HouseUnit;
import com.a.a.sink.HintSink;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public final class HiddenUniqueRectangleFinder implements HintFinder {
  @Override
  public final void solve(Grid grid, HintSink sink) {
    if (grid.isSolved()) {
      return;
    }
    for (int row0 = 0; row0 < 9; row0++) {
      for (int col0 = 0; col0 < 9; col0++) {
        BaseHint hint;
        Cell cell0 = grid.getCell(col0, row0);
        BitSet candidates0 = cell0.getCandidates();
        int cardinality0 = candidates0.cardinality();
        if ((!cell0.isEmpty()) || (cardinality0 != 2)) {
          continue;
        }

        int col1 = cell0.getColumn();
        int row1 = cell0.getRow();
        BitSet bitSet = cell0.getCandidates();
        // These are the two set bits of the bivalue cell, so digit1 is always the smaller one.
        int digit1 = bitSet.nextSetBit(0);
        int digit2 = bitSet.nextSetBit(digit1 + 1);
        BlockRegion block0 = (BlockRegion) grid.getRegion(BlockRegion.class, cell0);
        int blockIndex0 = block0.getBlockIndex();
        // Bounds of cell0's block; for example, a cell in column 4 gives columns 3 to 5.
        int minCol = (col1 / 3) * 3;
        int maxCol = minCol + 2;
        int minRow = (row1 / 3) * 3;
        int maxRow = minRow + 2;

        for (int row2 = 0; row2 < 9; row2++) {
          for (int col2 = 0; col2 < 9; col2++) {
            // Thread.interrupted clears the flag, and the exception is rethrown unchecked because
            // solve declares none.
            if (Thread.interrupted()) {
              throw sneakyThrow(new InterruptedException());
            }

            // Skips cells that share neither the block's row band nor its column band. For a block
            // spanning rows 0-2 and columns 3-5, a cell at row 6, column 7 is skipped, because
            // such a corner could not keep the rectangle within two blocks.
            if (((row2 < minRow) || (row2 > maxRow)) && ((col2 < minCol) || (col2 > maxCol))) {
              continue;
            }

            Cell cell1 = grid.getCell(col2, row2);
            BitSet candidates1 = cell1.getCandidates();
            BlockRegion block1 = (BlockRegion) grid.getRegion(BlockRegion.class, cell1);
            int blockIndex1 = block1.getBlockIndex();

            if ((!cell1.isEmpty()) || (!candidates1.get(digit1)) || (!candidates1.get(digit2))
                || (blockIndex1 == blockIndex0) || (row2 == row1) || (col2 == col1)) {
              continue;
            }

            Cell cell2 = grid.getCell(col2, cell0.getRow());
            Cell cell3 = grid.getCell(cell0.getColumn(), row2);

            BlockRegion block2 = (BlockRegion) grid.getRegion(BlockRegion.class, cell2);
            BlockRegion block3 = (BlockRegion) grid.getRegion(BlockRegion.class, cell3);

            int blockIndex2 = block2.getBlockIndex();
            int blockIndex3 = block3.getBlockIndex();

            // Accepts only when the side corners split between the two blocks, one in cell0's
            // block and the other in cell1's, so the four corners cover exactly two blocks.
            if (((blockIndex0 != blockIndex2) || (blockIndex3 != blockIndex1))
                && ((blockIndex0 != blockIndex3) || (blockIndex2 != blockIndex1))) {
              continue;
            }

            if ((cell2.isEmpty()) && (cell3.isEmpty())) {
              BitSet candidates2 = cell2.getCandidates();
              BitSet candidates3 = cell3.getCandidates();

              // Each side corner must hold both digits plus at least one other candidate.
              if ((candidates2.get(digit1)) && (candidates2.get(digit2))
                  && (candidates2.cardinality() > 2) && (candidates3.get(digit1))
                  && (candidates3.get(digit2)) && (candidates3.cardinality() > 2)) {
                HouseUnit[] link1 = findLinks(cell2, cell1, digit1, digit2);
                HouseUnit[] link2 = findLinks(cell3, cell1, digit1, digit2);
                if ((link1[0] != null) && (link2[0] != null)) {
                  hint = new HiddenUniqueRectangle(
                      Arrays.asList(new Cell[] { cell0, cell2, cell3, cell1 }), digit1,
                      digit2, link1[0], link2[0]);
                } else if ((link1[1] != null) && (link2[1] != null)) {
                  hint = new HiddenUniqueRectangle(
                      Arrays.asList(new Cell[] { cell0, cell2, cell3, cell1 }), digit2,
                      digit1, link1[1], link2[1]);
                } else {
                  hint = null;
                }
              } else {
                hint = null;
              }
            } else {
              hint = null;
            }

            if ((hint == null) || (!hint.isValid())) {
              continue;
            }

            sink.add(hint);
          }
        }
      }
    }
  }

  /**
   * Returns two slots. Index 0 holds a house containing both cells in which digit1 appears in
   * exactly two cells, and index 1 does the same for digit2. A slot left null means no such house,
   * and when several houses match, the last one in the region list wins.
   */
  private static HouseUnit[] findLinks(Cell cell1, Cell cell2, int digit1, int digit2) {
    HouseUnit[] links = new HouseUnit[2];
    List houses = cell1.getBoard().getRegions(cell1);
    Iterator it = houses.iterator();
    while (it.hasNext()) {
      HouseUnit house = (HouseUnit) it.next();
      if (house.indexOf(cell2) >= 0) {
        if (house.countCandidates(digit1) == 2) {
          links[0] = house;
        }
        if (house.countCandidates(digit2) == 2) {
          links[1] = house;
        }
      }
    }

    return links;
  }

  @Override
  public final String getName() {
    Object[] nothing = new Object[0];
    return HintType.getLocalizedString(ResourceIds.StringIds.producer_hidden_unique_rectangles, nothing);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
