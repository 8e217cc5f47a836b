/*
 * Models a 9x9 puzzle board: it builds cells from an 81-character puzzle string with optional
 * block layout, or decodes them from an object stream in either of two layouts, and writeTo
 * encodes the board back in the older bit-packed layout. Each cell is registered with this grid as
 * a listener, so cell changes are relayed to the grid's own listeners through onGridChanged. Edits
 * are wrapped in EditAction objects that are pushed onto one of three undo/redo stack pairs
 * (moves, notes, checks) and applied immediately. Undo and redo move same-id groups between the
 * paired stacks. Validation compares values against precomputed peer lists, and optionally against
 * a stored solution.
 */
package com.a.a.model;

import com.soltevik.app.rules.BoardRules;
import com.soltevik.app.model.PeerFinder;
import com.soltevik.app.model.RegionType;
import com.a.a.solver.BoardCodec;
import com.a.a.solver2.BitSetIterator;
import com.soltevik.game.state.ErrorCheckMode;
import com.soltevik.undo.CandidatesCommand;
import com.soltevik.undo.ClearAllPencilMarksAction;
import com.soltevik.undo.ClearCellAction;
import com.soltevik.undo.ClearCellColorsAction;
import com.soltevik.undo.ClearColorsAction;
import com.soltevik.undo.ClearValueCommand;
import com.soltevik.undo.EditAction;
import com.soltevik.undo.HintAction;
import com.soltevik.undo.ModifyCellCommand;
import com.soltevik.undo.PencilmarkColorsCommand;
import com.soltevik.undo.SetCellColorCommand;
import com.soltevik.undo.SetPencilmarkColorCommand;
import com.soltevik.undo.SetValueCommand;
import com.soltevik.undo.TogglePencilMarkCommand;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.BitSet;
import java.util.Map;
import java.util.Stack;

/**
 * The grid of cells that make up the game board.
 */
public final class Grid extends Observable implements GameObserver, BoardRules
{
    /**
     * Indexed [row][column], as getCell and setCell use it.
     */
    private Cell[][] cells;
    /**
     * Indexed [column][row], holding codes 0..8; null means the standard 3x3 layout in
     * defaultBlockCodes is used.
     */
    private byte[][] blockCodes;
    /**
     * Not serialized; every constructor rebuilds it with PeerFinder once cells and block codes are
     * set, and copy/copyFrom share the same array by reference.
     */
    private transient int[][] peers;	// [cell index][peer index]
    /**
     * Indexed by block code and filled by RegionColoring; like peers, it is rebuilt after
     * construction rather than stored.
     */
    private transient int[] blockCounts;	// [block code]
    private transient SudokuGame.GameType difficulty;

    private byte[] solution;	// [cell index] = value (1 ..9)
    /**
     * This flag, not a null test on solution, is what every reader checks: readFrom leaves
     * solution as a fresh array while this stays false.
     */
    private boolean hasSolution;

    /**
     * Each stack may be null until undoStackFor or redoStackFor creates it on first use.
     */
    private Stack undoMoves;
    private Stack redoMoves;
    private Stack undoNotes;
    private Stack redoNotes;
    private Stack undoChecks;
    private Stack redoChecks;
    /**
     * Snapshot taken by saveGrid; it is written and read recursively as a nested grid and is never
     * copied by copy or copyFrom.
     */
    private Grid savedGrid;

    private boolean unmodified;
    /**
     * Saturates at Byte.MAX_VALUE in incrementChangeCount, so it never wraps negative before being
     * written as one byte.
     */
    private byte changeCount;

    /**
     * Read as [column][row], so the code is (row / 3) * 3 + column / 3; for column 4, row 7, the
     * value is defaultBlockCodes[4][7] = 7 = 2 * 3 + 1.
     */
    private static final byte[][] defaultBlockCodes = new byte[][] {
    		{ 0,0,0,3,3,3,6,6,6 },
    		{ 0,0,0,3,3,3,6,6,6 },
    		{ 0,0,0,3,3,3,6,6,6 },
    		{ 1,1,1,4,4,4,7,7,7 },
    		{ 1,1,1,4,4,4,7,7,7 },
    		{ 1,1,1,4,4,4,7,7,7 },
    		{ 2,2,2,5,5,5,8,8,8 },
    		{ 2,2,2,5,5,5,8,8,8 },
    		{ 2,2,2,5,5,5,8,8,8 } };

    public static Grid emptyGrid()
    {
    	// Every character is '0', which is not in 1..9, so all 81 cells start empty and non-given.
    	return new Grid(SudokuGame.GameType.NORMAL,
    			"000000000000000000000000000000000000000000000000000000000000000000000000000000000",
    			null);
    }

