/*
 * Drives the hint finders, the solution checks and the puzzle analysis through HintSearch, using
 * small grids written in a compact cell notation. grid() parses the notation into a Grid. search()
 * switches on only the requested SolvingTechniques flags and collects every Board the search
 * reports. technique() asserts three things: a finder fires on one grid, applying its first hint
 * changes the named cell as promised, and a nearly identical grid yields only a NoHintsHint.
 * puzzle() and values() convert between Grids and 81-digit row-major strings, with 0 for an empty
 * cell.
 */
package com.soltevik.game.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.hint.AnalysisHint;
import com.a.a.hint.IncorrectDigitsHint;
import com.a.a.hint.IncorrectPencilMarksHint;
import com.a.a.hint.MissingPencilMarksHint;
import com.a.a.hint.NoHintsHint;
import com.a.a.hint.PencilMarksToEliminateHint;
import com.a.a.model.SudokuGame.Difficulty;
import com.soltevik.almostlocked.AlmostLockedCandidates;
import com.soltevik.almostlocked.AlmostLockedSetXyWing;
import com.soltevik.almostlocked.AlmostLockedSetXzRule;
import com.soltevik.app.hidden.HiddenSingleHint;
import com.soltevik.app.hidden.HiddenSubsetHint;
import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.app.model.RegionType;
import com.soltevik.app.util.CandidateGrid;
import com.soltevik.core.hint.BaseHint;
import com.soltevik.core.hint.CellHint;
import com.soltevik.core.naked.NakedSingleHint;
import com.soltevik.core.naked.NakedSubsetHint;
import com.soltevik.core.uniqueness.AvoidableRectangleHint;
import com.soltevik.core.uniqueness.HiddenUniqueRectangle;
import com.soltevik.engine.core.Board;
import com.soltevik.res.HintLevel;
import com.soltevik.res.Localizer;
import com.soltevik.res.SolvingTechniques;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.wing.WingHint;
import com.soltevik.wing.XyWing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each finder, check and the analysis, run through HintSearch the way HintController starts it.
 * Grids are written as cells: "A1:12" (candidates), "A1=5" (value), "A1#5" (given); "C1-I1:..." is a
 * range. Unless sparse, every other empty cell gets the candidates its peers' values leave.
 */
@RunWith(RobolectricTestRunner.class)
public class HintSearchTest {

	// SolvingTechniques flags, in GameState's order
	static final int FULL_HOUSE = 0, HIDDEN_SINGLE = 1, HIDDEN_PAIR = 2, HIDDEN_TRIPLE = 3, HIDDEN_QUAD = 4,
		NAKED_SINGLE = 5, NAKED_PAIR = 6, NAKED_TRIPLE = 7, NAKED_QUAD = 8, W_WING = 16, XY_WING = 17,
		XYZ_WING = 18, ALC_PAIR = 25, HIDDEN_UR = 31, AVOIDABLE_RECT = 32, ALS_XZ = 35, ALS_XY_WING = 36;

	/**
	 * Row-major digits of a full solution, loaded by puzzle() both as the solution and, with cells
	 * blanked, as the puzzle.
	 */
	static final String SOLUTION = "841253769796841235253796814375689142689124357124375698432567981567918423918432576";

	static Grid grid(String cells, boolean sparse) {
		byte[][] blocks = new byte[9][9];
		// Blocks are indexed [column][row] with cell i at column i % 9 and row i / 9, so i = 40
		// (E5) gives 1 * 3 + 4 / 3 = 4, the centre box.
		for (int i = 0; i < 81; i++)
			blocks[i % 9][i / 9] = (byte) (i / 27 * 3 + i % 9 / 3);
		Grid grid = new Grid(RegionType.NONE, false, blocks);
		List<String[]> marks = new ArrayList<>();
		for (String token : cells.split(" ")) {
			// The range ends at the first ':', '=' or '#' and the digits follow that operator:
			// "C1-I1:1234789" gives "C1-I1" and "1234789".
			String range = token.split("[:=#]")[0], digits = token.substring(range.length() + 1);
			char op = token.charAt(range.length());
			String[] ends = range.split("-");
			String last = ends[ends.length - 1];
			// Letters are columns and digits rows, so a range spans the rectangle between its
			// ends; a name without '-' is both ends.
			for (int c = ends[0].charAt(0) - 'A'; c <= last.charAt(0) - 'A'; c++)
				for (int r = ends[0].charAt(1) - '1'; r <= last.charAt(1) - '1'; r++) {
					// Candidate lists are stored by row-major index and applied after the peer
					// fill, so they replace the filled candidates rather than being merged in;
					// values apply at once, as givens only for '#'.
					if (op == ':')
						marks.add(new String[] { "" + (r * 9 + c), digits });
					else
						grid.getCell(c, r).setValue(digits.charAt(0) - '0', op == '#');
				}
		}
		CandidateGrid values = new CandidateGrid(grid);
		// Sparse grids skip the fill, so only cells named with ':' get candidates.
		for (int i = 0; !sparse && i < 81; i++)
			if (grid.getCell(i).isEmpty())
				grid.getCell(i).getCandidates().or(values.getCandidates(i / 9, i % 9));
		for (String[] m : marks) {
			Cell cell = grid.getCell(Integer.parseInt(m[0]));
			cell.clearCandidates();
			for (char d : m[1].toCharArray())
				cell.addCandidate(d - '0');
		}
		return grid;
	}

