/*
 * Holds one grid cell's state and notifies observers through Observable on each change. That state
 * is a value 0..9 where 0 means empty, a given flag, a candidate set indexed 1..9, a color and
 * optional per-value marks. encode and decode pack the value, given flag and candidates into a
 * variable-length bit stream, then pass the same BitSet and index to BoardCodec for the color and
 * mark bits, so the two must stay in step bit for bit. A second constructor reads a layout made of
 * a state byte, a value byte and a candidate list.
 */
package com.a.a.model;

import com.a.a.solver.BoardCodec;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.BitSet;

public final class Cell extends Observable
{
  private int value;
  /**
   * Bits 1..9 are the candidates. setCandidates replaces the whole set, so it may be shared with
   * the caller.
   */
  private BitSet candidates;
  private boolean given;
  private Color2 color;
  /**
   * Created on first use with 10 slots so values 1..9 index it directly. Null means the cell has
   * no marks, which hasMarks and encodeCell test.
   */
  private Color2[] marks;
  private int column;
  private int row;

  public Cell(int column, int row)
  {
    this.column = column;
    this.row = row;
    // These calls must run before anything reads candidates, since equals, encode and the
    // candidate methods assume a non-null set.
    clearValue();
    clearCandidates();
    this.color = Color2.NOCOLOR;
  }

  Cell(ObjectInputStream ois, int column, int row) {
    this(column, row);
    // Only a GIVEN state byte marks the value as given; EMPTY, SET and SOLVED all load as
    // non-given. Any exception in the block is swallowed, leaving the fields as set up to that
    // point.
    try { CellState state = CellState.fromByte(ois.readByte());
      byte x = ois.readByte();
      if (x == 0) clearValue(); else
        setValue(x, state.equals(CellState.GIVEN));
      BitSet candidateSet;
      try {
        // Candidates come as a string of digits, or, if reading an object fails, as a count byte
        // followed by index bytes.
        candidateSet = parseCandidates((String)ois.readObject());
      } catch (Exception e) {
        candidateSet = readBitSet(ois);
      }
      BitSet z = new BitSet();
      // Shifts stored indexes 0..8 up to candidates 1..9, so stored index 0 becomes candidate 1;
      // stored bits at 9 or above are dropped.
      for (int i = 0; i < 9; i++) z.set(i + 1, candidateSet.get(i));
      setCandidates(z); } catch (Exception e) {
    }
  }

  /**
   * With full false only value, given flag and color are copied, so candidates start empty and
   * marks stay null. With full true the candidates are cloned and the marks copied into a new
   * array.
   */
  protected final Cell copy(boolean full) {
    Cell cell = new Cell(this.column, this.row);
    cell.given = this.given;
    cell.value = this.value;
    cell.color = this.color;
    if (full) {
      cell.candidates = ((BitSet)this.candidates.clone());
      if (this.marks != null) {
        cell.marks = new Color2[10];
        for (int i = 1; i <= 9; i++) {
          cell.marks[i] = this.marks[i];
        }
      }
    }
    return cell;
  }

  @Override
  public final boolean equals(Object o)
  {
    // Color and marks are not compared, so two cells that differ only in coloring are equal.
    if ((o instanceof Cell)) {
      Cell x = (Cell)o;
      return (x.given == this.given) && (x.column == this.column) && (x.row == this.row) && (x.value == this.value) && 
        (x.candidates.equals(this.candidates));
    }
    return false;
  }

  /**
   * After a leading set flag, a given value takes 4 bits. Otherwise the prefix 11 is followed by 0
   * and the value (value only), by 10 and the candidates (empty with candidates), or by 11, the
   * value and the candidates. Returns the index after the last bit, including BoardCodec's color
   * bits. Example: a non-given 5 with no candidates, starting at i=0, writes 1,1,1,0 then 0,1,0,1.
   */
  synchronized final int encode(BitSet bs, int i)
  {
    boolean hasCandidates = this.candidates.cardinality() > 0;
    boolean empty = isEmpty();
    // An empty cell with no candidates costs a single clear bit here.
    if ((empty) && (!hasCandidates)) bs.clear(i++);
    else {
      bs.set(i++);
      if ((empty) || (!this.given)) {
        // Two set bits push the 4-bit field above 9, marking a non-given entry.
        bs.set(i++);
        bs.set(i++);
        if (!hasCandidates) {
          bs.clear(i++);
          i = encodeValueBits(bs, i);
        }
        else if (empty)
        {
          bs.set(i++);
          bs.clear(i++);
          i = encodeCandidates(bs, i);
        } else {
          bs.set(i++);
          bs.set(i++);
          i = encodeValueBits(bs, i);
          i = encodeCandidates(bs, i);
        }
      } else {
        i = encodeValueBits(bs, i);
      }
    }
    return BoardCodec.encodeCell(this, bs, i);
  }

