package com.a.a.sink;

import com.soltevik.engine.core.Board;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of HintSink that gathers <strong>all</strong> the hints added to
 * it in the same order in which they are added.  If an identical hint is
 * added in more than one call to add, only one copy is gathered.
 **/
public final class ListHintSink implements HintSink
{
	/** Collection in which all collected hints are stored. **/
	private final List hints;

	//==========================================================================

	/**
	 * Constructs a ListHintSink object.
	 **/
	public ListHintSink()
	{
		// Insertion order is kept, so getHints returns hints in the order they were first added.
		hints = new ArrayList();
	}

	//==========================================================================
	// INTERFACE com.a.a.sink.HintSink

	@Override
	public final void add(Board hint)
	{
		// contains uses equals, so equal hints are stored once even when they are distinct
		// objects.
		if (!hints.contains(hint))
			hints.add(hint);
	}

	@Override
	public final List getHints()
	{
		// Returns the live list, so later adds show up in it.
		return hints;
	}
}
