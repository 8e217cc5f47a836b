package com.a.a.sink;

import com.soltevik.engine.core.Board;

import java.util.List;

/**
 * HintSinks act as the output targets for a search for a hint.  They store the
 * hints passed to their <code>add</code> method.
 **/
public interface HintSink
{
	/**
	 * Adds <code>hintProvider</code> to this collection.
	 **/
	public void add(Board hintProvider);

	/**
	 * Returns the hints that were stored in this collection.
	 **/
	public List getHints();
}
