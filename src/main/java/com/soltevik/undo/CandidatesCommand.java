package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

/**
 * Command to compute candidates and pencilmarks for grid.
 * 
 */
public final class CandidatesCommand extends EditAction
{
	/** Recorded candidates of all 81 cells for undo */
	private BitSet candidates;
	
	/** Length of candidate sequence */
	private int count;
	
	/** Fill-all flag passed to the candidate propagation */
	private boolean fillAll;

	/**
	 * Create a new candidates command.
	 * @param fillAll fill-all flag passed to the candidate propagation
	 */
	public CandidatesCommand(boolean fillAll)
	{
		this.fillAll = fillAll;
		this.count = 0;
		this.candidates = new BitSet();
	}
	
	/**
	 * Read a candidates command.
	 * @param in the stream
	 */
	CandidatesCommand(final ObjectInputStream in)
	{
		try
		{
			// count and fillAll are read before the bits, the order writeTo uses.
			count = in.readShort();
			fillAll = in.readBoolean();
			candidates = BoardCodec.readBits(in);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Write a candidates command to the stream.
	 * @param out the stream
	 */
	@Override
	public void writeTo(final ObjectOutputStream out)
	{
		try
		{
			EditAction.writeHeader(out, ActionType.COMPUTE_CANDIDATES);
			out.writeShort(count);
			out.writeBoolean(fillAll);
			// Only the first count bits are written. Because count is sent as a short, it must
			// stay below 32768.
			BoardCodec.writeBits(out, candidates, count);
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
	public final CandidatesCommand typeIndexMap()
	{
		CandidatesCommand cs = new CandidatesCommand(fillAll);
		cs.count = count;
		cs.candidates = (BitSet) candidates.clone();
		return cs;
	}
	
	/** {@inheritDoc} */
	@Override
	public void apply(final Grid grid)
	{
		grid.suspend();
		// The recording is reset, so applying again for redo records the grid as it is now instead
		// of appending to the last run.
		candidates.clear();
		count = 0;
		// Both passes and undo walk columns outer and rows inner. The sequence holds no cell
		// indices, so undo must visit cells in this same order.
		for (int col = 0; col < 9; ++col)
			for (int row = 0; row < 9; ++row)
			{
				Cell cell = grid.getCell(row, col);
				
				// Record the pencil marks and candidates, then reset them
				count = BoardCodec.writeCandidates(cell.getCandidates(), candidates, count);
				cell.setAllCandidates();
			}
		
		// Propagation starts only after every cell has been reset, so eliminations from one placed
		// digit are not wiped out by a later cell's reset.
		for (int col = 0; col < 9; ++col)
			for (int row = 0; row < 9; ++row)
			{
				Cell cell = grid.getCell(row, col);
								
				if (!cell.isEmpty())
					BoardCodec.propagate(grid, row, col, cell.getValue(), fillAll);
			}
		
		grid.resume(true);
	}

	/** {@inheritDoc} */
	@Override
	public void undo(final Grid grid)
	{
		grid.suspend();
		int i = 0;
		for (int col = 0; col < 9; ++col)
			for (int row = 0; row < 9; ++row)
			{
				Cell cell = grid.getCell(row, col);
								
				// Restore the recorded pencil marks and candidates
				i = BoardCodec.readCandidates(cell.getCandidates(), candidates, i);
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
		throw (T) thrown;
	}
}
