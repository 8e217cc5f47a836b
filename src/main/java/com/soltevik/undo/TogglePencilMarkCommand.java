package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

/**
 * A single pencil mark toggle undo command.
 * 
 */
public final class TogglePencilMarkCommand extends EditAction
{
	/** Digit whose mark is toggled */
	private int digit;
	
	/** Old cell pencil marks for undo */
	private BitSet pencilmarks;
	
	/** The cell location */
	private int row, column;
	
	/**
	 * Remember a pencilmark toggle.
	 * @param row the row
	 * @param column the column
	 * @param digit The digit whose pencilmark was toggled
	 */
	public TogglePencilMarkCommand(final int row, final int column, final int digit)
	{
		this.row = row;
		this.column = column;
		this.digit = digit;
	}
	
	/**
	 * Restore a pencil mark toggle command from the stream.
	 * The stream position will equal the command end position.
	 * 
	 * @param in the stream
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	TogglePencilMarkCommand(ObjectInputStream in)
	{
		try
		{
			// Read location
			byte index = in.readByte();
			// The row is in the high nibble and the column in the low one; for example, 0x35 is
			// row 3, column 5.
			row = (index & 0xf0) >>> 4;
			column = index & 0x00f;
			
			// Read the pencilmark digit
			digit = in.readByte();
			
			// This is the cell's candidate set as apply recorded it before the toggle.
			pencilmarks = BoardCodec.readBits(in);
		}
		catch (Throwable e2)
		{
			throw rethrow(e2);
		}
	}

	/**
	 * Write the command to the stream.
	 * @param out the stream
	 */
	@Override
	public void writeTo(final ObjectOutputStream out)
	{
		try
		{
			EditAction.writeHeader(out, ActionType.TOGGLE_PENCIL_MARK);

			// Write the grid location as a byte
			byte index = (byte) ((row << 4) + column);
			out.writeByte(index);
			
			// Write the pencilmark digit
			out.writeByte(digit);
			
			// A fixed length of 9 is passed, unlike the counted sequences in the other commands.
			BoardCodec.writeBits(out, pencilmarks, 9);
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
		TogglePencilMarkCommand cs = new TogglePencilMarkCommand(row, column, digit);
		// pencilmarks is only set by apply or the stream constructor; before either, it is null.
		cs.pencilmarks = pencilmarks == null ? null : (BitSet) pencilmarks.clone();
		return cs;
	}
	
	/** Toggle the cell pencilmark */
	@Override
	public void apply(final Grid grid)
	{
		Cell cell = grid.getCell(row, column);
		// A snapshot is cloned before the toggle. undo sets the whole set back rather than
		// toggling the digit again.
		pencilmarks = (BitSet) cell.getCandidates().clone();
		cell.toggleCandidate(digit);
	}

	/** Restore the old cell pencil marks */
	@Override
	public void undo(final Grid grid)
	{
		grid.getCell(row, column).setCandidates(pencilmarks);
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