	static Grid puzzle(String values) {
		Grid grid = grid("A1=0", true);
		for (int i = 0; i < 81; i++)
			grid.getCell(i).setValue(values.charAt(i) - '0', values.charAt(i) != '0');
		return grid;
	}

	static List<Board> search(Grid grid, Grid solution, boolean analysis, int... flags) throws Exception {
		// One slot per SolvingTechniques argument; only the listed flags turn on, so passing none
		// turns every technique off.
		boolean[] b = new boolean[46];
		for (int f : flags)
			b[f] = true;
		SolvingTechniques techniques = new SolvingTechniques(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8],
			b[9], b[10], b[11], b[12], b[13], b[14], b[15], b[16], b[17], b[18], b[19], b[20], b[21], b[22], b[23],
			b[24], b[25], b[26], b[27], b[28], b[29], b[30], b[31], b[32], b[33], b[34], b[35], b[36], b[37], b[38],
			b[39], b[40], b[41], b[42], b[43], b[44], b[45]);
		// Keeps every Board reported through onProgress, in arrival order; synchronized since the
		// listener may run on the search's side while this method waits in join().
		final List<Board> found = Collections.synchronizedList(new ArrayList<Board>());
		HintSearch search = new HintSearch(new Localizer(techniques, grid, false, solution), new HintSearchListener() {
			public void onProgress(Board board) { found.add(board); }
			public void onStep(HintFinder technique) { }
			public void onStepFinished(HintFinder technique) { }
		}, analysis, 20);
		search.start();
		search.join();
		return found;
	}

	static Cell cell(Grid grid, String name) {
		return grid.getCell(name.charAt(0) - 'A', name.charAt(1) - '1');
	}

	/**
	 * The finder finds a hint of the type on the first grid and none on the second; applying the
	 * first hint does what it says, which includes setting or removing the digit in the cell.
	 */
	static void technique(int flag, Class type, boolean sparse, String with, String without, String target, int digit)
			throws Exception {
		Grid grid = grid(with, sparse);
		List<Board> hints = search(grid, null, false, flag);
		// Only the first hint is checked in detail; the removal check looks across all hints
		// found, since the first may act on other cells.
		Board hint = hints.get(0);
		assertTrue(hint.toString(), type.isInstance(hint));
		assertFalse(hint.getDetail(HintLevel.HINT).isEmpty());
		Cell cell = cell(grid, target);
		if (hint instanceof CellHint) {
			assertEquals(cell, hint.getCellHighlights(HintLevel.HINT));
			assertEquals(digit, ((CellHint) hint).getValue());
			assertEquals(grid, hint.apply());
			assertEquals(digit, cell.getValue());
		} else {
			boolean said = false;
			for (Board other : hints)
				said |= ((BitSet) ((Map) other.getRemovedCandidates(HintLevel.HINT)).getOrDefault(cell, new BitSet())).get(digit);
			assertTrue("no hint removes " + digit + " from " + target, said);
			Map<Cell, BitSet> removed = hint.getRemovedCandidates(HintLevel.HINT);
			assertFalse(removed.isEmpty());
			// The hint must be valid before apply() and invalid after it, once the loop has
			// confirmed every listed candidate is gone.
			assertTrue(((BaseHint) hint).isValid());
			assertEquals(grid, hint.apply());
			for (Map.Entry<Cell, BitSet> e : removed.entrySet())
				assertFalse(e.getKey().getCandidates().intersects(e.getValue()));
			assertFalse(((BaseHint) hint).isValid());
		}
		// The breaking grid must give exactly one NoHintsHint, not an empty list.
		List<Board> none = search(grid(without, sparse), null, false, flag);
		assertEquals(1, none.size());
		assertTrue(none.get(0) instanceof NoHintsHint);
	}

	@Test
	public void singles() throws Exception {
		technique(FULL_HOUSE, HiddenSingleHint.class, false, "A1=1 B1=2 C1=3 D1=4 E1=5 F1=6 G1=7 H1=8",
			"A1=1 B1=2 C1=3 D1=4 E1=5 F1=6 G1=7", "I1", 9);
		technique(HIDDEN_SINGLE, HiddenSingleHint.class, false, "A1-H1:12345678 I1:19", "A1-H1:12345678 I1:12", "I1", 9);
		technique(NAKED_SINGLE, NakedSingleHint.class, false, "E5:7", "E5:78", "E5", 7);
	}

	@Test
	public void subsets() throws Exception {
		// 5 and 6 lie only in A1 and B1 of row 1, so 7 leaves A1; a 5 in C1 breaks the pair.
		technique(HIDDEN_PAIR, HiddenSubsetHint.class, false, "A1:567 B1:568 C1-I1:1234789",
			"A1:567 B1:568 C1:12345789 D1-I1:1234789", "A1", 7);
		technique(HIDDEN_TRIPLE, HiddenSubsetHint.class, false, "A1:124 B1:235 C1:136 D1-I1:456789",
			"A1:124 B1:235 C1:136 D1:1456789 E1-I1:456789", "A1", 4);
		technique(HIDDEN_QUAD, HiddenSubsetHint.class, false, "A1:125 B1:236 C1:347 D1:148 E1-I1:56789",
			"A1:125 B1:236 C1:347 D1:148 E1:156789 F1-I1:56789", "A1", 5);
		// A1 and B1 lock 1 and 2 in row 1 and in the top-left block, so 1 leaves C2 in that block.
		technique(NAKED_PAIR, NakedSubsetHint.class, false, "A1:12 B1:12", "A1:12 B1:13 C1=5", "C2", 1);
		technique(NAKED_TRIPLE, NakedSubsetHint.class, false, "A1:12 B1:23 C1:13", "A1:12 B1:23 C1:14", "A2", 1);
		technique(NAKED_QUAD, NakedSubsetHint.class, false, "A1:12 B1:23 C1:34 D1:14", "A1:12 B1:23 C1:34 D1:15", "E1", 1);
	}

	@Test
	public void wings() throws Exception {
		// In row 5, digit 2 lies only in A5 and C5, which share columns with A1 and C9; C2 sees
		// both A1 and C9, so it loses 1. A 2 in B5 breaks the link.
		technique(W_WING, XyWing.class, false, "A1:12 C9:12 A5:23 C5:24 B5:1345 D5-I5:13456789",
			"A1:12 C9:12 A5:23 C5:24 B5:12345 D5-I5:13456789", "C2", 1);
		// Pivot B2 sees B8 in column B and H2 in row 2; H8 sees both pincers and loses their
		// shared 3.
		technique(XY_WING, WingHint.class, false, "B2:12 B8:13 H2:23", "B2:12 B8:13 H2:24", "H8", 3);
		// A2 sees pivot B2, C3 in the block and H2 in row 2, so it loses 3; a pivot without 3
		// gives no wing.
		technique(XYZ_WING, WingHint.class, false, "B2:123 C3:13 H2:23", "B2:124 C3:13 H2:23", "A2", 3);
	}

	@Test
	public void uniquenessAndAlmostLocked() throws Exception {
		technique(ALC_PAIR, AlmostLockedCandidates.class, false,
			"A2:12 E1:12 B1:123 C3:14 D1:3456789 F1-I1:3456789 B2-C2:3456789 A3-B3:3456789",
			"A2:12 E1:12 B1:123 C3:14 D1:13456789 F1-I1:3456789 B2-C2:3456789 A3-B3:3456789", "C3", 1);
		// In column D, 1 lies only in D1 and D2, and in row 2 only in A2 and D2, so 2 leaves D2.
		// Leaving E2 to the fill gives it all nine digits here, which frees 1 in row 2.
		technique(HIDDEN_UR, HiddenUniqueRectangle.class, false,
			"A1:12 D1:123 A2:124 D2:125 D3-D9:23456789 B2-C2:23456789 E2-I2:23456789",
			"A1:12 D1:123 A2:124 D2:125 D3-D9:23456789 B2-C2:23456789 F2-I2:23456789", "D2", 2);
		// Placing 1 in A1 would complete a 1-3 rectangle of player values; with the same digits as
		// givens, no hint is found.
		technique(AVOIDABLE_RECT, AvoidableRectangleHint.class, false, "A1:12 D2=1 A2=3 D1=3", "A1:12 D2#1 A2#3 D1#3", "A1", 1);
		// Sparse: only the listed cells carry candidates, so the second grid simply lacks A4.
		technique(ALS_XZ, AlmostLockedSetXzRule.class, true, "A1:12 D1:13 D4:23 A4:25", "A1:12 D1:13 D4:23", "A4", 2);
		technique(ALS_XY_WING, AlmostLockedSetXyWing.class, true, "B2:12 B8:13 H2:23 H8:35", "B2:12 B8:13 H2:24 H8:35", "H8", 3);
		// a set lies in a row, a column and a block, and its hint comes only once
		assertEquals(1, search(grid("B2:12 B8:13 H2:23 H8:35", true), null, false, ALS_XY_WING).size());
	}

	/** The checks against the solution: wrong digits, removable, wrong and missing pencil marks. */
	@Test
	public void checks() throws Exception {
		Grid solution = puzzle(SOLUTION);
		String puzzle = "0" + SOLUTION.substring(1);
		int a1 = SOLUTION.charAt(0) - '0', c1 = SOLUTION.charAt(2) - '0';

		Grid grid = puzzle(puzzle);
		// a1 % 9 + 1 always differs from a1, with 9 wrapping to 1, and it is entered as a player
		// value.
		grid.getCell(0).setValue(a1 % 9 + 1, false);
		Board hint = search(grid, solution, false).get(0);
		assertTrue(hint instanceof IncorrectDigitsHint);
		hint.apply();
		assertEquals(0, grid.getCell(0).getValue());

		// Only A1 and B1 are blank; A1 holds its solution digit plus c1, which C1 already shows in
		// row 1, so c1 is the one mark to remove.
		grid = puzzle("00" + puzzle.substring(2));
		grid.getCell(0).addCandidate(a1);
		grid.getCell(0).addCandidate(c1);
		grid.getCell(1).addCandidate(SOLUTION.charAt(1) - '0');
		List<Board> hints = search(grid, solution, false);
		assertEquals(1, hints.size());
		assertTrue(hints.get(0) instanceof PencilMarksToEliminateHint);
		hints.get(0).apply();
		assertFalse(grid.getCell(0).hasCandidate(c1));

		grid = puzzle("00" + puzzle.substring(2));
		// A1 now has no marks, so it lacks its solution digit; applying the hint puts a1 back.
		grid.getCell(1).addCandidate(SOLUTION.charAt(1) - '0');
		hint = search(grid, solution, false).get(0);
		assertTrue(hint instanceof IncorrectPencilMarksHint);
		hint.apply();
		assertTrue(grid.getCell(0).hasCandidate(a1));

		grid = puzzle("00" + puzzle.substring(2));
		// No marks anywhere; column B already shows eight digits, so B1 ends with exactly one.
		hint = search(grid, solution, false).get(0);
		assertTrue(hint instanceof MissingPencilMarksHint);
		hint.apply();
		assertEquals(1, grid.getCell(1).getCandidates().cardinality());
	}

	/** The analysis rates the hardest step: a single empty cell, then a puzzle that needs pairs. */
	@Test
	public void analysis() throws Exception {
		// Every flag index from 0 to 45, so the analysis may use any technique.
		int[] all = new int[46];
		for (int i = 0; i < 46; i++)
			all[i] = i;
		Grid solution = puzzle(SOLUTION);
		String easy = "0" + SOLUTION.substring(1);
		String hard = "800050700090040030200006000000000100609020000004005608000067000507908000910000000";
		String[] puzzles = { easy, hard };
		Difficulty[] levels = { Difficulty.VERY_EASY, Difficulty.HARD };
		for (int i = 0; i < 2; i++) {
			Grid grid = puzzle(puzzles[i]);
			// Analysis mode reports a single AnalysisHint whose text names the rating, and the
			// grid's values must come back unchanged.
			List<Board> hints = search(grid, solution, true, all);
			assertEquals(1, hints.size());
			assertTrue(hints.get(0) instanceof AnalysisHint);
			String detail = hints.get(0).getDetail(HintLevel.HINT);
			assertTrue(detail, detail.contains(levels[i].getLabel()));
			assertEquals(puzzles[i], values(grid));
		}
	}

	static String values(Grid grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 81; i++)
			sb.append(grid.getCell(i).getValue());
		return sb.toString();
	}
}
