/*
 * Clears the candidates of one cell and keeps a copy so undo can put them back; the cell is fixed
 * at construction. apply clones the live candidate set before clearing it, and undo hands that
 * saved set to setCandidates. The stream form is a packed row/column byte followed by the saved
 * set, written through BoardCodec.writeFlags.
 */
package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

public final class ClearPencilMarksAction extends EditAction {

    private int row;
    private int column;
    /**
     * Stays null until apply runs or the stream constructor reads it.
     */
    private BitSet pencilMarks;
    
    @Override
    public final EditAction copy() {
        return this.typeIndexMap();
    }
    
    public ClearPencilMarksAction(final int row, final int column) {
        this.row = row;
        this.column = column;
    }
    
    ClearPencilMarksAction(final ObjectInputStream in) {
        try {
            final byte b = in.readByte();
            // Row in the high nibble and column in the low one, matching writeTo; row 2, column 5
            // is read from 0x25.
            row = (b & 0xF0) >>> 4;
            column = b & 0x0F;
            pencilMarks = BoardCodec.readFlags(in);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }

    @Override
    public final void writeTo(final ObjectOutputStream out) {
        try {
            writeHeader(out, ActionType.CLEAR_PENCIL_MARKS);

            out.writeByte((row << 4) + column);
            
            BoardCodec.writeFlags(out, pencilMarks);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    public final ClearPencilMarksAction typeIndexMap() {
        final ClearPencilMarksAction ca = new ClearPencilMarksAction(row, column);
        // Handles null because an action that has never been applied has no saved set to clone.
        ca.pencilMarks = this.pencilMarks == null ? null : (BitSet)this.pencilMarks.clone();
        return ca;
    }

    @Override
    public final void apply(final Grid grid) {
        final Cell cell = grid.getCell(row, column);
        pencilMarks = (BitSet)cell.getCandidates().clone();
        cell.clearCandidates();
    }

    @Override
    public final void undo(final Grid grid) {
        grid.getCell(row, column).setCandidates(pencilMarks);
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
