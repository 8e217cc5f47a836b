package com.soltevik.undo;

import com.a.a.model.Cell;
import com.a.a.model.Grid;
import com.a.a.solver.BoardCodec;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

/**
 * Undo support for a set user value command.
 * 
 */
public final class SetValueCommand extends EditAction
{
	/** The new value */
	private int value;
	
	/** The old value on undo */
	private byte oldValue;
	
	/** The value was a "given" setting */
	private boolean asGiven;
	
	/** The old value was a "given" setting? */
	private boolean wasGiven;
	
	/** Fill-all flag passed to the candidate propagation */
	private boolean fillAll = false;
	
	/** Compute reasonable pencilmarks on set */
	private boolean computePencilmarks = false;
	
	/** Pencilmarks for computePencilmarks undo */
	private BitSet pencilmarks;
	
	/** Recompute the candidates over the whole grid */
	private boolean useCandidateCommand = false;
	
	/** Candidate sub command */
	private CandidatesCommand candidateCommand;
	
	/** Length of the pencilmark sequence */
	private int pencilmarkCount;
	
	/** The cell location */
	private int row, column;

	/**
	 * Create a new set value action.
	 * @param row the row
	 * @param column the column
	 * @param value the value to set
	 * @param asGiven whether the value is a given
	 * @param fillAll fill-all flag passed to the candidate propagation
	 * @param computePencilmarks compute reasonable pencilmarks
	 * @param useCandidateCommand whether computePencilmarks should compute all candidates
	 */
	public SetValueCommand(final int row, final int column, final int value, final boolean asGiven, final boolean fillAll, final boolean computePencilmarks, final boolean useCandidateCommand)
	{
		this.row = row;
		this.column = column;
		this.value = value;
		this.asGiven = asGiven;
		this.fillAll = fillAll;
		this.computePencilmarks = computePencilmarks;
		this.useCandidateCommand = useCandidateCommand;
		pencilmarkCount = 0;
		pencilmarks = new BitSet();
	}

	/**
	 * Recover a command from a stream.
	 * @param in the stream
	 */
	@SuppressWarnings("unused")
	SetValueCommand(final ObjectInputStream in)
	{
		try
		{
			// Fields are read in writeTo's order. The optional sub command comes after the flags,
			// and the pencilmark bits come last, after their short length.
			row = in.readByte();
			column = in.readByte();
			value = in.readByte();
			asGiven = in.readBoolean();
			oldValue = in.readByte();
			wasGiven = in.readBoolean();
			fillAll = in.readBoolean();
			computePencilmarks = in.readBoolean();
			useCandidateCommand = in.readBoolean();
			// A flag byte marks whether a candidates sub command follows; it is only present after
			// apply ran with useCandidateCommand set.
			candidateCommand = in.readBoolean() ? (CandidatesCommand) EditAction.readAction(in) : null;
			pencilmarkCount = in.readShort();
			pencilmarks = BoardCodec.readBits(in);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}		
	}
	
	/** {@inheritDoc} */
	@Override
	public void writeTo(final ObjectOutputStream out)
	{
		try
		{
			EditAction.writeHeader(out, ActionType.SET_VALUE);
			out.writeByte(row);
			out.writeByte(column);
			out.writeByte(value);
			out.writeBoolean(asGiven);
			out.writeByte(oldValue);
			out.writeBoolean(wasGiven);
			out.writeBoolean(fillAll);
			out.writeBoolean(computePencilmarks);
			out.writeBoolean(useCandidateCommand);
			if (candidateCommand != null)
			{
				out.writeBoolean(true);
				candidateCommand.writeTo(out);
			}
			else
				out.writeBoolean(false);
			out.writeShort(pencilmarkCount);
			BoardCodec.writeBits(out, pencilmarks, pencilmarkCount);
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
	public final SetValueCommand typeIndexMap()
	{
		// State recorded by apply (old value, given flag, sub command, pencilmark bits) is copied
		// too, so the copy can still undo.
		SetValueCommand cs = new SetValueCommand(row, column, value, asGiven, fillAll, computePencilmarks, useCandidateCommand);
		cs.oldValue = oldValue;
		cs.wasGiven = wasGiven;
		cs.candidateCommand = candidateCommand == null ? null : candidateCommand.typeIndexMap();
		cs.pencilmarkCount = pencilmarkCount;
		cs.pencilmarks = (BitSet) pencilmarks.clone();
		return cs;
	}
	
	/** {@inheritDoc} */
	@Override
	public void apply(final Grid grid)
	{
		// Record the existing state
		grid.suspend();
		
		Cell cell = grid.getCell(row, column);
		// The result is narrowed to a byte and kept as the old value. It is taken before the set,
		// together with the given flag, so undo can restore both.
		oldValue = (byte) cell.getValue();
		wasGiven = cell.isGiven();
		
		cell.setValue(value, asGiven);
		
		// Apply candidate elimination
		if (useCandidateCommand)
		{
			// useCandidateCommand wins over computePencilmarks. When it is set, the whole grid is
			// recomputed by a sub command and no pencilmark snapshot is taken.
			candidateCommand = new CandidatesCommand(fillAll);
			candidateCommand.apply(grid);
		}
		else if (computePencilmarks)
		{
			// Every cell's candidates are recorded after setValue but before propagation, so undo
			// can put back exactly what propagation changes.
			pencilmarks.clear();
			pencilmarkCount = 0;
			
			// Columns are outer and rows inner. undo reads the sequence back in this same order,
			// since no cell indices are stored.
			for (int col = 0; col < 9; ++col)
				for (int row = 0; row < 9; ++row)
				{
					Cell cc = grid.getCell(row, col);
					pencilmarkCount = BoardCodec.writeCandidates(cc.getCandidates(), pencilmarks, pencilmarkCount);
				}
			// Past the loops, row and column are the fields again, the cell just set. Propagation
			// starts from it with the new value.
			BoardCodec.propagate(grid, row, column, value, fillAll);
		}

		grid.resume(true);
	}

	/** {@inheritDoc} */
	@Override
	public void undo(final Grid grid)
	{
		// Restore normally
		grid.suspend();
		Cell cell = grid.getCell(row, column);
		// The value is restored before the candidates. Both branches below rely on state that
		// apply recorded.
		cell.setValue(oldValue, wasGiven);

		if (useCandidateCommand)
			candidateCommand.undo(grid);
		else if (computePencilmarks)
		{
			// The read position starts at 0 and advances cell by cell, mirroring the write in
			// apply.
			int c = 0;
			for (int col = 0; col < 9; ++col)
				for (int row = 0; row < 9; ++row)
				{
					Cell cc = grid.getCell(row, col);
					c = BoardCodec.readCandidates(cc.getCandidates(), pencilmarks, c);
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
		throw (T) thrown;
	}
}
