/*
 * Provides the shared behaviour of loop-shaped uniqueness hints over an ordered cycle of cells
 * that all carry the same two digits. Subclasses supply the message type and cell count used in
 * the title and may add a suffix. The cell list drives the highlights, the closing chain of links,
 * the difficulty, equality and hashing.
 */
package com.soltevik.core.uniqueness;

import com.soltevik.core.hint.BaseHint;
import com.soltevik.core.hint.CandidateProvider;
import com.soltevik.app.model.Cell;
import com.soltevik.core.util.CandidateLink;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;
import com.soltevik.res.ResourceIds;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class LoopHint extends BaseHint implements CandidateProvider {
  private static final long serialVersionUID = -951105340183306464L;
  /**
   * String ids ordered by set size from two to seven, for use by subclasses.
   */
  protected static final int[] hintKeys = { ResourceIds.StringIds.hint_pair,
      ResourceIds.StringIds.hint_triple, ResourceIds.StringIds.hint_quad,
      ResourceIds.StringIds.hint_set5, ResourceIds.StringIds.hint_set6,
      ResourceIds.StringIds.hint_set7 };

  protected final List cells;
  protected final int digit1, digit2;

  public LoopHint(List cells, int digit1, int digit2, Map candidateMap) {
    super(candidateMap);
    this.cells = cells;
    this.digit1 = digit1;
    this.digit2 = digit2;
  }

  @Override
  protected final Cell[] getCellArray() {
    Cell[] cells = new Cell[this.cells.size()];
    this.cells.toArray(cells);
    return cells;
  }

  @Override
  public Map getCandidateMap(HintLevel level, int pivot) {
    Map map = new HashMap();
    for (Iterator i = this.cells.iterator(); i.hasNext(); ) {
      Cell cell = (Cell) i.next();
      // A fresh set is built for each cell, so a change to one cell's entry does not reach the
      // others.
      BitSet candidates = new BitSet(10);
      candidates.set(this.digit1);
      candidates.set(this.digit2);
      map.put(cell, candidates);
    }
    return map;
  }

  @Override
  public final Collection getLinks(HintLevel level, int pivot) {
    Collection links = new ArrayList();
    for (int i = 0; i < this.cells.size(); i++) {
      Cell c1 = (Cell) this.cells.get(i);
      // The modulo closes the loop by linking the last cell back to the first.
      Cell c2 = (Cell) this.cells.get((i + 1) % this.cells.size());
      links.add(new CandidateLink(c1, 0, c2, 0));
    }
    return level == HintLevel.HINT ? links : null;
  }

  @Override
  public final int getTypeId() {
    return 3;
  }

  @Override
  public final String getTitle() {
    String baseTitle = getMessages().getName(new Object[] { Integer.valueOf(getCellCount()) });
    return baseTitle + getTitleSuffix();
  }

  protected abstract HintType getMessages();

  protected abstract int getCellCount();

  protected final String getShapeName() {
    // Four cells are named a rectangle; any other count is named a loop.
    return HintType.getLocalizedString(this.cells.size() == 4 ? ResourceIds.StringIds.hint_rectangle
        : ResourceIds.StringIds.hint_loop, new Object[0]);
  }

  protected String getTitleSuffix() {
    return "";
  }

  @Override
  public double getDifficulty() {
    // Worked values: 4 or 5 cells give 4.5, 6 or 7 give 4.6, 8 or 9 give 4.7, and 10 or more give
    // 4.8 plus 0.2, which is 5.0.
    double difficulty = 4.5D;

    if (this.cells.size() >= 10) {
      difficulty = 4.8D;
    }
    if (this.cells.size() >= 8) {
      difficulty += 0.2D;
    } else if (this.cells.size() >= 6) {
      difficulty += 0.1D;
    }
    return difficulty;
  }

  @Override
  public String toString() {
    Cell[] cells = new Cell[this.cells.size()];
    this.cells.toArray(cells);
    return getTitle() + ": " + Cell.formatCells(cells) + " " + this.digit1 + ", " + this.digit2;
  }

  @Override
  public boolean equals(Object instance) {
    if ((instance == null) || (!instance.getClass().equals(getClass()))) {
      return false;
    }
    LoopHint otherHint = (LoopHint) instance;
    if (this.cells.size() != otherHint.cells.size()) {
      return false;
    }
    // The comparison ignores order, so the same cells in a rotated or reversed order are equal;
    // the digits are not compared.
    return this.cells.containsAll(otherHint.cells);
  }

  @Override
  public int hashCode() {
    int result = 0;
    for (Iterator i = this.cells.iterator(); i.hasNext(); ) {
      Cell cell = (Cell) i.next();
      // XOR makes the result independent of cell order, just as equals is.
      result ^= cell.hashCode();
    }
    return result;
  }
}
