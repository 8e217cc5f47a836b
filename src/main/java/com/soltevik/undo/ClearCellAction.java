/*
 * Clears one cell's value and its pencil marks as a single undoable step, by holding a
 * ClearValueCommand and a ClearPencilMarksAction and running both. Its stream form is its own
 * header followed by the complete records of the two parts, each with its own header. That is why
 * the reading constructor rebuilds them through EditAction.readAction, in the same order writeTo
 * wrote them.
 */
package com.soltevik.undo;

import com.a.a.model.Grid;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ClearCellAction extends EditAction {

    private ClearValueCommand valueAction;
    private ClearPencilMarksAction pencilMarkAction;
    
    private ClearCellAction() { }
    
    @Override
    public final EditAction copy() {
        final ClearCellAction ca = new ClearCellAction();
        ca.valueAction = this.valueAction.typeIndexMap();
        ca.pencilMarkAction = this.pencilMarkAction.typeIndexMap();
        return ca;
    }
    
    public ClearCellAction(final int row,
                           final int col,
                           boolean isGiven,
                           final boolean clearVal,
                           final boolean clearGivens) {
        valueAction = new ClearValueCommand(row, col, isGiven, clearVal, clearGivens);
        pencilMarkAction = new ClearPencilMarksAction(row, col);
    }
    
    ClearCellAction(final ObjectInputStream in) {
        valueAction = (ClearValueCommand)EditAction.readAction(in);
        pencilMarkAction = (ClearPencilMarksAction)EditAction.readAction(in);
    }
    
    @Override
    public final void writeTo(final ObjectOutputStream out) {
        writeHeader(out, ActionType.CLEAR_CELL);

        valueAction.writeTo(out);
        pencilMarkAction.writeTo(out);
    }

    @Override
    public final void apply(final Grid grid) {
        // Both parts run inside one suspend/resume pair; the ClearPencilMarksAction part makes no
        // suspend call of its own.
        grid.suspend();
        
        valueAction.apply(grid);
        pencilMarkAction.apply(grid);
        
        grid.resume(true);
        
    }

    @Override
    public final void undo(final Grid grid) {
        grid.suspend();
        
        // Undo runs the parts in the same order as apply.
        valueAction.undo(grid);
        pencilMarkAction.undo(grid);
        
        grid.resume(true);

    }
    
    @Override
    public final long getId() {
        return (long)Math.floor(Math.random() * Long.MAX_VALUE);
    }
    
}
