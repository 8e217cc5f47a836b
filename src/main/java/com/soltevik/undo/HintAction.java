/*
 * Applies a hint as an undoable batch of value and candidate changes to a Grid. On the first apply
 * it compares every cell of a separate puzzle model with the grid. For each cell key it records
 * the puzzle's value where the values differ and the puzzle's candidate set where the sets differ.
 * Later applies replay those recorded changes without consulting the puzzle. Before each change it
 * saves the grid cell's current value or candidates, and undo writes those saved entries back. All
 * four maps are written by hand in writeTo and read back in the same order by the stream
 * constructor.
 */
package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;
import java.util.HashMap;

public final class HintAction extends EditAction {

    /**
     * Source of the target state. It is read only on the first apply, and it stays null for an
     * action read from a stream.
     */
    private transient com.soltevik.app.model.Grid puzzle;
    
    /**
     * Keys are Byte cell keys, with the first grid coordinate in the high nibble and the second in
     * the low one; values are Integer in the value maps and BitSet in the candidate maps.
     */
    private transient HashMap savedValues;
    private transient HashMap savedPencilMarks;
    private transient HashMap valueChanges;
    private transient HashMap pencilMarkChanges;
    
    private HintAction() { }
    
    @Override
    public final EditAction copy() {
        final HintAction ha = new HintAction();
        ha.puzzle = this.puzzle;
        ha.savedValues = (null == this.savedValues) ? null : (HashMap)this.savedValues.clone();
        ha.savedPencilMarks = (null == this.savedPencilMarks) ? null : (HashMap)this.savedPencilMarks.clone();
        ha.valueChanges = (null == this.valueChanges) ? null : (HashMap)this.valueChanges.clone();
        ha.pencilMarkChanges = (null == this.pencilMarkChanges) ? null : (HashMap)this.pencilMarkChanges.clone();
        return ha;
    }
    
    public HintAction(final com.soltevik.app.model.Grid puzzle) {
        this.puzzle = puzzle;
    }
    
    @Override
    public final void writeTo(final ObjectOutputStream out) {
        writeHeader(out, ActionType.APPLY_HINT);

        writeIntMap(savedValues, out);
        
        writeBitSetMap(savedPencilMarks, out);
        
        writeIntMap(valueChanges, out);
        
        writeBitSetMap(pencilMarkChanges, out);
    }
    
