/*
 * Resets a single cell after saving its encoded state so undo can bring it back, and stores itself
 * in an object stream. apply encodes the cell at row/column into colorBits through
 * BoardCodec.encodeCell before calling reset. undo decodes the same bits into the cell, starting
 * at offset 0. Both directions end with resume(true) followed by notifyListeners.
 */
package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

public final class ClearCellColorsAction extends EditAction {

    private int row;
    private int column;
    /**
     * Bits written to colorBits by the last apply. It goes into the stream as a short, so it is
     * read back with readShort.
     */
    private int bitOffset;
    private BitSet colorBits;
    
    @Override
    public final EditAction copy() {
        final ClearCellColorsAction ca = new ClearCellColorsAction(row, column);
        ca.bitOffset = this.bitOffset;
        ca.colorBits = (BitSet)this.colorBits.clone();
        return ca;
    }
    
    public ClearCellColorsAction(final int row, final int column) {
        this.row = row;
        this.column = column;
        bitOffset = 0;
        colorBits = new BitSet();
    }
    
    ClearCellColorsAction(final ObjectInputStream in) {
        try {
            // Row and column share one byte, row in the high nibble and column in the low one; row
            // 3, column 7 is stored as 0x37. Masking with 0xF0 after the byte widens drops the
            // sign bits, so row 8 (0x80) still unpacks as 8.
            final byte b = in.readByte();
            row = (b & 0xF0) >>> 4;
            column = b & 0x0F;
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
            writeHeader(out, ActionType.CLEAR_CELL_COLORS);
            
            out.writeByte((row << 4) + column);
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
        
        // Cleared first so a repeated apply captures the current cell rather than the earlier
        // snapshot.
        colorBits.clear();
        bitOffset = 0;

        final Cell cell = grid.getCell(row, column);

        bitOffset = BoardCodec.encodeCell(cell, colorBits, bitOffset);

        cell.reset();
        
        grid.resume(true);
        grid.notifyListeners();
        
    }
    
    @Override
    public final void undo(final Grid grid) {
        grid.suspend();

        final Cell cell = grid.getCell(row, column);

        BoardCodec.decodeCell(cell, colorBits, 0);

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
