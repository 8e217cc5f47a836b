package com.soltevik.core.hint;

import com.soltevik.app.model.Cell;
import com.soltevik.app.model.Grid;
import com.soltevik.engine.core.Board;
import com.soltevik.res.HintLevel;

import java.util.BitSet;
import java.util.Map;

/**
 * A hint that removes candidates: each cell of the map loses the candidates mapped to it.
 **/
public abstract class BaseHint extends Board
{
	private static final long serialVersionUID = -5307478532434932165L;

	/** Map&lt;Cell,BitSet&gt; of the candidates to remove. **/
	private final Map removable;

	public BaseHint(Map removable)
	{
		this.removable = removable;
	}

	/**
	 * Returns true if some cell still holds one of the candidates this hint removes.
	 **/
	public boolean isValid()
	{
		for (Object entry : removable.entrySet()) {
			Map.Entry e = (Map.Entry)entry;
			if (((Cell)e.getKey()).getCandidates().intersects((BitSet)e.getValue()))
				return true;
		}
		return false;
	}

	@Override
	public Grid apply()
	{
		Grid grid = null;

		for (Object entry : removable.entrySet()) {
			Map.Entry e = (Map.Entry)entry;
			Cell cell = (Cell)e.getKey();

			if (grid == null)
				grid = cell.getBoard();
			cell.removeCandidates((BitSet)e.getValue());
		}
		return grid;
	}

	@Override
	public Map getRemovedCandidates(HintLevel level)
	{
		return removable;
	}
}
