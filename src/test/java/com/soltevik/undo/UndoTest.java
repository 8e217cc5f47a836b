/*
 * Runs each grid edit command through a push, undo and redo cycle on the same prepared puzzle,
 * comparing GridTest.state snapshots at each step. check() also serializes the grid with its
 * history and repeats undo and redo on the loaded copy, so the history must survive writeTo and
 * the stream constructor. The isFill and isCheck flags given to check() go unchanged to every undo
 * and redo.
 */
package com.soltevik.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.a.a.model.Color2;
import com.a.a.model.Grid;
import com.a.a.model.GridTest;
import com.a.a.model.SudokuGame.GameType;
import com.soltevik.app.model.RegionType;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.Test;

public class UndoTest {

	/** the puzzle with a player's value at C1, marks 1 and 2 at D1 (1 coloured) and a coloured F1 */
	private static Grid grid() {
		Grid grid = new Grid(GameType.NORMAL, GridTest.PUZZLE, null);
		grid.getCell(2, 0).setValue(4);
		BitSet marks = new BitSet();
		// BitSet.set(1, 3) is half-open, so the marks are 1 and 2.
		marks.set(1, 3);
		grid.getCell(3, 0).setCandidates(marks);
		grid.getCell(3, 0).setMark(1, Color2.COLOR2);
		grid.getCell(5, 0).setColor(Color2.COLOR1);
		return grid;
	}

	private static void check(String name, Consumer<Grid> edit, boolean isFill, boolean isCheck) {
		Grid grid = grid();
		String before = GridTest.state(grid);
		edit.accept(grid);
		String after = GridTest.state(grid);
		// An edit that changes nothing would let undo and redo pass trivially, so each command
		// must alter the snapshot.
		assertNotEquals(name, before, after);
		grid.undo(isFill, isCheck);
		assertEquals(name, before, GridTest.state(grid));
		grid.redo(isFill, isCheck);
		assertEquals(name, after, GridTest.state(grid));

		// the history is saved with the grid and undoes the same after loading
		Grid loaded = reload(grid);
		// The copy is made after redo, so it starts at the edited state with that edit still
		// undoable.
		assertEquals(name, after, GridTest.state(loaded));
		loaded.undo(isFill, isCheck);
		assertEquals(name, before, GridTest.state(loaded));
		loaded.redo(isFill, isCheck);
		assertEquals(name, after, GridTest.state(loaded));
	}

	private static Grid reload(Grid grid) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			grid.writeTo(out);
			// Closing flushes the object stream, so the byte array holds everything writeTo wrote.
			out.close();
			return new Grid(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), false, GameType.NORMAL);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void eachCommandDoesAndUndoesItsChange() {
		// The prepared grid gives each command something to change: C1's player value, D1's marks
		// and coloured mark, and F1's colour.
		check("set value", g -> g.pushValueAction(1, 1, 2, false, true, false, true, false), true, false);
		check("clear value", g -> g.pushMarkAction(2, 0, true, false, false, false), true, false);
		check("clear cell", g -> g.pushEraseAction(3, 0, true, false, false, false), true, false);
		BitSet notes = new BitSet();
		notes.set(7);
		check("modify cell", g -> g.pushNotesAction(1, 1, true, true, 2, false, true, notes, false, false, false), true, false);
		// the value step recomputes every cell's marks; undo puts back the cell's own (none)
		check("modify cell, marks computed", g -> g.pushNotesAction(1, 1, true, true, 2, false, false, null, false, false, true), true, false);
		check("toggle mark", g -> g.pushCellAction(1, 1, 5, true), true, false);
		check("clear marks", g -> g.pushResetAction(), true, false);
		check("compute marks", g -> g.pushCheckAction(false, true), true, false);
		// fill-all follows the cells left with one mark, which are peers of each other
		check("compute marks, fill all", g -> g.pushCheckAction(true, true), true, false);
		check("hint", g -> {
			// The app model's Grid, named in full because the imported Grid is a different class,
			// built on the same block codes.
			com.soltevik.app.model.Grid hintGrid = new com.soltevik.app.model.Grid(RegionType.NONE, false, g.getBlockCodes());
			// Copies every value row-major (index % 9 the column, index / 9 the row), then differs
			// only at B2, which becomes 2, so the move has one change to make.
			for (int index = 0; index < 81; index++)
				hintGrid.getCell(index).setValue(g.getCell(index % 9, index / 9).getValue(), false);
			hintGrid.getCell(1, 1).setValue(2, false);
			g.pushMoveAction(true, hintGrid);
		}, true, false);
		// The colour commands pass isCheck as true to undo and redo; all the commands above pass
		// false.
		check("cell colour", g -> g.pushSetAction(true, 0, 8, Color2.COLOR3), true, true);
		check("clear cell colours", g -> g.pushClearAction(true, 5, 0), true, true);
		check("mark colour", g -> g.pushGroupAction(true, 3, 0, 2, Color2.COLOR4), true, true);
		// Raw map from mark digit to colour: D1's mark 2, set in grid(), gets COLOR5.
		Map colours = new HashMap();
		colours.put(2, Color2.COLOR5);
		check("mark colours", g -> g.pushMapAction(true, 3, 0, colours), true, true);
		check("clear colours", g -> g.pushFlagAction(true), true, true);
	}
}
