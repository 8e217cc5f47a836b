package com.soltevik.solver.hint;

import com.a.a.sink.HintSink;
import com.soltevik.app.model.Grid;

/**
 * Searches a grid for the hints of one technique and adds them to the sink.
 **/
public interface HintFinder
{
	public void solve(Grid grid, HintSink sink) throws InterruptedException;

	/**
	 * The progress message shown while this finder runs, or null.
	 **/
	public String getName();
}