    public Grid(SudokuGame.GameType difficulty, String puzzle, String blockCodes)
    {
    	this(difficulty);
    	// Input longer than 81 characters is silently truncated; shorter input is rejected.
    	if (puzzle == null || puzzle.length() < 81)
    		throw new IllegalArgumentException("Size of data must be 81 characters");
    	else
    		puzzle = puzzle.substring(0, 81);

    	if (blockCodes != null)
    	{
    		if (blockCodes.length() < 81)
    			throw new IllegalArgumentException("Size of block codes must be 81 characters");
    		else
    			blockCodes = blockCodes.substring(0, 81);

    		this.blockCodes = new byte[9][9];
    		int cellIndex = 0;
    		int value;
    		CharacterIterator i = new StringCharacterIterator(blockCodes);
    		for (char c = i.first(); c != CharacterIterator.DONE; c = i.next(), ++cellIndex)
    		{
    			// Block digits 1..9 become codes 0..8. Character.digit returns -1 for non-digits,
    			// so '0' or any other character abandons the custom layout and falls back to the
    			// default, even for jigsaw games.
    			value = Character.digit(c, 10) - 1;
    			if (value <0 || value > 8)
    			{
    				this.blockCodes = null;
    				break;
    			}
    			// The string is row-major, so index 10 is stored at [1][1], that is [column][row].
    			this.blockCodes[cellIndex % 9][cellIndex / 9] = (byte)value;
    		}
    	}
    	else if (difficulty.isJigsaw())
    		throw new IllegalArgumentException("Jigsaw puzzles MUST have block codes!");
    	else
    		this.blockCodes = null;

    	// Each setCell call below notifies listeners, so notifications are suspended around the 81
    	// insertions.
    	suspend();

    	int cellIndex = 0;
    	int value;
    	int column;
    	int row;
    	Cell cell;

    	CharacterIterator i = new StringCharacterIterator(puzzle);
        for (char c = i.first(); c != CharacterIterator.DONE; c = i.next(), ++cellIndex)
        {
            // Only digits 1..9 become given values; '0', '.' and any other character leave the
            // cell empty. For example, '5' at index 10 gives column 1, row 1 a given 5.
            value = Character.digit(c, 10);
            column = cellIndex % 9;
            row = cellIndex / 9;

            cell = new Cell(column, row);
            if (value > 0 && value <= 9)
                cell.setValue(value, true);
            cell.addListener(this);
            setCell(column, row, cell);
        }

        resume(false);

        // Computed last because both calls read this grid, which needs its cells and block codes
        // in place.
        peers = PeerFinder.computePeers(this);
        blockCounts = RegionColoring.colorRegions(this);
    }