    // Each entry is written as (cell key << 8) + low byte of the value
    private static final void writeIntMap(final HashMap map, final ObjectOutputStream out) {
        try {
            // The count fits in one byte because there are at most 81 cells. A null map is written
            // as an empty one and is read back as an empty map, not null.
            out.writeByte((null == map) ? 0 : map.size());

            if (map != null) {
                for (final Object o : map.keySet()) {
                    final byte b = ((Byte)o).byteValue();
                    // A value of -1 becomes 0xFF and reads back as -1 through the byte cast. The
                    // key (byte)0x88 (-120) sign-extends to 0xFFFF88xx here, and the reader's
                    // 0xFF00 mask removes the extra bits.
                    final int val = (b << 8) + (((Integer)map.get(b)).intValue() & 0xFF);

                    out.writeInt(val);
                }
            }
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    // Each entry is the 8 bits of the cell key followed by its candidate bits
    private static final void writeBitSetMap(final HashMap map, final ObjectOutputStream out) {
        try {
            out.writeByte((null == map) ? 0 : map.size());

            final BitSet bs = new BitSet();
            int off = 0;

            if (map != null) {
                for (final Object o : map.keySet()) {
                    final byte b = ((Byte)o).byteValue();
                    // Key bits are stored most significant first, the order readByteAt expects.
                    bs.set(off++, (b & 0x80) > 0);
                    bs.set(off++, (b & 0x40) > 0);
                    bs.set(off++, (b & 0x20) > 0);
                    bs.set(off++, (b & 0x10) > 0);
                    bs.set(off++, (b & 0x08) > 0);
                    bs.set(off++, (b & 0x04) > 0);
                    bs.set(off++, (b & 0x02) > 0);
                    bs.set(off++, (b & 0x01) > 0);

                    final BitSet flags = (BitSet)map.get(o);
                    off = BoardCodec.writeCandidates(flags, bs, off);
                }
            }

            // All entries go out as one bit block after the count, with off as the number of bits
            // used.
            BoardCodec.writeBits(out, bs, off);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    /**
     * readAction has already consumed the header; the four maps follow in the order writeTo wrote
     * them.
     */
    public HintAction(final ObjectInputStream in) {
        savedValues = readIntMap(in);
        savedPencilMarks = readBitSetMap(in);
        valueChanges = readIntMap(in);
        pencilMarkChanges = readBitSetMap(in);
    }
    
    private static HashMap readIntMap(final ObjectInputStream in) {
        try {
            final int len = in.readByte();
            final HashMap map = new HashMap();

            for (int i = 0; i < len; i++) {
                final int val = in.readInt();
                // Masking with 0xFF00 before the shift drops the sign extension of negative keys,
                // and the byte cast turns 0x88 back into -120, so the key matches the Byte keys
                // built in apply.
                final byte b = (byte)((0xFF00 & val) >> 8);
                final int x = (byte)(val & 0xFF);

                map.put(b, x);
            }

            return map;
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    private static HashMap readBitSetMap(final ObjectInputStream in) {
        try {
            int off = 0;

            final HashMap map = new HashMap();
            final int len = in.readByte();
            final BitSet flags = BoardCodec.readBits(in);

            for (int i = 0; i < len; i++) {
                final byte b = (byte)readByteAt(flags, off);
                off += 8;
                
                final BitSet bs = new BitSet();
                // readCandidates returns the position after this entry's candidates, which is
                // where the next key starts.
                off = BoardCodec.readCandidates(bs, flags, off);

                map.put(b, bs);
            }

            return map;
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    // Reads 8 bits starting at pos, most significant bit first
    private static int readByteAt(final BitSet bs, int pos) {
        int x = 0;

        for (int i = 0; i < 8; i++) {
            x = (x << 1) + (bs.get(pos++) ? 1 : 0);
        }

        return x;
    }
    
    @Override
    public final void apply(final Grid grid) {
        // With no puzzle and no recorded changes there is nothing to apply.
        if (puzzle == null && valueChanges == null) {
            return;
        }
        
        if (valueChanges == null) {
            valueChanges = new HashMap();
            pencilMarkChanges = new HashMap();
            
            for (int y = 0; y < 9; y++) {
                for (int x = 0; x < 9; x++) {
                    // The key packs x high and y low. For x=8, y=3 the key is 0x83, which is -125
                    // as a byte; it unpacks below as (b & 0xF0) >>> 4 = 8 and b & 0x0F = 3.
                    final byte b = (byte)((x << 4) + y);
                    final com.soltevik.app.model.Cell c1 = puzzle.getCell(x, y);
                    final Cell c2 = grid.getCell(x, y);
                    final int i1 = c1.getValue();
                    final int i2 = c2.getValue();

                    if (i2 != i1) {
                        // Stores the puzzle's value as the target; apply treats -1 as a request to
                        // clear the cell.
                        valueChanges.put(b, i1);
                    }
                    
                    final BitSet bs1 = c1.getCandidates();
                    final BitSet bs2 = c2.getCandidates();

                    // XOR twice to count the differing candidates and restore bs1
                    bs1.xor(bs2);
                    final int diff = bs1.cardinality();
                    bs1.xor(bs2);

                    if (diff > 0) {
                        // Stores a copy of the puzzle's candidates as the target, so later changes
                        // to the puzzle cell's set do not reach the recorded change.
                        pencilMarkChanges.put(b, (BitSet)bs1.clone());
                    }
                }
            }
        }
        
        grid.suspend();

        // The saved maps are rebuilt on every apply, so undo restores what the grid held just
        // before this apply.
        savedValues = new HashMap();

        for (final byte b : (Iterable<Byte>)valueChanges.keySet()) {
            final int val = ((Integer)valueChanges.get(b)).intValue();
            final Cell cell = grid.getCell((b & 0xF0) >>> 4, b & 0x0F);

            // The old value is saved before it is overwritten; undo uses the same -1 rule to
            // clear.
            savedValues.put(b, cell.getValue());

            if (val == -1) {
                cell.clearValue();
            }
            else {
                cell.setValue(val);
            }
        }

        savedPencilMarks = new HashMap();

        for (final byte b : (Iterable<Byte>)pencilMarkChanges.keySet()) {
            final BitSet bs = (BitSet)pencilMarkChanges.get(b);
            final Cell cell = grid.getCell((b & 0xF0) >>> 4, b & 0x0F);
            
            // The current candidates are cloned so the saved copy does not follow later edits to
            // the live set.
            savedPencilMarks.put(b, cell.getCandidates().clone());

            cell.setCandidates(bs);
        }

        grid.resume(true);
        
    }
    
    @Override
    public final void undo(final Grid grid) {
        grid.suspend();

        // Undo relies on savedValues and savedPencilMarks, which are filled by apply, by the
        // stream constructor or by copy.
        for (final byte b : (Iterable<Byte>)savedValues.keySet()) {
            final int val = ((Integer)savedValues.get(b)).intValue();
            final Cell cell = grid.getCell((b & 0xF0) >>> 4, b & 0x0F);

            if (val == -1) {
                cell.clearValue();
            }
            else {
                cell.setValue(val);
            }
        }
        
        for (final byte b : (Iterable<Byte>)savedPencilMarks.keySet()) {
            final BitSet bs = (BitSet)savedPencilMarks.get(b);
            final Cell cell = grid.getCell((b & 0xF0) >>> 4, b & 0x0F);
            cell.setCandidates(bs);
        }
        
        grid.resume(true);
        
    }
    
    @Override
    public final long getId() {
        return (long)Math.floor(Math.random() * Long.MAX_VALUE);
    }
    
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
}
