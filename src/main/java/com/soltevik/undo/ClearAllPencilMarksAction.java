/*
 * Clears the pencil marks of all 81 cells in one undoable step, and can write itself to an object
 * stream and be rebuilt from one. apply packs every cell's candidates into one BitSet while
 * clearing them, moving bitOffset forward cell by cell. undo walks the cells in the same order and
 * unpacks them back, starting at offset 0. writeTo and the stream constructor carry bitOffset and
 * the packed bits, so a reloaded action can be undone without being applied again.
 */
package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

public final class ClearAllPencilMarksAction extends EditAction {

    /**
     * Number of bits used in pencilMarks after the last apply, which is the position returned by
     * the last writeCandidates call.
     */
    private int bitOffset;
    private BitSet pencilMarks;
    
    @Override
    public final EditAction copy() {
        final ClearAllPencilMarksAction ca = new ClearAllPencilMarksAction();
        ca.bitOffset = this.bitOffset;
        ca.pencilMarks = (BitSet)this.pencilMarks.clone();
        return ca;
    }
    
    public ClearAllPencilMarksAction() {
        bitOffset = 0;
        pencilMarks = new BitSet();
    }
    
    ClearAllPencilMarksAction(final ObjectInputStream in) {
        try {
            bitOffset = in.readShort();
            pencilMarks = BoardCodec.readBits(in);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }

    @Override
    public final void writeTo(final ObjectOutputStream out) {
        try {
            writeHeader(out, ActionType.CLEAR_ALL_PENCIL_MARKS);

            out.writeShort(bitOffset);
            
            BoardCodec.writeBits(out, pencilMarks, bitOffset);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }

    @Override
    public final void apply(final Grid grid) {
        grid.suspend();
        
        // Reset before capturing, so that applying again after an undo records the grid as it is
        // now instead of appending to the old snapshot.
        pencilMarks.clear();
        bitOffset = 0;
        
        // The walk is column by column: y is the row and x the column. undo must use the same
        // order, or the offsets would decode marks into the wrong cells.
        for (byte x = 0, y; x < 9; x++) {
            for (y = 0; y < 9; y++) {
                Cell cell = grid.getCell(y, x);
                bitOffset = BoardCodec.writeCandidates(cell.getCandidates(), pencilMarks, bitOffset);
                cell.clearCandidates();
            }
        }

        grid.resume(true);
        
    }

    @Override
    public final void undo(final Grid grid) {
        grid.suspend();

        int offset = 0;

        for (byte x = 0, y; x < 9; x++) {
            for (y = 0; y < 9; y++) {
                final Cell cell = grid.getCell(y, x);
                offset = BoardCodec.readCandidates(cell.getCandidates(), pencilMarks, offset);
            }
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
