package com.a.a.sink;

import com.soltevik.engine.core.Board;
import com.soltevik.engine.core.TerminalHint;

import java.util.List;

/**
 * Implementation of HintSink that passes the hints added to it on to another
 * HintSink and terminates the search when a TerminalHint is added.
 **/
public final class GuardedHintSink implements HintSink
{
	/** The sink that receives the hints added to this one. **/
	private HintSink sink;

	/** Indicates whether a TerminalHint has been added. **/
	private boolean stopped;

	//==========================================================================

	/**
	 * Constructs a GuardedHintSink object.
	 *
	 * @param sink  the sink to which every added hint is passed on.
	 **/
	public GuardedHintSink(HintSink sink)
	{
		// Every hint added to this sink is passed on to this one.
		this.sink = sink;
		stopped = false;
	}

	//==========================================================================
	// INTERFACE com.a.a.sink.HintSink

	@Override
	public final void add(Board hint)
	{
		// A null hint is dropped and does not reach the wrapped sink.
		if (hint != null) {
			if (hint instanceof TerminalHint) {
				// stopped is set before the wrapped sink sees the hint, because a FirstHintSink
				// throws CollectionStop from its add and the throw below is then never reached.
				stopped = true;
				sink.add(hint);
				throw propagate(new CollectionStop());
			}
			sink.add(hint);
		}
	}

	@Override
	public final List getHints()
	{
		return sink.getHints();
	}

	//==========================================================================

	/**
	 * Reports whether a TerminalHint was added, which halted the search.
	 **/
	public final boolean isStopped()
	{
		return stopped;
	}

	/**
	 * Reports whether the wrapped sink has any hints in its collection.
	 **/
	public final boolean hasHints()
	{
		List hints = sink.getHints();
		
		// A wrapped sink that returns null counts as having no hints.
		return hints != null && hints.size() > 0;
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
