/*
 * Resets all 81 cells in one undoable step after encoding each one into a shared BitSet, and reads
 * and writes itself through an object stream. apply walks columns in the outer loop and rows in
 * the inner one, appending each cell's encoding at bitOffset before resetting the cell. undo walks
 * in the same order from offset 0 and decodes each cell back, so the two loops must keep the same
 * order. Listeners are notified after resume in both directions.
 */
package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

public final class ClearColorsAction extends EditAction {

    /**
     * End of the encoded data in colorBits after the last apply, so it also serves as the bit
     * count passed to writeBits.
     */
    private int bitOffset;
    private BitSet colorBits;
    
    @Override
    public final EditAction copy() {
        final ClearColorsAction ca = new ClearColorsAction();
        ca.bitOffset = this.bitOffset;
        ca.colorBits = (BitSet)this.colorBits.clone();
        return ca;
    }
    
    public ClearColorsAction() {
        bitOffset = 0;
        colorBits = new BitSet();
    }
    
    ClearColorsAction(final ObjectInputStream in) {
        try {
            bitOffset = in.readShort();
            colorBits = BoardCodec.readBits(in);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    @Override
    public final void writeTo(final ObjectOutputStream out) {
        try {
            writeHeader(out, ActionType.CLEAR_COLORS);

            out.writeShort(bitOffset);

            BoardCodec.writeBits(out, colorBits, bitOffset);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    @Override
    public final void apply(final Grid grid) {
        grid.suspend();
        
        // Clearing first keeps a second apply from appending a new snapshot behind a stale one.
        colorBits.clear();
        bitOffset = 0;
        
        for (byte x = 0, y; x < 9; x++) {
            for (y = 0; y < 9; y++) {
                final Cell cell = grid.getCell(y, x);
                
                bitOffset = BoardCodec.encodeCell(cell, colorBits, bitOffset);
                
                cell.reset();
            }
        }
        
        grid.resume(true);
        grid.notifyListeners();
        
    }
    
    @Override
    public final void undo(final Grid grid) {
        grid.suspend();

        int offset = 0;
        
        for (byte x = 0, y; x < 9; x++) {
            for (y = 0; y < 9; y++) {
                final Cell cell = grid.getCell(y, x);

                // decodeCell returns the offset just past this cell's bits, which is where the
                // next cell's encoding starts.
                offset = BoardCodec.decodeCell(cell, colorBits, offset);
            }
        }
        
        grid.resume(true);
        grid.notifyListeners();
        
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
