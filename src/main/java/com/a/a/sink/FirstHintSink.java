package com.a.a.sink;

import com.soltevik.engine.core.Board;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of HintSink that gathers only the first hint added
 * to it and terminates the search after its <code>add</code> method has
 * stored it.
 **/
public final class FirstHintSink implements HintSink
{
	/** Collection in which the collected hint is stored. **/
	private final List hints;

	//==========================================================================

	/**
	 * Constructs a FirstHintSink object.
	 **/
	public FirstHintSink()
	{
		hints = new ArrayList();
	}

	//==========================================================================
	// INTERFACE com.a.a.sink.HintSink
	
	@Override
	public final void add(Board hintProvider)
	{
		// Only an empty sink stores and stops; once a hint is held, later adds are ignored and do
		// not throw.
		if (hints.size() == 0) {
			hints.add(hintProvider);

			// CollectionStop is checked but not declared here, so callers catch Exception and test
			// its type.
			throw propagate(new CollectionStop());
		}
	}

	//==========================================================================

	/**
	 * Get the first hint added to the collection.  If no hints were added,
	 * this method returns null.
	 **/
	public final Board getFirst()
	{
		return hints.size() > 0 ? (Board)hints.get(0) : null;
	}

	@Override
	public final List getHints()
	{
		return hints;
	}

	/**
	 * Throws the given exception, checked or not, without declaring it.
	 **/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException propagate(Throwable t) throws T
	{
		// The RuntimeException return type lets callers write throw propagate(...); the method
		// itself never returns normally.
		throw (T)t;
	}
}
