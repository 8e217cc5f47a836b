package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

/**
 * A combination cell set and cell restore for undo-redo
 * @see ClearValueCommand
 * @see SetValueCommand
 * 
 */
public final class ModifyCellCommand extends EditAction
{
	/** The type code for set or clear */
	private boolean valueBased;
	
	/** The type code for set or restore */
	private boolean candidateBased;
	
	/** The set sub command */
	private SetValueCommand setValueCommand;
	
	/** The restore sub command */
	private ClearPencilMarksAction cellCommand;
	
	/** The clear value sub command */
	private ClearValueCommand clearValueCommand;

	/** Keep old candidates for undo on request */
	private BitSet oldCandidates;
	
	/** Keep old candidates for redo on request */
	private BitSet newCandidates;
	
	/** The cell location */
	private int row, column;

	/**
	 * Create a new set cell command.
	 * @param row the row of the cell
	 * @param column the column of the cell
	 * @param valueBased perform a set value command
	 * @param value the new cell value
	 * @param asGiven the setValue "given" flag
	 * @param candidateBased perform a cell candidate recording
	 * @param candidates the new cell candidates
	 * @param fillAll the "fill all pencil marks" flag
	 * @param computePencilmarks the "compute pencilmarks" flag
	 * @param useCandidateCommand whether valueBased should compute all candidates
	 */
	public ModifyCellCommand(
			final int row,
			final int column,
			final boolean valueBased,
			final int value,
			final boolean asGiven,
			final boolean candidateBased,
			final BitSet   candidates,
			final boolean fillAll,
			final boolean computePencilmarks,
			final boolean useCandidateCommand)
	{
		this(row, column, valueBased, candidateBased);
		
		// Exactly one of setValueCommand and clearValueCommand is non-null, chosen by valueBased.
		// writeTo, copy, apply and undo all branch on the same flag.
		if (valueBased)
			setValueCommand = new SetValueCommand(row, column, value, asGiven, fillAll, computePencilmarks, useCandidateCommand);
		else
			clearValueCommand = new ClearValueCommand(row, column, fillAll, computePencilmarks, useCandidateCommand);
		
		// Likewise, exactly one of the candidate pair or cellCommand is set, chosen by
		// candidateBased. newCandidates is kept by reference, not cloned.
		if (candidateBased)
		{
			newCandidates = candidates;
			oldCandidates = new BitSet();
		}
		else
			cellCommand = new ClearPencilMarksAction(row, column);
	}
	
	/**
	 * Create a new, empty, set cell command to fill in later.
	 * @param valueBased perform a set value command
	 * @param candidateBased perform a cell candidate recording
	 */
	private ModifyCellCommand(
			final int row,
			final int column,
			final boolean valueBased,
			final boolean candidateBased)
	{
		this.row = row;
		this.column = column;
		this.valueBased = valueBased;
		this.candidateBased = candidateBased;
	}
	
	/**
	 * Restore a set or clear command from the stream.
	 * The stream position will equal the command end position.
	 * 
	 * @param in the stream
	 */
	@SuppressWarnings("unused")
	ModifyCellCommand(final ObjectInputStream in)
	{
		try
		{
			valueBased = in.readBoolean();
			candidateBased = in.readBoolean();
		
			if (valueBased)
				setValueCommand = (SetValueCommand) readAction(in);
			else
				clearValueCommand = (ClearValueCommand) readAction(in);
			
			if (candidateBased)
			{
				// Read location
				byte index = in.readByte();
				// The row sits in the high nibble and the column in the low one; for example, 0x53
				// is row 5, column 3. The location is only in the stream when candidateBased is
				// set. Otherwise row and column stay 0 here and cellCommand carries its own.
				row = (index & 0xf0) >>> 4;
				column = index & 0x00f;
				
				// Old candidates come before new ones, the order writeTo uses.
				oldCandidates = BoardCodec.readFlags(in);
				newCandidates = BoardCodec.readFlags(in);
			}
			else
				cellCommand = (ClearPencilMarksAction) readAction(in);
		}
		catch (Throwable e2)
		{
			throw rethrow(e2);
		}
	}

	/**
	 * Write this undo command to a stream.
	 * @param out the stream
	 */
	@Override
	public void writeTo(final ObjectOutputStream out)
	{
		try
		{
			EditAction.writeHeader(out, ActionType.MODIFY_CELL);
			out.writeBoolean(valueBased);
			out.writeBoolean(candidateBased);
			if (valueBased)
				setValueCommand.writeTo(out);
			else
				clearValueCommand.writeTo(out);
			
			if (candidateBased)
			{
				// This fits one byte for row and column 0..8. Row 8 makes the byte negative (0x80
				// + column), but the 0xf0 mask on read still yields 8.
				byte index = (byte) ((row << 4) + column);
				out.writeByte(index);
				BoardCodec.writeFlags(out, oldCandidates);
				BoardCodec.writeFlags(out, newCandidates);
			}
			else
				cellCommand.writeTo(out);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Return a deep copy of this command and all sub commands.
	 * @return the copy
	 */
	@Override
	public EditAction copy()
	{
		// The private constructor is used so sub commands are copied rather than rebuilt. That
		// keeps the state their apply recorded.
		ModifyCellCommand cs = new ModifyCellCommand(row, column, valueBased, candidateBased);
		if (valueBased)
			cs.setValueCommand = setValueCommand.typeIndexMap();
		else 
			cs.clearValueCommand = clearValueCommand.typeIndexMap();
		
		if (candidateBased)
		{
			cs.oldCandidates = (BitSet) oldCandidates.clone();
			cs.newCandidates = (BitSet) newCandidates.clone();
		}
		else
		{
			cs.cellCommand = cellCommand.typeIndexMap();
		}
		return cs;
	}
	
	/** Set cell with value and candidates */
	@Override
	public void apply(final Grid grid)
	{
		if (valueBased)
			setValueCommand.apply(grid);
		else
			clearValueCommand.apply(grid);
		
		// This step runs after the value step, so the snapshot holds the candidates as the value
		// step left them. Undo restores them before undoing the value, in reverse order.
		if (candidateBased)
		{
			Cell cell = grid.getCell(row, column);
			// A clone is kept, so the snapshot does not depend on the set the cell returns.
			oldCandidates = (BitSet) cell.getCandidates().clone();
			cell.setCandidates(newCandidates);
		}
		else
			// Clear the cell pencil marks
			cellCommand.apply(grid);
	}

	/** Restore cell */
	@Override
	public void undo(final Grid grid)
	{
		// Restore cell pencil marks
		if (candidateBased)
			grid.getCell(row, column).setCandidates(oldCandidates);
		else
			cellCommand.undo(grid);
		
		// Restore normally
		if (valueBased)
			setValueCommand.undo(grid);
		else
			clearValueCommand.undo(grid);
	}

	/** Return a random id */
	@Override
	public long getId()
	{
		return (long) Math.floor(Math.random() * Long.MAX_VALUE);
	}

	/**
	 * Rethrow a throwable unchanged without declaring it.
	 * @param thrown the throwable
	 * @return never returns
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
