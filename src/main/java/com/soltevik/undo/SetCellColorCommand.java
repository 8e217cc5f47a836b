package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Color2;
import com.a.a.model.Grid;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Undo entry for a cell color change. apply toggles rather than sets, so undo writes back the
 * recorded color instead of toggling again.
 */
public final class SetCellColorCommand extends EditAction
{
	/** The old color, to support undo */
	private Color2 oldColor = Color2.NOCOLOR;
	
	/** The new color, to support redo */
	private Color2 newColor = Color2.NOCOLOR;
	
	/** The cell location */
	private int row, column;
	
	/**
	 * Remember a cell color change.
	 * @param row the row
	 * @param column the column
	 * @param newColor the new cell color
	 */
	public SetCellColorCommand(final int row, final int column, Color2 newColor)
	{
		this.row = row;
		this.column = column;
		this.newColor = newColor;
	}
	
	/**
	 * Restore a cell color command from the stream.
	 * The stream position will equal the command end position.
	 * 
	 * @param in the stream
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	SetCellColorCommand(ObjectInputStream in)
	{
		try
		{
			byte index = in.readByte();
			// The row is in the high nibble and the column in the low one; for example, 0x81 is
			// row 8, column 1.
			row = (index & 0xf0) >>> 4;
			column = index & 0x00f;
			// Colors travel as one-byte codes, old before new, as writeTo writes them.
			oldColor = Color2.fromCode(in.readByte());
			newColor = Color2.fromCode(in.readByte());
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
			EditAction.writeHeader(out, ActionType.SET_CELL_COLOR);

			byte index = (byte) ((row << 4) + column);
			out.writeByte(index);
			out.writeByte(oldColor.getCode());
			out.writeByte(newColor.getCode());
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
		// oldColor is only recorded by apply, so it is copied separately.
		SetCellColorCommand cs = new SetCellColorCommand(row, column, newColor);
		cs.oldColor = oldColor;
		return cs;
	}
	
	/** Toggle the cell color */
	@Override
	public void apply(final Grid grid)
	{
		Cell cell = grid.getCell(row, column);
		// This is recorded before the toggle; it is the color undo puts back.
		oldColor = cell.getColor();
		cell.toggleColor(newColor);
	}

	/** Restore the old cell color */
	@Override
	public void undo(final Grid grid)
	{
		// Undo uses setColor, not toggleColor, so it restores the exact prior color whatever the
		// toggle produced.
		grid.getCell(row, column).setColor(oldColor);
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
