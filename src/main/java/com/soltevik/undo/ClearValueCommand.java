package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Clear user value action.
 * 
 */
public final class ClearValueCommand extends EditAction
{
	/** The old value on undo */
	private byte value;
	
	/** The old value was a "given" setting? */
	private boolean wasGiven;
	
	/** Fill-all flag passed to the candidate computation */
	private boolean useCandidates = false;
	
	/** Touch the cell pencilmarks on undo when no candidates are computed */
	private boolean clearPencilmarks = false;
	
	/** Recompute the grid candidates and pencilmarks */
	private boolean computeCandidates = false;
	
	/** Pencilmarks and candidates */
	private CandidatesCommand candidatesCommand;
	
	/** The cell location */
	private int row, column;

	/**
	 * Create a new clear value action.
	 * @param row the row
	 * @param column the column
	 * @param force fill-all flag passed to the candidate computation
	 * @param forcePencilmarks touch the cell pencilmarks on undo when no candidates are computed
	 * @param forceCandidates recompute the grid candidates and pencilmarks on clear
	 */
	public ClearValueCommand(int row, int column, boolean force, boolean forcePencilmarks, boolean forceCandidates)
	{
		this.row = row;
		this.column = column;
		this.useCandidates = force;
		this.clearPencilmarks = forcePencilmarks;
		this.computeCandidates = forceCandidates;
	}

	/**
	 * Recover a command from a stream.
	 * @param in the stream
	 */
	ClearValueCommand(final ObjectInputStream in)
	{
		try
		{
			// Fields are read in exactly the order writeTo writes them, since the stream holds no
			// names. The type header that writeTo puts first is not read here.
			row = in.readByte();
			column = in.readByte();
			value = in.readByte();
			wasGiven = in.readBoolean();
			useCandidates = in.readBoolean();
			clearPencilmarks = in.readBoolean();
			computeCandidates = in.readBoolean();
			// A flag precedes the optional sub command so that a null candidatesCommand survives
			// the round trip. It is only non-null after apply ran with computeCandidates set.
			candidatesCommand = in.readBoolean() ? (CandidatesCommand) EditAction.readAction(in) : null;
		}
		catch (Throwable e)
		{
			// The original throwable leaves unwrapped, checked or not.
			throw rethrow(e);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void writeTo(final ObjectOutputStream out)
	{
		try
		{
			EditAction.writeHeader(out, ActionType.CLEAR_VALUE);
			out.writeByte(row);
			out.writeByte(column);
			out.writeByte(value);
			out.writeBoolean(wasGiven);
			out.writeBoolean(useCandidates);
			out.writeBoolean(clearPencilmarks);
			out.writeBoolean(computeCandidates);
			if (candidatesCommand != null)
			{
				out.writeBoolean(true);
				candidatesCommand.writeTo(out);
			}
			else
				out.writeBoolean(false);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}
	
	/**
	 * Provide a deep copy of this command and all sub commands.
	 * @return the copy
	 */
	@Override
	public EditAction copy()
	{
		return typeIndexMap();
	}
	
	/**
	 * Provide a deep copy of this command with its own type.
	 * @return the copy
	 */
	public final ClearValueCommand typeIndexMap()
	{
		// value, wasGiven and the sub command are only filled by apply, so they are copied too.
		// That way a copy taken after apply can still undo.
		ClearValueCommand cs = new ClearValueCommand(row, column, useCandidates, clearPencilmarks, computeCandidates);
		cs.value = value;
		cs.wasGiven = wasGiven;
		cs.candidatesCommand = candidatesCommand == null ? null : candidatesCommand.typeIndexMap();
		return cs;
	}
	
	/** {@inheritDoc} */
	@Override
	public void apply(final Grid grid)
	{
		// Record the existing state
		grid.suspend();
		
		Cell cell = grid.getCell(row, column);
		// The result is narrowed to a byte and kept as the old value. It is captured before
		// clearing, together with the given flag, so undo can restore both.
		value = (byte) cell.getValue();
		wasGiven = cell.isGiven();
		
		// Clear it
		cell.clearValue();
		
		// Apply candidate elimination
		if (computeCandidates)
		{
			candidatesCommand = new CandidatesCommand(useCandidates);
			candidatesCommand.apply(grid);
		}
		
		grid.resume(true);
	}

	/** {@inheritDoc} */
	@Override
	public void undo(final Grid grid)
	{
		// Restore normally
		grid.suspend();
		// This relies on apply having run first: with computeCandidates set, candidatesCommand
		// stays null until then.
		Cell cell = grid.getCell(row, column);
		cell.setValue(value, wasGiven);

		// restore grid candidates
		if (computeCandidates)
			candidatesCommand.undo(grid);
		else
		{
			if (clearPencilmarks)
			{
				cell.isEmpty();
			}
		}
		
		grid.resume(true);
	}

	/** {@inheritDoc} */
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
		// The cast is erased, so the throwable is thrown as it is and callers need not declare
		// checked types. The return type only lets call sites write throw rethrow(e).
		throw (T) thrown;
	}
}