	public Grid(ObjectInputStream s, boolean includeRedoMoves, SudokuGame.GameType difficulty)
    {
        this(difficulty);

        try
        {
        	try
        	{
        		// try and read as a new-format grid - throws if the stream holds an old-format one
        		((Long)s.readObject()).longValue();
        		// A failure of this second read alone is swallowed, so decoding continues with the
        		// version byte either way.
        		try
        		{
        			((Long)s.readObject()).intValue();
        		}
        		catch (Exception e)
        		{ }

        		s.readByte();	// version
        		readFrom(s);
        	}
        	catch (Exception e)
        	{
        		// let's try and read as an old-format grid!

        		byte version = s.readByte();
        		// Version 9 in the older path is decoded by readFrom. Any other version uses the
        		// bit-packed layout, which writeTo produces as version 6 with the fields in this
        		// same order.
        		if (version != 9)
        		{
	        		BitSet flags = BoardCodec.readBits(s);
	        		int flagBit = 0;

        		    Cell cell;
                    int row, column;
                    for (row = 0; row < 9; row++)
                    {
                        for (column = 0; column < 9; column++)
                        {
                        	cell = new Cell(column, row);
                            // Cell.decode consumes a variable number of bits and returns the next
                            // bit position, so the cells must be read in this row-major order.
                            flagBit = cell.decode(flags, flagBit, version);
                            setCell(column, row, cell);
                            cell.addListener(this);
                    }	}

                    hasSolution = false;
                    solution = null;

                    byte flags1, cellCode, blockCode;
                    if (version >= 5)
                    {
                    	flags1 = s.readByte();
                    	// Bit 1 is the unmodified flag and bit 2 marks that a custom block layout
                    	// follows, matching the byte writeTo emits.
                    	unmodified = (flags1 & 1) > 0;

                    	if ((flags1 & 2) > 0)
                    	{
                    		BitSet grouped = BoardCodec.readBits(s);
                    		flagBit = 0;
                    		this.blockCodes = new byte[9][9];
                            blockCode = -1;
                            for (row = 0; row < 9; row++)
                            {
                            	for (column = 0; column < 9; column++)
                                {
                            		// Run-length coding: a set bit is followed by a 4-bit code,
                            		// most significant bit first, while a clear bit repeats the
                            		// previous cell's code.
                            		if (grouped.get(flagBit++))
                            		{
                            			cellCode = 0;
                            			if (grouped.get(flagBit++))
                            				cellCode += 8;
                            			if (grouped.get(flagBit++))
                            				cellCode += 4;
                            			if (grouped.get(flagBit++))
                            				cellCode += 2;
                            			if (grouped.get(flagBit++))
                            				cellCode += 1;

                            			blockCode = cellCode;
                            		}
                                	this.blockCodes[column][row] = blockCode;
                    	}	}	}	}

	                // The history byte and everything after it up to the change count are decoded
	                // only when includeRedoMoves is false.
	                if (!includeRedoMoves)
	                {
	                	flags1 = s.readByte();

	                    // Flag bits 1, 2, 4 and 8 select the undo and redo stacks for moves and
	                    // notes, matching writeTo's byte3. Absent stacks stay null and are created
	                    // lazily later.
	                    undoMoves = (flags1 & 1) > 0 ? readActions(s, version) : null;
	                    redoMoves = (flags1 & 2) > 0 ? readActions(s, version) : null;
	                    undoNotes = (flags1 & 4) > 0 ? readActions(s, version) : null;
	                    redoNotes = (flags1 & 8) > 0 ? readActions(s, version) : null;
	                    if (version >= 3)
	                    {
	                        // Check stacks exist only from version 3, using bits 64 and 128.
	                        undoChecks = (flags1 & 64) > 0 ? readActions(s, version) : null;
	                        redoChecks = (flags1 & 128) > 0 ? readActions(s, version) : null;
	                    }
	                    try
	                    {
	                        if ((flags1 & 16) > 0)   // has a solution
	                        {
	                            BitSet sflags = BoardCodec.readBits(s);
	                            byte[] values = new byte[81];
	                            flagBit = 0;
	                            byte cellValue;
	                            for (int i = 0; i < 81; i++)
	                            {
	                            	cellValue = 0;
	                        		// Each solution cell is a presence bit followed by four value
	                        		// bits when it is set. A cell written as absent stays 0, and
	                        		// setSolution then rejects the whole array.
	                        		if (sflags.get(flagBit++))
	                        		{
	                        			if (sflags.get(flagBit++))
	                        				cellValue += 8;
	                        			if (sflags.get(flagBit++))
	                        				cellValue += 4;
	                        			if (sflags.get(flagBit++))
	                        				cellValue += 2;
	                        			if (sflags.get(flagBit++))
	                        				cellValue += 1;
	                        		}
	                        		values[i] = cellValue;
	                        	}
	                            setSolution(values);
	                    	}
	                    }
	                    catch (Exception e1)
	                    {
	                    }

	                    try
	                    {
	                        // The nested grid is read recursively with the same flag layout, so
	                        // its own history and solution are decoded too.
	                        savedGrid = (flags1 & 32) > 0 ? new Grid(s, false, difficulty) : null;
	                    }
	                    catch (Exception e1)
	                    {
	                    	// only an I/O failure while reading the saved grid is ignored
	                    	if (!(e1 instanceof IOException))
	                    		throw e1;
	                    }
	                }

                    // Version 4 stores the unmodified flag here rather than in the version 5 flags
                    // byte.
                    if (version == 4)
                        unmodified = (s.readByte() & 1) > 0;
                    if (version >= 6)
                    {
                    	changeCount = s.readByte();
                    }
        		}
        		else	// (version = 9)
        			readFrom(s);
        	}

        	peers = PeerFinder.computePeers(this);
	        blockCounts = RegionColoring.colorRegions(this);
        }
        catch (IOException e)
        {
        	// Stream failures leave the constructor as unchecked exceptions via sneakyThrow, so
        	// callers see the original IOException type without a throws clause.
        	throw sneakyThrow(e);
        }
    }

    /**
     * Shared base for every constructor and for copy. It allocates an empty cell array and leaves
     * peers, block codes and history to the caller.
     */
    private Grid(SudokuGame.GameType difficulty)
    {
    	this.difficulty = difficulty;

        cells = new Cell[9][9];

        unmodified = true;
        changeCount = 0;
    }

    /**
     * Cells are copied through Cell.copy, and the solution array is cloned. Block codes, peers and
     * block counts are shared by reference, so both grids point at the same arrays. History stacks
     * are cloned only when copyHistory is set, and Stack.clone does not clone the actions inside.
     */
    public final Grid copy(boolean copyNotes, boolean copyHistory)
    {
        Grid result = new Grid(difficulty);
        int row, column;
        for (row = 0; row < 9; row++)
            for (column = 0; column < 9; column++)
                result.setCell(column, row, getCell(column, row).copy(copyNotes));

        result.unmodified = unmodified;
        result.changeCount = changeCount;
        result.blockCodes = blockCodes;
        result.peers = peers;
    	result.blockCounts = blockCounts;

        if (this.solution != null)
        	result.solution = this.solution.clone();
        result.hasSolution = this.hasSolution;

        if (copyHistory)
        {
        	result.undoMoves = undoMoves == null ? null : (Stack)undoMoves.clone();
        	result.redoMoves = redoMoves == null ? null : (Stack)redoMoves.clone();
        	result.undoChecks = undoChecks == null ? null : (Stack)undoChecks.clone();
        	result.redoChecks = redoChecks == null ? null : (Stack)redoChecks.clone();
        	result.undoNotes = undoNotes == null ? null : (Stack)undoNotes.clone();
        	result.redoNotes = redoNotes == null ? null : (Stack)redoNotes.clone();
        	// the saved grid is not copied
        }

        return result;
    }