  private int encodeValueBits(BitSet bs, int i) {
    bs.set(i++, (this.value & 0x8) > 0);
    bs.set(i++, (this.value & 0x4) > 0);
    bs.set(i++, (this.value & 0x2) > 0);
    bs.set(i++, (this.value & 0x1) > 0);
    return i;
  }

  private int encodeCandidates(BitSet bs, int i) {
    BitSet x = this.candidates;
    for (int j = 1; j <= 9; j++) {
      bs.set(i, x.get(j));
      i++;
    }
    return i;
  }

  /**
   * Fields are reset first, so a clear leading flag leaves an empty, non-given cell with no
   * candidates. Otherwise the 4 bits after the flag are read as a number: 1..9 means a given
   * value, and above 9 the two low bits pick which layout encode wrote after its 11 prefix.
   */
  synchronized final int decode(BitSet bs, int i, byte version)
  {
    this.value = 0;
    this.given = false;
    this.candidates = new BitSet(10);

    if (bs.get(i++)) {
      i = decodeValueBits(bs, i);
      if (this.value <= 9) {
        this.given = true;
      } else if ((this.value & 0x2) == 0) {
        // Prefix 110 was followed by the value's first bit, so step back one and reread all 4
        // value bits. Example: 1,1,1,0,0,1,0,1 first reads 1100 = 12, then rereads 0101 = 5.
        i--;
        i = decodeValueBits(bs, i);
      } else if ((this.value & 0x1) == 0) {
        // Prefix 1110 marks an empty cell with candidates, so the marker value is discarded.
        this.value = 0;
        i = decodeCandidates(bs, i);
      } else {
        // Prefix 1111 means a value and then nine candidate bits follow.
        i = decodeCandidates(bs, decodeValueBits(bs, i));
      }
    }if (version > 2) i = BoardCodec.decodeCell(this, bs, i);
    return i;
  }

  private int decodeValueBits(BitSet bs, int i) {
    this.value = (bs.get(i++) ? 8 : 0);
    this.value += (bs.get(i++) ? 4 : 0);
    this.value += (bs.get(i++) ? 2 : 0);
    this.value += (bs.get(i++) ? 1 : 0);
    return i;
  }

