package com.soltevik.core.hint;

import com.soltevik.app.model.Grid;

import java.util.Collection;

/**
 * A hint that lists the Eliminations it makes between two grids.
 **/
public interface EliminationSource
{
	public Collection getEliminations(Grid start, Grid end);
}