    /**
     * Overwrites this grid's existing Cell objects in place instead of replacing them, so
     * listeners already registered on those cells stay attached.
     */
    public final void copyFrom(Grid source, boolean copyHistory)
    {
    	this.suspend();

    	Cell sourceCell;
    	Cell targetCell;
    	int row, column, noteIndex;
    	for (row = 0; row < 9; row++)
    		for (column = 0; column < 9; column++)
    		{
    			targetCell = getCell(column, row);
    			sourceCell = source.getCell(column, row);

    			if (sourceCell.isEmpty())
                	targetCell.clearValue();
                else
                	targetCell.setValue(sourceCell.getValue(), sourceCell.isGiven());

                targetCell.setColor(sourceCell.getColor());
                // The candidate set is cloned so later edits to one grid's candidates cannot
                // affect the other.
                targetCell.setCandidates((BitSet)sourceCell.getCandidates().clone());

    			// When either cell has marks, the source's marks are copied over the target's.
    			if (sourceCell.hasMarks() || targetCell.hasMarks())
    			{
	            	for(noteIndex = 1; noteIndex <= 9; ++noteIndex)
	            		targetCell.setMark(noteIndex, sourceCell.getMark(noteIndex));
                }
    		}

        this.unmodified = source.unmodified;
        this.changeCount = source.changeCount;
        this.blockCodes = source.blockCodes;
        this.peers = source.peers;
    	this.blockCounts = source.blockCounts;

    	// When the source has no solution array, this grid keeps its old array, but hasSolution is
    	// still copied from the source.
    	if (source.solution != null)
    		this.solution = source.solution.clone();
    	this.hasSolution = source.hasSolution;

        if (copyHistory)
        {
        	this.undoMoves = source.undoMoves == null ? null : (Stack)source.undoMoves.clone();
	        this.redoMoves = source.redoMoves == null ? null : (Stack)source.redoMoves.clone();
        	this.undoChecks = source.undoChecks == null ? null : (Stack)source.undoChecks.clone();
	        this.redoChecks = source.redoChecks == null ? null : (Stack)source.redoChecks.clone();
	        this.undoNotes = source.undoNotes == null ? null : (Stack)source.undoNotes.clone();
	        this.redoNotes = source.redoNotes == null ? null : (Stack)source.redoNotes.clone();
	        // the saved grid is not copied
        }

        this.resume(true);
    }

    public final void writeTo(ObjectOutputStream s)
    {
    	try
    	{
	        // Version 6 of the bit-packed layout that the stream constructor reads in its fallback
	        // branch, with fields in the same order.
	        s.writeByte(6);

		    int bitIndex = 0;
		    BitSet values = new BitSet();
		    int row, column;
	        for (row = 0; row < 9; row++)
	            for (column = 0; column < 9; column++)
	            	bitIndex = getCell(column, row).encode(values, bitIndex);
	        BoardCodec.writeBits(s, values, bitIndex);

	        // Bit 1 is unmodified and bit 2 says custom block codes follow.
	        s.writeByte((unmodified ? 1 : 0) + (blockCodes == null ? 0 : 2));
	        if (blockCodes != null)
	        {
		        values = new BitSet();
		        BoardCodec.writeBits(s, values, encodeBlockCodes(values));
	        }

	        boolean hasSavedGrid = savedGrid != null;

	        // Each stack appears in the flag byte only when it is non-empty, and writeActions uses
	        // the same test, so the flags and the stack data written below stay in step.
	        int byte3 =
	        		  (hasActions(true, true, false) ? 1 : 0)
	        		+ (hasActions(true, false, false) ? 2 : 0)
	        		+ (hasActions(false, true, false) ? 4 : 0)
	        		+ (hasActions(false, false, false) ? 8 : 0)
	        		+ (hasSolution ? 16 : 0)
	        		+ (hasSavedGrid ? 32 : 0)
	        		+ (hasActions(true, true, true) ? 64 : 0)
	        		+ (hasActions(true, false, true) ? 128 : 0);
	        s.writeByte(byte3);

	        writeActions(s, true, true, false);		// undoMoves
	        writeActions(s, true, false, false);		// redoMoves
	        writeActions(s, false, true, false);		// undoNotes
	        writeActions(s, false, false, false);		// redoNotes

	        writeActions(s, true, true, true);		// undoChecks
	        writeActions(s, true, false, true);		// redoChecks

	        if (hasSolution)
	        {
	        	BitSet values1 = new BitSet();
	        	bitIndex = 0;
	        	// hasSolution means every value is 1..9, so each cell takes 5 bits, 405 in total;
	        	// for example, 6 is written as 1, 0, 1, 1, 0.
	        	for (byte value1 : solution)
	        	{
	        		values1.set(bitIndex++, value1 != 0);
	        		if (value1 != 0)
	        		{
	        			values1.set(bitIndex++, (value1 & 8) > 0);
						values1.set(bitIndex++, (value1 & 4) > 0);
						values1.set(bitIndex++, (value1 & 2) > 0);
						values1.set(bitIndex++, (value1 & 1) > 0);
	        		}
	        	}
	        	BoardCodec.writeBits(s, values1, bitIndex);
	        }
	        if (hasSavedGrid)
	            savedGrid.writeTo(s);

	        // Written last, so readers reach it only after the optional solution and saved grid.
	        s.writeByte(changeCount);
    	}
    	catch (IOException e)
    	{
    		throw sneakyThrow(e);
    	}
    }

