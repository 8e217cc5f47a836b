/*
 * Static helpers for solving and for storing a grid. propagate removes a placed candidate from
 * related cells. writeBits/readBits and writeFlags/readFlags move BitSets to and from object
 * streams, lowest bit first within each byte. encodeCell/decodeCell extend Cell's bit encoding
 * with color and mark fields, and checked I/O exceptions are rethrown unchanged through rethrow.
 */
package com.a.a.solver;

import com.a.a.model.Cell;
import com.a.a.model.Color2;
import com.a.a.model.Grid;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

public final class BoardCodec
{
  // Removes the candidate from every related cell; optionally follows cells that this removal left
  // with a single candidate.
  public static void propagate(Grid grid, int x, int y, int candidate, boolean doSingleFollow)
  {
    for (int index : grid.peersOf(x, y)) {
      // Entries of -1 are skipped; any other entry is row*9+column, so 40 means column 4, row 4.
      if (index != -1) {
        Cell cell = grid.getCell(index % 9, index / 9);
        // Checked before removal, so only cells that actually lost the candidate can trigger a
        // follow.
        boolean removed = cell.hasCandidate(candidate);
        BitSet bs = cell.removeCandidate(candidate);
        // A cell left with one candidate recurses with that candidate, as if it had been placed.
        if (doSingleFollow && removed)
          if (bs.cardinality() == 1)
            propagate(grid, cell.getColumn(), cell.getRow(), bs.nextSetBit(0), doSingleFollow);
      }
    }
  }

  public static void writeBits(ObjectOutputStream oos, BitSet bitSet, int bitSetLength) {
    try {
      // Example: 10 bits need 2 bytes. The count is written as a single byte and read back
      // unsigned by readBits, so it must stay within 255. Bits past bitSetLength, up to the byte
      // boundary, are also written from the set.
      short byteCount = (short)(int)Math.ceil(bitSetLength / 8.0D);
      oos.writeByte((byte)byteCount);
      int index = 0;
      for (int i = 0; i < byteCount; i++) {
        byte value = 0;
        byte mask = 1;
        for (int j = 0; j < 8; j++) {
          byte onNum = (byte)(bitSet.get(index) ? 1 : 0);
          // At j=7 the mask is the byte -128, and adding it sets the top bit.
          value = (byte)(value + (byte)(onNum * mask));
          mask = (byte)(mask << 1);
          index++;
        }
        oos.writeByte(value);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static BitSet readBits(ObjectInputStream ois) {
    try {
      // Masking with 0xFF reads the count as 0..255.
      short byteCount = (short)(ois.readByte() & 0xFF);
      BitSet flags = new BitSet();
      int index = 0;
      for (int i = 0; i < byteCount; i++) {
        byte value = ois.readByte();
        for (int j = 0; j < 8; j++) {
          flags.set(index, (value & 0x1) > 0);
          index++;
          // The compound shift sign-extends a negative byte, filling the high bits with ones, but
          // each of the eight low bits still reaches bit 0 exactly once.
          value >>>= 1;
        }
      }
      return flags;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Always writes exactly 16 bits as two bytes with no length prefix, matching readFlags.
   */
  public static void writeFlags(ObjectOutputStream oos, BitSet bitSet) {
    try {
      int index = 0;
      for (int i = 0; i < 2; i++) {
        int value = 0;
        int mask = 1;
        for (int j = 0; j < 8; j++) {
          value += (bitSet.get(index) ? mask : 0);
          mask <<= 1;
          index++;
        }
        oos.writeByte((byte)value);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static BitSet readFlags(ObjectInputStream ois) {
    try {
      BitSet flags = new BitSet();
      int index = 0;
      for (int i = 0; i < 2; i++) {
        byte value = ois.readByte();
        for (int j = 0; j < 8; j++) {
          flags.set(index, (value & 0x1) > 0);
          index++;
          value >>>= 1;
        }
      }
      return flags;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static int writeCandidates(BitSet c, BitSet x, int i) {
    if (c.cardinality() == 0) {
      x.clear(i);
      i++;
    } else {
      x.set(i);
      i++;
      for (int j = 1; j <= 9; j++) {
        x.set(i, c.get(j));
        i++;
      }
    }
    return i;
  }

  public static int readCandidates(BitSet c, BitSet x, int i) {
    // A set presence flag is followed by nine bits for candidates 1..9. In that case c's bit 0 and
    // any bits above 9 are left as they were.
    if (x.get(i++)) {
      for (int j = 1; j <= 9; j++) {
        c.set(j, x.get(i));
        i++;
      }
    } else {
      c.clear();
    }
    return i;
  }

  // Writes the cell's color and per-value marks; each color takes 3 bits behind a presence flag.
  public static synchronized int encodeCell(Cell cell, BitSet bs, int i) {
    // Example: COLOR5 with no marks writes 1, 1, 101, 0, while a cell with neither color nor marks
    // writes a single clear bit.
    boolean hasColor = cell.getColor() != Color2.NOCOLOR;
    boolean hasMarks = cell.hasMarks();
    if ((hasColor) || (hasMarks)) {
      bs.set(i++);
      if (hasColor) {
        bs.set(i++);
        i = encodeColor(bs, i, cell.getColor());
      } else {
        bs.clear(i++);
      }
      if (hasMarks) {
        bs.set(i++);
        for (int m = 1; m <= 9; m++) {
          Color2 mark = cell.getMark(m);
          // Each value gets a flag, followed by 3 color bits only when it is marked.
          if ((mark == null) || (mark == Color2.NOCOLOR)) {
            bs.clear(i++);
          } else {
            bs.set(i++);
            i = encodeColor(bs, i, mark);
          }
        }
      } else {
        bs.clear(i++);
      }
    } else {
      bs.clear(i++);
    }
    return i;
  }

  private static int encodeColor(BitSet bs, int i, Color2 color)
  {
    byte code = color.getCode();
    bs.set(i++, (code & 0x4) > 0);
    bs.set(i++, (code & 0x2) > 0);
    bs.set(i++, (code & 0x1) > 0);
    return i;
  }

  public static synchronized int decodeCell(Cell cell, BitSet bs, int i)
  {
    // The color is reset before reading, but existing marks are only overwritten for values whose
    // flag is set.
    cell.setColor(Color2.NOCOLOR);
    if (bs.get(i++)) {
      if (bs.get(i++)) {
        cell.setColor(decodeColor(bs, i));
        // decodeColor advances only its own copy of the index, so the caller skips the three color
        // bits here.
        i += 3;
      }
      if (bs.get(i++)) {
        for (int m = 1; m <= 9; m++) {
          if (bs.get(i++)) {
            cell.setMark(m, decodeColor(bs, i));
            i += 3;
          }
        }
      }
    }
    return i;
  }

  private static Color2 decodeColor(BitSet bs, int ii) {
    return Color2.fromCode((byte)((bs.get(ii++) ? 4 : 0) + (bs.get(ii++) ? 2 : 0) + (bs.get(ii++) ? 1 : 0)));
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
