/*
 * Base for undoable grid edits: each subclass applies and undoes a change on a Grid, deep-copies
 * itself, and writes itself to an object stream. A record is a header int from writeHeader
 * followed by the subclass's own fields. readAction reads the header, maps its code to an
 * ActionType and hands the rest of the stream to that type's reading constructor. Composite
 * actions nest complete records of their parts, so readAction is also called from inside those
 * constructors.
 */
package com.soltevik.undo;

import com.a.a.model.Grid;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class EditAction {

    @Override
    public Object clone() {
        // Object.clone is routed to copy, so each subclass decides how deep the copy goes.
        return copy();
    }
    
    public abstract EditAction copy();
    
    /**
     * The numeric codes are what saved streams hold; renumbering a constant would make existing
     * records decode as a different action.
     */
    protected static enum ActionType {
        
    	SET_VALUE(1),
        CLEAR_VALUE(2),
        TOGGLE_PENCIL_MARK(3),
        CLEAR_PENCIL_MARKS(4),
        CLEAR_ALL_PENCIL_MARKS(5),
        COMPUTE_CANDIDATES(6),
        APPLY_HINT(7),
        CLEAR_CELL(8),
        SET_CELL_COLOR(9),
        SET_PENCILMARK_COLOR(10),
        CLEAR_COLORS(11),
        CLEAR_CELL_COLORS(12),
        MODIFY_CELL(13),
        MODIFY_PENCILMARK_COLORS(14);
        
        private short val;
        
        private ActionType(final int val) {
            this.val = (short)val;
        }
        
        final short getCode() {
            return val;
        }
        
        public static final ActionType fromCode(final short val) {
            for (final ActionType action : ActionType.values()) {
                if (val == action.getCode()) {
                    return action;
                }
            }
            
            // An unknown code gives null rather than an exception.
            return null;
        }
        
    }
    
    // The action code goes into the upper 16 bits of the header int
    protected static void writeHeader(final ObjectOutputStream out, final ActionType type) {
        try {
            // The low 16 bits are always 1 and readAction ignores them; CLEAR_CELL (8) gives
            // 0x00080001.
            out.writeInt((type.getCode() << 16) + 1);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    public static EditAction readAction(final ObjectInputStream in) {
        try {
            final int val = in.readInt();
            // The unsigned shift brings the code down from the upper 16 bits and drops the lower
            // half.
            final short cd = (short)(val >>> 16);
            final ActionType type = ActionType.fromCode(cd);
            switch (type) {
                case SET_VALUE:
                    return new SetValueCommand(in);
                case CLEAR_VALUE:
                    return new ClearValueCommand(in);
                case TOGGLE_PENCIL_MARK:
                    return new TogglePencilMarkCommand(in);
                case CLEAR_PENCIL_MARKS:
                    return new ClearPencilMarksAction(in);
                case CLEAR_ALL_PENCIL_MARKS:
                    return new ClearAllPencilMarksAction(in);
                case COMPUTE_CANDIDATES:
                    return new CandidatesCommand(in);
                case APPLY_HINT:
                    return new HintAction(in);
                case CLEAR_CELL:
                    return new ClearCellAction(in);
                case SET_CELL_COLOR:
                    return new SetCellColorCommand(in);
                case CLEAR_COLORS:
                    return new ClearColorsAction(in);
                case CLEAR_CELL_COLORS:
                    return new ClearCellColorsAction(in);
                case SET_PENCILMARK_COLOR:
                    return new SetPencilmarkColorCommand(in);
                case MODIFY_CELL:
                    return new ModifyCellCommand(in);
                case MODIFY_PENCILMARK_COLORS:
                    return new PencilmarkColorsCommand(in);
            }
            return null;
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
        
    }
    
    public abstract void writeTo(final ObjectOutputStream out);
    
    public abstract void apply(final Grid grid);
    
    public abstract void undo(final Grid grid);
    
    public abstract long getId();
    
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast is unchecked, so T is inferred as RuntimeException at each call site and
        // checked exceptions pass through undeclared. The return type lets callers write throw
        // rethrow(t), so the compiler sees that path end.
        throw (T)t;
    }
    
}