    /**
     * The first argument selects the moves/checks pair or the notes pair. Asking for a missing
     * stack creates an empty one as a side effect.
     */
    private boolean hasActions(boolean isFill, boolean isUndo, boolean isCheck)
    {
    	return (isUndo ? undoStackFor(isFill, isCheck) : redoStackFor(isFill, isCheck)).size() > 0;
    }

    private void writeActions(ObjectOutputStream s, boolean isFill, boolean isUndo, boolean isCheck)
    {
    	try
    	{
	    	if (hasActions(isFill, isUndo, isCheck))
	        {
				Stack actions = isUndo ? undoStackFor(isFill, isCheck) : redoStackFor(isFill, isCheck);
				// The count is a short, which is why pushLimited caps every stack below
				// Short.MAX_VALUE entries.
				s.writeShort(actions.size());
				for (EditAction action : (Stack<EditAction>)actions)
				    action.writeTo(s);
			}
    	}
    	catch (IOException e)
    	{
    		throw sneakyThrow(e);
    	}
    }

    /**
     * Returns the number of bits used, so writeBits knows the length. For a row 0,0,0,1,... the
     * first 0 costs 5 bits (1 0000), the next two cost 1 bit each, and the change to 1 costs 1
     * 0001.
     */
    private int encodeBlockCodes(BitSet values)
    {
        int bitIndex = 0;
        byte currentValue = -1;
	    // The loops visit blockCodes with its first index changing fastest, the same order in
	    // which the stream reader fills blockCodes[column][row].
	    for (int column = 0; column < 9; column++)
	    {
	    	for (int row = 0; row < 9; row++)
	        {
	    		byte value = blockCodes[row][column];
	    		if (value == currentValue)
					values.clear(bitIndex++);
	    		else
		    	{
		    		values.set(bitIndex++);
		    		values.set(bitIndex++, (value & 8) > 0);
		    		values.set(bitIndex++, (value & 4) > 0);
		    		values.set(bitIndex++, (value & 2) > 0);
		    		values.set(bitIndex++, (value & 1) > 0);
		    	}
	    		currentValue = value;
	        }
	    }
	    return bitIndex;
    }

    /**
     * Version 1 stores the action count as a byte, and later versions as a short. An IOException
     * ends reading early and returns the actions read so far.
     */
    private static Stack readActions(ObjectInputStream s, int version)
    {
        Stack result = new Stack();
        try
        {
            short itemCount;
            if (version == 1)		// stack count
                itemCount = s.readByte();
            else
                itemCount = s.readShort();

            for (int i = 0; i < itemCount; i++)
            {
                EditAction action = EditAction.readAction(s);
                result.push(action);
        	}
        }
        catch (IOException e)
        { }
        return result;
    }

    /**
     * Each cell reads its own data from the stream in row-major order. No solution is stored in
     * this layout, so hasSolution is left false.
     */
    private void readFrom(ObjectInputStream s)
    {
    	Cell cell;
    	int column, row;
        for (row = 0; row < 9; row++)
        {
            for (column = 0; column < 9; column++)
            {
            	cell = new Cell(s, column, row);
                setCell(column, row, cell);
                cell.addListener(this);
            }
        }

        hasSolution = false;
        solution = new byte[81];
    }

    /**
     * Reads the values row-major into a new array; if any value falls outside 1..9, setSolution
     * drops the solution instead.
     */
    public final void setSolutionFrom(Grid grid)
    {
    	byte[] s = new byte[81];
        for (int row = 0; row < 9; row++)
            for (int column = 0; column < 9; column++)
                s[row * 9 + column] = (byte)grid.getCell(column, row).getValue();
        setSolution(s);
    }

    /**
     * All-or-nothing: the array is accepted only when it has exactly 81 entries, each 1..9.
     * Otherwise both the flag and the array are cleared.
     */
    private void setSolution(byte[] s)
    {
    	boolean isOk = s != null && s.length == 81;
    	if (isOk)
    		for (byte value : s)
    			if (value <= 0 || value > 9)
    			{
    				isOk = false;
    				break;
    			}

        if (isOk)
        {
        	this.solution = s;
        	hasSolution = true;
        }
        else
        {
        	hasSolution = false;
        	this.solution = null;
    }	}

    /**
     * Overwrites every cell, givens included, with its solution value. Notifications are suspended
     * during the 81 updates and resumed afterward.
     */
    public final void applySolution()
    {
    	if (!hasSolution)
    		return;

        suspend();
        for (int row = 0; row < 9; row++)
            for (int column = 0; column < 9; column++)
                getCell(column, row).setValue(solution[row * 9 + column]);
        resume(true);
    }

