package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Color2;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;
import java.util.Map;
import java.util.Set;

/**
 * A combination set and restore pencil mark undo command.
 * 
 */
public final class PencilmarkColorsCommand extends EditAction
{
	/** Length of pencilmark sequence */
	private int pencilmarkCount;
	
	/** Recorded pencil mark colors of the cell, for undo */
	private BitSet pencilmarks;
	
	/** Compressed mark color vector */
	private BitSet pencilmarkColors;
	
	/** The cell mark color set count */
	private int colorCount;
	
	/** The cell location */
	private int row, column;
	
	/**
	 * Create a new set pencilmark command.
	 * @param row the row
	 * @param column the column
	 * @param colors a map of (digit, color) pairs
	 */
	public PencilmarkColorsCommand(final int row, final int column, Map colors)
	{
		this(row, column);
		
		this.column = column;
		pencilmarkCount = 0;
		pencilmarks = new BitSet();
		pencilmarkColors = new BitSet();

		// Collect the new mark colors in a scratch cell
		Cell cell = new Cell(0, 0);
		// The scratch cell is never placed in a grid. It only turns the requested colors into the
		// same bit form that apply decodes.
		for (int digit : (Set<Integer>) colors.keySet())
			cell.setMark(digit, (Color2) colors.get(digit));
		
		// Record colors
		colorCount = BoardCodec.encodeCell(cell, pencilmarkColors, 0);
	}
	
	/**
	 * Create an empty command for copying.
	 * @param row the row
	 * @param column the column
	 */
	private PencilmarkColorsCommand(final int row, final int column)
	{
		this.row = row;
		this.column = column;
	}
	
	/**
	 * Restore a set or restore pencil command from the stream.
	 * The stream position will equal the command end position.
	 * 
	 * @param in the stream
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	PencilmarkColorsCommand(ObjectInputStream in)
	{
		try
		{
			// The row is in the high nibble and the column in the low one; for example, 0x27 is
			// row 2, column 7.
			byte index = in.readByte();
			row = (index & 0xf0) >>> 4;
			column = index & 0x00f;
			// Each bit sequence follows its length as a short, matching the order in writeTo.
			pencilmarkCount = in.readShort();
			pencilmarks = BoardCodec.readBits(in);
			colorCount = in.readShort();
			pencilmarkColors = BoardCodec.readBits(in);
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
			EditAction.writeHeader(out, ActionType.MODIFY_PENCILMARK_COLORS);

			byte index = (byte) ((row << 4) + column);
			out.writeByte(index);
			out.writeShort(pencilmarkCount);
			// Only pencilmarkCount bits are written; this is 0 until apply has recorded the cell.
			BoardCodec.writeBits(out, pencilmarks, pencilmarkCount);
			out.writeShort(colorCount);
			BoardCodec.writeBits(out, pencilmarkColors, colorCount);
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
		PencilmarkColorsCommand cs = new PencilmarkColorsCommand(row, column);
		cs.pencilmarkCount = pencilmarkCount;
		cs.pencilmarks = (BitSet) pencilmarks.clone();
		cs.colorCount = colorCount;
		cs.pencilmarkColors = (BitSet) pencilmarkColors.clone();
		return cs;
	}
	
	/** Set cell pencil marks */
	@Override
	public void apply(final Grid grid)
	{
		grid.suspend();
		// The record is reset, so applying again for redo captures the cell as it is now.
		pencilmarks.clear();
		pencilmarkCount = 0;
		
		Cell cell = grid.getCell(row, column);
    	
		// Record the current mark colors, then apply the new ones
		pencilmarkCount = BoardCodec.encodeCell(cell, pencilmarks, pencilmarkCount);
		// Decoding happens only after the old colors are encoded, otherwise the snapshot would
		// hold the new ones.
		BoardCodec.decodeCell(cell, pencilmarkColors, 0);
		
		grid.resume(true);
		grid.notifyListeners();
	}

	/** Restore cell pencil marks */
	@Override
	public void undo(final Grid grid)
	{
		grid.suspend();
		// The bits are replayed from position 0, the snapshot apply encoded from position 0.
		// decodeCell only sets the marks the snapshot holds, so the marks set by apply are
		// cleared first.
		Cell cell = grid.getCell(row, column);
		cell.reset();
		BoardCodec.decodeCell(cell, pencilmarks, 0);
		grid.resume(true);
		grid.notifyListeners();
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