  private int decodeCandidates(BitSet bs, int i) {
    for (int j = 1; j <= 9; j++) {
      this.candidates.set(j, bs.get(i++));
    }
    return i;
  }
  private static BitSet parseCandidates(String cands) {
    BitSet x = new BitSet(cands.length());
    for (int i = 0; i < cands.length(); i++) {
      // Each character's digit value becomes a set bit, so "135" sets bits 1, 3 and 5.
      x.set(cands.charAt(i) - '0');
    }
    return x;
  }
  private static BitSet readBitSet(ObjectInputStream ois) {
    try {
      // The first byte counts the index bytes that follow, and each of those bytes is a bit index
      // to set.
      byte byteSize = ois.readByte();
      BitSet bitSet = new BitSet(byteSize);
      for (int i = 0; i < byteSize; i++) {
        bitSet.set(ois.readByte());
      }
      return bitSet;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public final void setValue(int value)
  {
    setValue(value, this.given);
  }

  public final synchronized void setValue(int value, boolean given)
  {
    // Values outside 0..9 are ignored with no notification. A value of 0 empties the cell but
    // still stores the given flag passed in.
    if ((value < 0) || (value > 9)) return;
    this.given = given;
    this.value = value;
    notifyListeners();
  }

  public final int getValue() {
    return this.value;
  }

  public final synchronized void clearValue() {
    this.given = false;
    this.value = 0;
    notifyListeners();
  }

  public final synchronized void setCandidates(BitSet candidates) {
    // The caller's BitSet is kept rather than copied, so later changes to it alter this cell
    // without a notification.
    this.candidates = candidates;
    notifyListeners();
  }

  public final synchronized void setAllCandidates() {
    this.candidates.set(1, 10);
    notifyListeners();
  }

  /**
   * Indexes outside 1..9 leave the set unchanged and send no notification.
   */
  public final synchronized BitSet toggleCandidate(int candidate) {
    if ((candidate > 0) && (candidate <= 9)) {
      this.candidates.flip(candidate);
      notifyListeners();
    }
    return this.candidates;
  }

  /**
   * Returns the live set, which BoardCodec.propagate reads to see whether exactly one candidate is
   * left.
   */
  public final synchronized BitSet removeCandidate(int candidate) {
    if ((candidate > 0) && (candidate <= 9)) {
      this.candidates.set(candidate, false);
      notifyListeners();
    }
    return this.candidates;
  }

  public final synchronized void clearCandidates() {
    this.candidates = new BitSet(10);
    notifyListeners();
  }

  public final BitSet getCandidates() {
    return this.candidates;
  }

  public final synchronized boolean hasCandidate(int candidate) {
    if ((candidate > 0) && (candidate <= 9)) {
      return this.candidates.get(candidate);
    }
    return false;
  }

  public final synchronized boolean hasCandidates() {
    return this.candidates.cardinality() > 0;
  }

  public final Color2 getColor() {
    // A color set to null reads as NOCOLOR.
    return this.color == null ? Color2.NOCOLOR : this.color;
  }

  public final void setColor(Color2 color) {
    this.color = color;
    notifyListeners();
  }

  public final void toggleColor(Color2 color) {
    setColor(getColor().equals(color) ? Color2.NOCOLOR : color);
  }

  public final boolean hasMarks() {
    return this.marks != null;
  }

  public final Color2 getMark(int value) {
    // With no marks array every value reads NOCOLOR. With one, value indexes it directly, so it
    // must be in 0..9.
    Color2 mark = this.marks == null ? Color2.NOCOLOR : this.marks[value];
    return mark == null ? Color2.NOCOLOR : mark;
  }

  public final void setMark(int value, Color2 color) {
    // Creates the marks array on first use, so even setting NOCOLOR makes hasMarks true.
    getMarks()[value] = color;
    notifyListeners();
  }

  public final void toggleMark(int value, Color2 color) {
    if (getMark(value).equals(color)) {
      getMarks()[value] = Color2.NOCOLOR;
      notifyListeners();
    } else {
      setMark(value, color);
    }
  }

  public final void reset()
  {
    // While suspended, setColor and clearMarks send no notifications, so the reset fires a single
    // one in resume.
    suspend();
    setColor(Color2.NOCOLOR);
    clearMarks();
    resume(true);
  }

  private void clearMarks() {
    this.marks = null;
    notifyListeners();
  }

  private Color2[] getMarks() {
    if (this.marks == null) {
      this.marks = new Color2[10];
    }
    return this.marks;
  }

  public final int getColumn()
  {
    return this.column;
  }

  public final int getRow() {
    return this.row;
  }

  public final boolean isGiven()
  {
    return this.given;
  }

  public final boolean isEmpty() {
    return this.value == 0;
  }

  public final synchronized void clearUnlessGiven() {
    // A given cell keeps its value and candidates, while color and marks are cleared in every
    // case.
    if (!this.given) {
      clearValue();
      clearCandidates();
    }
    setColor(Color2.NOCOLOR);
    clearMarks();
    notifyListeners();
  }

  @Override
  public final String toString()
  {
    // Row and column print 1-based: row 0, column 2 and value 5 give "R1C3: 5".
    return "R" + (this.row + 1) + "C" + (this.column + 1) + ": " + this.value;
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static enum CellState implements Serializable {
    EMPTY, GIVEN, SET, SOLVED;

    /**
     * Bytes 0, 1 and 2 map to EMPTY, GIVEN and SET; every other byte reads as SOLVED.
     */
    public static CellState fromByte(byte b) {
      switch (b) { case 0:
        return EMPTY;
      case 1:
        return GIVEN;
      case 2:
        return SET;
      }
      return SOLVED;
    }
  }
}