    public final void clearSolution()
    {
        hasSolution = false;
        solution = null;
    }

    public final boolean hasSolution()
    {
        return hasSolution;
    }

    /**
     * Empty cells are skipped, so a partly filled grid whose filled cells all agree with the
     * solution returns true. It returns false only when there is no solution or a filled cell
     * differs.
     */
    public final boolean matchesSolution()
    {
        if (!hasSolution)
            return false;

        Cell cell;
        int column, row;
        for (row = 0; row < 9; row++)
            for (column = 0; column < 9; column++)
        		{
                cell = getCell(column, row);
                if (!cell.isEmpty() && cell.getValue() != solution[row * 9 + column])
                    return false;
            	}

        return true;
    }

    /**
     * Returns 0 when no solution is held, which callers can tell apart from real values 1..9.
     */
    public final int solutionValue(int column, int row)
    {
        return hasSolution ? solution[row * 9 + column] : 0;
    }

    public final void pushValueAction(int column, int row, int value, boolean isCurrent, boolean isUndo, boolean recalculate, boolean keepCandidate, boolean lower)
    {
    	// Like the other push methods, this records the command and applies it at once, then
    	// clears the matching redo stack, because a new edit invalidates redone history.
    	pushAndRecord(new SetValueCommand(column, row, value, isCurrent, recalculate, keepCandidate, lower), isUndo, false, true);
    }

    public final void pushMarkAction(int column, int row, boolean isUndo, boolean isErase, boolean isCurrent, boolean recalculate)
    {
    	pushAndRecord(new ClearValueCommand(column, row, isErase, isCurrent, recalculate), isUndo, false, true);
    }

    public final void pushEraseAction(int column, int row, boolean isUndo, boolean isErase, boolean isCurrent, boolean recalculate)
    {
    	pushAndRecord(new ClearCellAction(column, row, isErase, isCurrent, recalculate), isUndo, false, true);
    }

    public final void pushNotesAction(int column, int row, boolean undo, boolean lower, int noteIndex, boolean isNote, boolean autoValue, BitSet candidates, boolean keepCell, boolean auto, boolean recalculate)
    {
    	pushAndRecord(new ModifyCellCommand(column, row, lower, noteIndex, isNote, autoValue, candidates, keepCell, auto, recalculate), undo, false, true);
    }

    public final void pushCellAction(int column, int row, int updatedNote, boolean isUndo)
    {
    	pushAndRecord(new TogglePencilMarkCommand(column, row, updatedNote), isUndo, false, true);
    }

    public final void pushResetAction()
    {
    	// Always recorded on the moves stack, because the flags passed select the fill pair and
    	// not the checks stack.
    	pushAndRecord(new ClearAllPencilMarksAction(), true, false, true);
    }

    public final void pushCheckAction(boolean notesIncluded, boolean isFill)
    {
    	EditAction action = new CandidatesCommand(notesIncluded);
		// Only fill-mode checks are recorded for undo. Otherwise the command is applied directly
		// and leaves no history.
		if (isFill)
			pushAndRecord(action, true, false, true);
		else
			action.apply(this);
    }

    public final void pushMoveAction(boolean update, com.soltevik.app.model.Grid hint)
    {
        pushAndRecord(new HintAction(hint), update, false, true);
    }

    public final void pushSetAction(boolean update, int column, int row, Color2 color)
    {
        // The color commands pass isCheck true, so with update true they go on the checks stack,
        // and with update false on the notes stack, which ignores isCheck.
        pushAndRecord(new SetCellColorCommand(column, row, color), update, true, true);
    }

    public final void pushClearAction(boolean update, int column, int row)
    {
        pushAndRecord(new ClearCellColorsAction(column, row), update, true, true);
    }

    public final void pushGroupAction(boolean update, int groupNo, int colorNo, int color, Color2 cellColor)
    {
        pushAndRecord(new SetPencilmarkColorCommand(groupNo, colorNo, color, cellColor), update, true, true);
    }

    public final void pushMapAction(boolean update, int groupNo, int colorNo, Map colorMap)
    {
        pushAndRecord(new PencilmarkColorsCommand(groupNo, colorNo, colorMap), update, true, true);
    }

    public final void pushFlagAction(boolean update)
    {
        pushAndRecord(new ClearColorsAction(), update, true, true);
    }

    public final boolean hasUndo(boolean isFill, boolean isCheck)
    {
        return !undoStackFor(isFill, isCheck).empty();
    }

    /**
     * Actions sharing an id form one group and are undone together. Each one is moved to the redo
     * stack before it is undone, so the group is reversed there. For example, A1 then A2 with
     * equal ids are undone as A2, A1, and the redo stack ends with A1 on top.
     */
    public final synchronized void undo(boolean isFill, boolean isCheck)
    {
    	Stack<EditAction> undoStack = undoStackFor(isFill, isCheck);
        Stack<EditAction> redoStack = redoStackFor(isFill, isCheck);
        if (!undoStack.empty())
        {
        	EditAction action = undoStack.pop();
        	pushLimited(action, redoStack);
            action.undo(this);

            while (!undoStack.empty() && action.getId() == undoStack.peek().getId())
	        {
            	action = undoStack.pop();
	            pushLimited(action, redoStack);
	            action.undo(this);
	}	}	}

