/*
 * Represents a hidden unique rectangle hint over four cells, with the fourth list entry as the
 * cell that loses digit2; the base hint is built from that single cell-to-digit entry. The finder
 * passes the cells in this order: the bivalue corner, the corner sharing its row, the corner
 * sharing its column, then the opposite corner. Each view method answers only at certain hint
 * levels and returns null otherwise. The clue level therefore decides whether cells, highlights,
 * removals, links or the two linking houses are shown.
 */
package com.soltevik.core.uniqueness;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.solver.util.BitSets;
import com.soltevik.core.util.CandidateLink;
import com.soltevik.engine.util.TemplateFormatter;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HiddenUniqueRectangle extends BaseHint implements CandidateProvider {
  private static final long serialVersionUID = -2836551837474894338L;

  private final List cells;
  private final int digit1, digit2;
  private final HouseUnit link1, link2;

  public HiddenUniqueRectangle(List cells, int digit1, int digit2, HouseUnit link1, HouseUnit link2) {
    // Index 3 is the opposite corner and digit2 is the digit removed there, so a caller that wants
    // the other digit removed swaps the two digits when constructing.
    super(Collections.singletonMap((Cell) cells.get(3), BitSets.of(digit2)));
    this.cells = cells;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.link1 = link1;
    this.link2 = link2;
  }

  @Override
  public final Collection getCells(HintLevel level) {
    switch (level) {
    case SMALL_CLUE:
      return this.cells;
    default:
      List copy = new ArrayList(this.cells);
      // Drops the target corner so every level except the smallest clue shows only the three cells
      // that form the pattern; working on a copy keeps the stored list intact.
      copy.remove(3);
      return copy;
    }
  }

  @Override
  public final Map getCandidateHighlights(HintLevel level, int pivot) {
    if (level != HintLevel.BIG_CLUE) {
      return null;
    }
    Map map = new HashMap();
    map.put((Cell) this.cells.get(3), BitSets.of(this.digit2));
    return map;
  }

  @Override
  public final Map getRemovedCandidates(HintLevel level) {
    return level == HintLevel.HINT ? super.getRemovedCandidates(level) : null;
  }

  @Override
  public final Collection getLinks(HintLevel level, int pivot) {
    if (level != HintLevel.HINT) {
      return null;
    }
    Collection links = new ArrayList();
    // Traces the rectangle's perimeter in the order 0, 1, 3, 2 rather than list order, because
    // indices 1 and 2 differ in both row and column and index 3 sits diagonally opposite index 0.
    links.add(new CandidateLink((Cell) this.cells.get(0), 0, (Cell) this.cells.get(1), 0));
    links.add(new CandidateLink((Cell) this.cells.get(1), 0, (Cell) this.cells.get(3), 0));
    links.add(new CandidateLink((Cell) this.cells.get(3), 0, (Cell) this.cells.get(2), 0));
    links.add(new CandidateLink((Cell) this.cells.get(2), 0, (Cell) this.cells.get(0), 0));
    return links;
  }

  @Override
  public final HouseUnit[] getHouses(HintLevel level) {
    return level == HintLevel.HINT ? new HouseUnit[] { this.link1, this.link2 } : null;
  }

  @Override
  public final double getDifficulty() {
    return 4.8D;
  }

  @Override
  public final String getDetail(HintLevel level) {
    Cell cell0 = (Cell) this.cells.get(0);
    Cell cell1 = (Cell) this.cells.get(1);
    Cell cell2 = (Cell) this.cells.get(2);
    Cell cell3 = (Cell) this.cells.get(3);

    Object[] args = { cell0.toString(), cell1.toString(), cell2.toString(), cell3.toString(),
        Integer.valueOf(this.digit1), Integer.valueOf(this.digit2),
        this.link1.describe(), this.link2.describe() };

    return TemplateFormatter.format(TemplateFormatter.wrap(HintType.HIDDEN_UNIQUE_RECTANGLE.getStepFileName(level)), args);
  }

  @Override
  public final String getName() {
    Object[] nothing = { };
    return HintType.HIDDEN_UNIQUE_RECTANGLE.getName(nothing);
  }

  @Override
  public final String toString() {
    Cell[] cells = new Cell[4];
    // Relies on the list holding exactly the four corners, matching the fixed array size.
    this.cells.toArray(cells);
    return getName() + ": " + Cell.formatCells(cells) + " " + this.digit1 + ", " + this.digit2;
  }
}
