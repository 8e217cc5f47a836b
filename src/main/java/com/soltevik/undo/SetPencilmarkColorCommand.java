package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Color2;
import com.a.a.model.Grid;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Undo entry for one digit's pencil mark color. apply toggles it, and undo sets back the recorded
 * color.
 */
public final class SetPencilmarkColorCommand extends EditAction
{
	/** The old color, to support undo */
	private Color2 oldColor = Color2.NOCOLOR;
	
	/** The new color, to support redo */
	private Color2 newColor = Color2.NOCOLOR;
	
	/** The cell location */
	private int row, column;
	
	/** Digit whose color is toggled */
	private int digit;
	
	/**
	 * Remember a pencilmark color change.
	 * @param row the row
	 * @param column the column
	 * @param digit the digit whose pencilmark color changes
	 * @param newColor the new pencilmark color
	 */
	public SetPencilmarkColorCommand(final int row, final int column, final int digit, Color2 newColor)
	{
		this.row = row;
		this.column = column;
		this.digit = digit;
		this.newColor = newColor;
	}
	
	/**
	 * Restore a pencilmark color command from the stream.
	 * The stream position will equal the command end position.
	 * 
	 * @param in the stream
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	SetPencilmarkColorCommand(ObjectInputStream in)
	{
		try
		{
			byte index = in.readByte();
			row = (index & 0xf0) >>> 4;
			column = index & 0x00f;
			// The digit follows the location byte, then the old and new color codes, the same
			// order writeTo uses.
			digit = in.readByte();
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
			EditAction.writeHeader(out, ActionType.SET_PENCILMARK_COLOR);

			// The row goes in the high nibble and the column in the low one; for example, row 4,
			// column 6 becomes 0x46.
			byte index = (byte) ((row << 4) + column);
			out.writeByte(index);
			out.writeByte(digit);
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
		SetPencilmarkColorCommand cs = new SetPencilmarkColorCommand(row, column, digit, newColor);
		cs.oldColor = oldColor;
		return cs;
	}
	
	/** Toggle the pencilmark color */
	@Override
	public void apply(final Grid grid)
	{
		Cell cell = grid.getCell(row, column);
		// The mark color is read before the toggle, so undo can restore it exactly.
		oldColor = cell.getMark(digit);
		cell.toggleMark(digit, newColor);
	}

	/** Restore the old pencilmark color */
	@Override
	public void undo(final Grid grid)
	{
		// Undo uses setMark rather than toggleMark, so the result does not depend on what the
		// toggle did.
		grid.getCell(row, column).setMark(digit, oldColor);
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