    public final boolean hasRedo(boolean isFill, boolean isCheck)
    {
        return !redoStackFor(isFill, isCheck).empty();
    }

    public final synchronized void redo(boolean isFill, boolean isCheck)
    {
    	Stack<EditAction> redoStack = redoStackFor(isFill, isCheck);
    	if (!redoStack.empty())
        {
        	EditAction action = redoStack.pop();
        	// Redo pushes back onto the undo stack and reapplies, but does not clear the redo
        	// stack, so the rest of a group survives. With the example above, A1 and then A2 are
        	// reapplied in their original order.
        	pushAndRecord(action, isFill, isCheck, false);
            while (!redoStack.empty() && action.getId() == redoStack.peek().getId())
	        {
            	action = redoStack.pop();
	            pushAndRecord(action, isFill, isCheck, false);
	}	}	}

    /**
     * With isFill true, this clears both the moves and checks pairs. With isFill false, both calls
     * reach the notes pair, so reset calls it with both values to empty all six stacks.
     */
    public final synchronized void clearHistory(boolean isFill)
    {
    	clearUndo(isFill, false);
    	clearUndo(isFill, true);
        clearRedo(isFill, false);
        clearRedo(isFill, true);
    }

    private synchronized void clearUndo(boolean isFill, boolean isCheck)
    {
    	undoStackFor(isFill, isCheck).clear();
    }

    private synchronized void clearRedo(boolean isFill, boolean isCheck)
    {
    	redoStackFor(isFill, isCheck).clear();
    }

    private synchronized void pushAndRecord(EditAction action, boolean isUndo, boolean isCheck, boolean clearRedo)
    {
		pushLimited(action, undoStackFor(isUndo, isCheck));
		action.apply(this);
	    if (clearRedo)
	    	clearRedo(isUndo, isCheck);
    }

    /**
     * Once the stack reaches Short.MAX_VALUE entries, the oldest action, at index 0, is dropped,
     * so the count always fits writeActions' short.
     */
    private static void pushLimited(EditAction action, Stack stack)
    {
    	if (stack.size() >= Short.MAX_VALUE)
			stack.remove(0);
        stack.push(action);
    }

    /**
     * The first argument chooses fill (moves or checks, by isCheck) versus notes. Fields are
     * created on demand, so the result is never null.
     */
    private Stack undoStackFor(boolean isUndo, boolean isCheck)
    {
        return isUndo
        	? (isCheck
        		? (undoChecks = undoChecks == null ? new Stack() : undoChecks)
        		: (undoMoves = undoMoves == null ? new Stack() : undoMoves))
            : (undoNotes = undoNotes == null ? new Stack() : undoNotes);
    }

    private Stack redoStackFor(boolean isUndo, boolean isCheck)
    {
        return isUndo
        	? (isCheck
        		?(redoChecks = redoChecks == null ? new Stack() : redoChecks)
        		: (redoMoves = redoMoves == null ? new Stack() : redoMoves))
            : (redoNotes = redoNotes == null ? new Stack() : redoNotes);
    }

    public final synchronized boolean hasSavedGrid()
    {
        return savedGrid != null;
    }

    public final synchronized void saveGrid()
    {
        // Notes and history are included, but the snapshot's own saved grid is not, so snapshots
        // never nest.
        savedGrid = copy(true, true);
    }

    public final synchronized void restoreGrid()
    {
        if (!hasSavedGrid())
            return;
        // copyFrom leaves savedGrid untouched, so the same snapshot can be restored repeatedly.
        copyFrom(savedGrid, true);
    }

    @Override
    public final void onGridChanged()
    {
    	notifyListeners();
    }

    public final Cell getCell(int column, int row)
    {
    	return cells[row][column];
    }

    private void setCell(int column, int row, Cell cell)
    {
    	cells[row][column] = cell;
    	notifyListeners();
    }

    /**
     * Given cells are kept while all other content is cleared, and the history and snapshot are
     * dropped. unmodified is assigned last, so it ends up as the caller's value.
     */
    public final void reset(boolean unmodified)
    {
    	suspend();
        for (int row = 0; row < 9; row++)
            for (int column = 0; column < 9; column++)
                getCell(column, row).clearUnlessGiven();
        clearHistory(true);
        clearHistory(false);
        savedGrid = null;
        resume(true);

        this.unmodified = unmodified;
    }

    /**
     * The labelled break stops the scan at the first empty cell. The grid counts as solved only
     * when it is full and isValid also passes.
     */
    public final boolean isSolved()
    {
    	boolean isFull = true;
    	locate: { for (Cell[] row : cells)
	            for (Cell cell : row)
	                if (cell.isEmpty())
	                {
	                    isFull = false;
	                    break locate;
	    }	}
        return isFull && isValid();
    }

    /**
     * Fails if a filled cell repeats a peer's value, or if an empty cell keeps a candidate, tested
     * as a value, that a peer already holds.
     */
    public final boolean isValid()
    {
    	int index, column, row;
    	BitSetIterator iterator = new BitSetIterator();
        for (index = 0; index < 81; ++index)
        {
            column = index % 9;
            row = index / 9;

            if (!isCellValid(column, row))
            	return false;

            Cell cell = getCell(column, row);
            if (cell.isEmpty())
            {
                iterator.reset(cell.getCandidates());
                while (iterator.hasNext())
                {
                	if (!isValueAllowed(column, row, iterator.nextIndex()))
                		return false;
            }	}
        }

    	return true;
    }

    /**
     * result[d - 1] counts the filled cells holding d that pass checkCell in the given mode; for
     * example, two acceptable 5s give result[4] = 2.
     */
    public final int[] countByDigit(ErrorCheckMode errorCheckMode)
    {
    	int[] result = new int[9];
    	Cell cell;
        int value, row, column;

        for (row = 0; row < 9; ++row)
        	for (column = 0; column < 9; ++column)
            {
                cell = getCell(column, row);
                value = cell.getValue();
                if (!cell.isEmpty() && checkCell(cell, errorCheckMode))
                    result[value-1]++;
            }

        return result;
    }

    public final boolean checkValue(Cell cell, int value)
    {
    	return isValueAllowed(cell.getColumn(), cell.getRow(), value);
    }

    /**
     * In INCORRECT mode with a known solution, a filled cell passes only if it equals its solution
     * value, and empty cells always pass. Otherwise, only peer conflicts count.
     */
    public final boolean checkCell(Cell cell, ErrorCheckMode errorCheckMode)
    {
    	int column = cell.getColumn();
    	int row = cell.getRow();

    	return
    		errorCheckMode != ErrorCheckMode.INCORRECT || !hasSolution
			? isCellValid(column, row)
			: cell.isEmpty() || (byte)cell.getValue() == solution[column + row * 9];
    }

    private boolean isCellValid(int column, int row)
    {
    	Cell cell = getCell(column, row);
    	return cell.isEmpty() ? true : isValueAllowed(column, row, cell.getValue());
    }

    /**
     * Scans the precomputed peer indices, which are row-major, so 40 means column 4, row 4.
     */
    private boolean isValueAllowed(int column, int row, int value)
    {
    	for (int peerIndex : peersOf(column, row))
            if (getCell(peerIndex % 9, peerIndex / 9).getValue() == value)
                return false;
        return true;
    }

    public final SudokuGame.GameType getDifficulty()
    {
    	return difficulty;
    }

    /**
     * blockCounts is indexed by block code, so every cell in the same block gets the same result.
     */
    public final int blockCount(int column, int row)
    {
    	return blockCounts[blockCodeAt(column, row)];
    }

    public final int blockCodeAt(int column, int row)
    {
    	// Block codes are indexed [column][row], unlike getCell.
    	return (blockCodes == null ? defaultBlockCodes : blockCodes)[column][row];
    }

    @Override
    public final byte[][] getBlockCodes()
    {
    	return blockCodes == null ? defaultBlockCodes : blockCodes;
    }

    public final int[] peersOf(int column, int row)
    {
    	return peers[row * 9 + column];
    }

    @Override
    public final boolean allowsSolveCheck()
    {
        return difficulty.isJigsaw();
    }

    @Override
    public final boolean allowsCandidates()
    {
    	return difficulty.isVariant();
    }

    @Override
    public final RegionType getLevelConfig()
    {
        return difficulty.getSymbol();
    }

	public final void markEdited()
    {
    	unmodified = false;
    }

    /**
     * The first change leaves unmodified alone, and it is cleared only from the second change on.
     * For example, the first call gives 1 with unmodified unchanged, and the second gives 2 and
     * sets it false.
     */
    final void incrementChangeCount()
    {
    	if (changeCount < Byte.MAX_VALUE)
        	changeCount++;
        if (changeCount > 1)
            unmodified = false;
    }

    /**
     * Compares only the 81 cells, so grids with different solutions, history or block codes can
     * still be equal.
     */
    @Override
    public final boolean equals(Object obj)
    {
    	if (obj instanceof Grid)
    	{
    		Grid other = (Grid)obj;
    		int row, column;
            for (row = 0; row < 9; row++)
                for (column = 0; column < 9; column++)
                    if (!other.getCell(column, row).equals(getCell(column, row)))
                        return false;
            return true;
    	}
    	return false;
    }

    /**
     * Nine lines of nine characters, with '.' for each empty cell and the digit for each filled
     * one.
     */
    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        Cell cell;
        for (int row = 0; row < 9; row++)
        {
            for (int column = 0; column < 9; column++)
            {
                cell = getCell(column, row);
                sb.append(cell.isEmpty() ? "." : cell.getValue());
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
    	// The cast to T is erased at runtime, so the original checked exception is thrown
    	// unchanged. The RuntimeException return type only lets callers write throw
    	// sneakyThrow(e).
    	throw (T)thrown;
    }
}
